/*
 * Binds the child_list_view_multiselect_zone layout, a smaller RelativeLayout row with a divider,
 * an arrow image, an icon, an AppCompatImageView indicator and a text view. Inflate builds the
 * view tree and passes its root to bind. bind resolves the five ids in order and either returns a
 * binding that holds them or throws, naming the first absent id.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * Only bind can create an instance, so all of its final view references are resolved together.
 */
public final class ChildListViewMultiselectZoneBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View addDividerViewRight;

  @NonNull
  public final ImageView childDividerArrow;

  /**
   * Typed as plain ImageView here, so bind accepts any ImageView under this id.
   */
  @NonNull
  public final ImageView childIconView;

  @NonNull
  public final AppCompatImageView childIndicatorView;

  @NonNull
  public final TextView childTextView;

  private ChildListViewMultiselectZoneBinding(@NonNull RelativeLayout rootView,
      @NonNull View addDividerViewRight, @NonNull ImageView childDividerArrow,
      @NonNull ImageView childIconView, @NonNull AppCompatImageView childIndicatorView,
      @NonNull TextView childTextView) {
    this.rootView = rootView;
    this.addDividerViewRight = addDividerViewRight;
    this.childDividerArrow = childDividerArrow;
    this.childIconView = childIconView;
    this.childIndicatorView = childIndicatorView;
    this.childTextView = childTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildListViewMultiselectZoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildListViewMultiselectZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the result is always the layout root. When parent is
    // given, it only shapes the root's layout params until the optional addView below, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.child_list_view_multiselect_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildListViewMultiselectZoneBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      // The id variable is updated before each lookup, which lets the code after the block report
      // exactly which id is missing.
      id = R.id.addDividerViewRight;
      View addDividerViewRight = ViewBindings.findChildViewById(rootView, id);
      if (addDividerViewRight == null) {
        break missingId;
      }

      id = R.id.childDividerArrow;
      ImageView childDividerArrow = ViewBindings.findChildViewById(rootView, id);
      if (childDividerArrow == null) {
        break missingId;
      }

      id = R.id.childIconView;
      ImageView childIconView = ViewBindings.findChildViewById(rootView, id);
      if (childIconView == null) {
        break missingId;
      }

      id = R.id.childIndicatorView;
      AppCompatImageView childIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (childIndicatorView == null) {
        break missingId;
      }

      id = R.id.childTextView;
      TextView childTextView = ViewBindings.findChildViewById(rootView, id);
      if (childTextView == null) {
        break missingId;
      }

      // Reached when all five views were found; the root must be a RelativeLayout for this cast.
      return new ChildListViewMultiselectZoneBinding((RelativeLayout) rootView, addDividerViewRight,
          childDividerArrow, childIconView, childIndicatorView, childTextView);
    }
    // Maps the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
