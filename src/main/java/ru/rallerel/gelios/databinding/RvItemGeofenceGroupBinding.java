/*
 * Inflates the rv_item_geofence_group layout and binds its five required children, two of which
 * are ImageViews and two TextViews, into final public fields. inflate always delegates to bind,
 * and bind either resolves every id or throws before any instance exists. A caller therefore never
 * sees a half-filled binding. The ConstraintLayout root stays private and is reached through
 * getRoot.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;

public final class RvItemGeofenceGroupBinding implements ViewBinding {
  /**
   * The root's static type matches the cast in bind, so getRoot can return ConstraintLayout rather
   * than a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MultiStateButton cbGroup;

  @NonNull
  public final ImageView ivExpandCollapseArrow;

  @NonNull
  public final ImageView ivGroup;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvObjectsCount;

  private RvItemGeofenceGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull MultiStateButton cbGroup, @NonNull ImageView ivExpandCollapseArrow,
      @NonNull ImageView ivGroup, @NonNull TextView tvGroupName, @NonNull TextView tvObjectsCount) {
    this.rootView = rootView;
    this.cbGroup = cbGroup;
    this.ivExpandCollapseArrow = ivExpandCollapseArrow;
    this.ivGroup = ivGroup;
    this.tvGroupName = tvGroupName;
    this.tvObjectsCount = tvObjectsCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemGeofenceGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent and no attachment, so the root's layout params come only
    // from the layout file itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemGeofenceGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; attachment is done by hand with addView.
    // A null parent combined with true fails at that call.
    View root = inflater.inflate(R.layout.rv_item_geofence_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemGeofenceGroupBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.cbGroup;
      // Each assignment to id comes before its lookup, so the value left in id after a break is
      // exactly the lookup that failed.
      MultiStateButton cbGroup = ViewBindings.findChildViewById(rootView, id);
      if (cbGroup == null) {
        break missingId;
      }

      id = R.id.ivExpandCollapseArrow;
      ImageView ivExpandCollapseArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandCollapseArrow == null) {
        break missingId;
      }

      id = R.id.ivGroup;
      ImageView ivGroup = ViewBindings.findChildViewById(rootView, id);
      if (ivGroup == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tvObjectsCount;
      // Reaching this lookup means the first four succeeded; if tvObjectsCount is absent, those
      // four views are dropped and only its id is reported.
      TextView tvObjectsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectsCount == null) {
        break missingId;
      }

      // Constructed only after all five lookups succeed. A root that is not a ConstraintLayout
      // fails here with ClassCastException.
      return new RvItemGeofenceGroupBinding((ConstraintLayout) rootView, cbGroup,
          ivExpandCollapseArrow, ivGroup, tvGroupName, tvObjectsCount);
    }
    // Converts the int id into its resource name so the message points at the layout entry rather
    // than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
