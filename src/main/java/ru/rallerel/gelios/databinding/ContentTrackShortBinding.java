package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * The content_track_short View Binding Class.
 * This class implements the <code>ViewBinding</code> interface
 */
public final class ContentTrackShortBinding implements ViewBinding {
  
  /** Instance of the <code>View</code> this class represents */
  private final LinearLayout rootView;
  
  /** The build_button of content_track_short */
  @NonNull
  public final Button buildButton;
  
  /** The track_from_date_button of content_track_short */
  @NonNull
  public final Button trackFromDateButton;
  
  /** The track_from_time_button of content_track_short */
  @NonNull
  public final Button trackFromTimeButton;
  
  /** The track_to_date_button of content_track_short */
  @NonNull
  public final Button trackToDateButton;
  
  /** The track_to_time_button of content_track_short */
  @NonNull
  public final Button trackToTimeButton;
  
  /**
   * Reached only from bind(), after all five buttons are found, so every field is non-null.
   */
  private ContentTrackShortBinding(@NonNull LinearLayout rootView, @NonNull Button buildButton,
      @NonNull Button trackFromDateButton, @NonNull Button trackFromTimeButton,
      @NonNull Button trackToDateButton, @NonNull Button trackToTimeButton) {
    this.rootView = rootView;
    this.buildButton = buildButton;
    this.trackFromDateButton = trackFromDateButton;
    this.trackFromTimeButton = trackFromTimeButton;
    this.trackToDateButton = trackToDateButton;
    this.trackToTimeButton = trackToTimeButton;
  }
  
  /**
   *  Returns the root View to be used as the <code>ViewBinding</code> ViewBinding#getRoot().
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
  
  /**
   * Returns the inflated <code>ViewBinding</code><br/>{@code ContentTrackShortBinding}.<br/>
   * @param inflater - the <code>LayoutInflater</code>
   * @return {@code ContentTrackShortBinding} - inflated <code>ViewBinding</code>
   */
  @NonNull
  public static ContentTrackShortBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_* attributes are not resolved and the view is returned
    // detached.
    return inflate(inflater, null, false);
  }
  
  /**
   * Inflates the <code>ViewBinding</code><br/>{@code ContentTrackShortBinding}.
   * @param inflater - the <code>LayoutInflater</code>
   * @param parent - the parent <code>View</code>
   * @param attachToParent - true, to attach the <code>ViewBinding</code> to its parent <code>View</code>
   * @return <code>ContentTrackShortBinding</code> - inflated <code>ViewBinding</code>
   */
  @NonNull
  public static ContentTrackShortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here is required because the attach is done separately below; parent is still passed
    // so the root gets layout params suited to it.
    View root = inflater.inflate(R.layout.content_track_short, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
  
  /**
   * Binds <code>View</code> to its own <code>ViewBinding</code><br/>{@code ContentTrackShortBinding}.
   * @param rootView - the root <code>View</code>
   * @return <code>ContentTrackShortBinding</code> - View's own <code>ViewBinding</code>
   */
  @NonNull
  public static ContentTrackShortBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each check sets id first, so leaving the block reports exactly the first absent view. Views
    // are searched among rootView's descendants only.
    missingId: {
      id = R.id.build_button;
      // A view with this id that is not a Button throws ClassCastException here, not the
      // missing-view error.
      Button buildButton = ViewBindings.findChildViewById(rootView, id);
      if (buildButton == null) {
        break missingId;
      }
      
      id = R.id.track_from_date_button;
      Button trackFromDateButton = ViewBindings.findChildViewById(rootView, id);
      if (trackFromDateButton == null) {
        break missingId;
      }
      
      id = R.id.track_from_time_button;
      Button trackFromTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (trackFromTimeButton == null) {
        break missingId;
      }
      
      id = R.id.track_to_date_button;
      Button trackToDateButton = ViewBindings.findChildViewById(rootView, id);
      if (trackToDateButton == null) {
        break missingId;
      }
      
      id = R.id.track_to_time_button;
      Button trackToTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (trackToTimeButton == null) {
        break missingId;
      }
      
      // The cast requires a LinearLayout root; the report layout's binding expects a
      // RelativeLayout, so the two roots cannot be swapped.
      return new ContentTrackShortBinding((LinearLayout) rootView, buildButton, trackFromDateButton,
          trackFromTimeButton, trackToDateButton, trackToTimeButton);
    }
    // Example message tail: ":id/track_to_time_button".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so that callers see one exception type for any absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
