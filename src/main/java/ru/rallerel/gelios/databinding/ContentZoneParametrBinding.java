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
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * The content_zone_parametr View Binding Class.
 * This class implements the <code>ViewBinding</code> interface
 */
public final class ContentZoneParametrBinding implements ViewBinding {
  
  /** Instance of the <code>View</code> this class represents */
  private final LinearLayout rootView;
  
  /** The execute_button of content_zone_parametr */
  @NonNull
  public final Button executeButton;
  
  /** The group_spinner of content_zone_parametr */
  @NonNull
  public final AppCompatSpinner groupSpinner;
  
  /** The window_title of content_zone_parametr */
  @NonNull
  public final TextView windowTitle;
  
  /** The zone_description_edit_text of content_zone_parametr */
  @NonNull
  public final EditText zoneDescriptionEditText;
  
  /** The zone_name_edit_text of content_zone_parametr */
  @NonNull
  public final EditText zoneNameEditText;
  
  /** The zone_radius of content_zone_parametr */
  @NonNull
  public final EditText zoneRadius;
  
  /**
   * Reached only from bind() once every view is found, so all fields are non-null.
   */
  private ContentZoneParametrBinding(@NonNull LinearLayout rootView, @NonNull Button executeButton,
      @NonNull AppCompatSpinner groupSpinner, @NonNull TextView windowTitle,
      @NonNull EditText zoneDescriptionEditText, @NonNull EditText zoneNameEditText,
      @NonNull EditText zoneRadius) {
    this.rootView = rootView;
    this.executeButton = executeButton;
    this.groupSpinner = groupSpinner;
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
    // Returns the view passed to bind(), typed as LinearLayout.
    return rootView;
  }
  
  /**
   * Returns the inflated <code>ViewBinding</code><br/>{@code ContentZoneParametrBinding}.<br/>
   * @param inflater - the <code>LayoutInflater</code>
   * @return {@code ContentZoneParametrBinding} - inflated <code>ViewBinding</code>
   */
  @NonNull
  public static ContentZoneParametrBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are not resolved and the view stays detached.
    return inflate(inflater, null, false);
  }
  
  /**
   * Inflates the <code>ViewBinding</code><br/>{@code ContentZoneParametrBinding}.
   * @param inflater - the <code>LayoutInflater</code>
   * @param parent - the parent <code>View</code>
   * @param attachToParent - true, to attach the <code>ViewBinding</code> to its parent <code>View</code>
   * @return <code>ContentZoneParametrBinding</code> - inflated <code>ViewBinding</code>
   */
  @NonNull
  public static ContentZoneParametrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build the root's layout params; false defers the attach to the step
    // below.
    View root = inflater.inflate(R.layout.content_zone_parametr, parent, false);
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
  
  /**
   * Binds <code>View</code> to its own <code>ViewBinding</code><br/>{@code ContentZoneParametrBinding}.
   * @param rootView - the root <code>View</code>
   * @return <code>ContentZoneParametrBinding</code> - View's own <code>ViewBinding</code>
   */
  @NonNull
  public static ContentZoneParametrBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so the message names the first absent view, in this order.
    // Lookups search rootView's descendants only.
    missingId: {
      id = R.id.execute_button;
      Button executeButton = ViewBindings.findChildViewById(rootView, id);
      if (executeButton == null) {
        break missingId;
      }
      
      id = R.id.group_spinner;
      // group_spinner must be an AppCompatSpinner or a subclass; a plain Spinner throws
      // ClassCastException here.
      AppCompatSpinner groupSpinner = ViewBindings.findChildViewById(rootView, id);
      if (groupSpinner == null) {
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
      // zone_radius must be an EditText, or this assignment throws ClassCastException.
      EditText zoneRadius = ViewBindings.findChildViewById(rootView, id);
      if (zoneRadius == null) {
        break missingId;
      }
      
      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ContentZoneParametrBinding((LinearLayout) rootView, executeButton, groupSpinner,
          windowTitle, zoneDescriptionEditText, zoneNameEditText, zoneRadius);
    }
    // The message ends with the entry name, e.g. ":id/group_spinner".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, so callers must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
