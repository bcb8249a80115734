package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * The content_zone_parametr2 View Binding Class.
 * This class implements the <code>ViewBinding</code> interface
 */
public final class ContentZoneParametr2Binding implements ViewBinding {
  
  /** Instance of the <code>View</code> this class represents */
  private final LinearLayout rootView;
  
  /** The execute_button of content_zone_parametr2 */
  @NonNull
  public final Button executeButton;
  
  /** The groups of content_zone_parametr2 */
  @NonNull
  public final TextView groups;
  
  /** The window_title of content_zone_parametr2 */
  @NonNull
  public final TextView windowTitle;
  
  /** The zone_description_edit_text of content_zone_parametr2 */
  @NonNull
  public final EditText zoneDescriptionEditText;
  
  /** The zone_name_edit_text of content_zone_parametr2 */
  @NonNull
  public final EditText zoneNameEditText;
  
  /** The zone_radius of content_zone_parametr2 */
  @NonNull
  public final EditText zoneRadius;
  
  /**
   * Only bind() calls this, after all six views are found, so none of the fields is null.
   */
  private ContentZoneParametr2Binding(@NonNull LinearLayout rootView, @NonNull Button executeButton,
      @NonNull TextView groups, @NonNull TextView windowTitle,
      @NonNull EditText zoneDescriptionEditText, @NonNull EditText zoneNameEditText,
      @NonNull EditText zoneRadius) {
    this.rootView = rootView;
    this.executeButton = executeButton;
    this.groups = groups;
    this.windowTitle = windowTitle;
    this.zoneDescriptionEditText = zoneDescriptionEditText;
    this.zoneNameEditText = zoneNameEditText;
    this.zoneRadius = zoneRadius;
  }
  
  /**
   *  Returns the root View to be used as the <code>ViewBinding</code> ViewBinding#getRoot().
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view passed to bind(), as a LinearLayout.
    return rootView;
  }
  
  /**
   * Returns the inflated <code>ViewBinding</code><br/>{@code ContentZoneParametr2Binding}.<br/>
   * @param inflater - the <code>LayoutInflater</code>
   * @return {@code ContentZoneParametr2Binding} - inflated <code>ViewBinding</code>
   */
  @NonNull
  public static ContentZoneParametr2Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_* attributes unresolved and the view detached.
    return inflate(inflater, null, false);
  }
  
  /**
   * Inflates the <code>ViewBinding</code><br/>{@code ContentZoneParametr2Binding}.
   * @param inflater - the <code>LayoutInflater</code>
   * @param parent - the parent <code>View</code>
   * @param attachToParent - true, to attach the <code>ViewBinding</code> to its parent <code>View</code>
   * @return <code>ContentZoneParametr2Binding</code> - inflated <code>ViewBinding</code>
   */
  @NonNull
  public static ContentZoneParametr2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params suited to parent without attaching it
    // here.
    View root = inflater.inflate(R.layout.content_zone_parametr2, parent, false);
    // parent must not be null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
  
  /**
   * Binds <code>View</code> to its own <code>ViewBinding</code><br/>{@code ContentZoneParametr2Binding}.
   * @param rootView - the root <code>View</code>
   * @return <code>ContentZoneParametr2Binding</code> - View's own <code>ViewBinding</code>
   */
  @NonNull
  public static ContentZoneParametr2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup so the error names the first absent view in this order. Only
    // rootView's descendants are searched.
    missingId: {
      id = R.id.execute_button;
      Button executeButton = ViewBindings.findChildViewById(rootView, id);
      if (executeButton == null) {
        break missingId;
      }
      
      id = R.id.groups;
      // groups is bound as a plain TextView; here no spinner is looked up.
      TextView groups = ViewBindings.findChildViewById(rootView, id);
      if (groups == null) {
        break missingId;
      }
      
      id = R.id.window_title;
      TextView windowTitle = ViewBindings.findChildViewById(rootView, id);
      if (windowTitle == null) {
        break missingId;
      }
      
      id = R.id.zone_description_edit_text;
      EditText zoneDescriptionEditText = ViewBindings.findChildViewById(rootView, id);
      if (zoneDescriptionEditText == null) {
        break missingId;
      }
      
      id = R.id.zone_name_edit_text;
      EditText zoneNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (zoneNameEditText == null) {
        break missingId;
      }
      
      id = R.id.zone_radius;
      // zone_radius must be an EditText; any other view class with this id throws
      // ClassCastException.
      EditText zoneRadius = ViewBindings.findChildViewById(rootView, id);
      if (zoneRadius == null) {
        break missingId;
      }
      
      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ContentZoneParametr2Binding((LinearLayout) rootView, executeButton, groups,
          windowTitle, zoneDescriptionEditText, zoneNameEditText, zoneRadius);
    }
    // The message ends with the entry name, e.g. ":id/zone_radius".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, so callers must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
