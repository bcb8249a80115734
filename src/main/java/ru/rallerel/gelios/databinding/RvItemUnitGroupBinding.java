/*
 * Binds the rv_item_unit_group layout, a ConstraintLayout root with a MultiStateButton, two
 * ImageViews and two TextViews, into final fields. Instances come only from bind, which is called
 * directly or through the inflate overloads. bind checks cbGroup, ivExpandCollapseArrow, ivGroup,
 * tvGroupName and tvObjectsCount in that order and throws a NullPointerException for the first one
 * missing.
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

public final class RvItemUnitGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as MultiStateButton, so bind fails with a ClassCastException if the view under this id
   * has another class.
   */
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

  private RvItemUnitGroupBinding(@NonNull ConstraintLayout rootView,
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
  public static RvItemUnitGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemUnitGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is sized against parent but attached only by the addView below, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.rv_item_unit_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemUnitGroupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Reordering these steps changes only which id is reported when several are missing; when
      // all exist, the result is the same.
      id = R.id.cbGroup;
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
      TextView tvObjectsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectsCount == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout; the children alone are not enough.
      return new RvItemUnitGroupBinding((ConstraintLayout) rootView, cbGroup, ivExpandCollapseArrow,
          ivGroup, tvGroupName, tvObjectsCount);
    }
    // The message names the first missing view, e.g. "ru.rallerel.gelios:id/cbGroup".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
