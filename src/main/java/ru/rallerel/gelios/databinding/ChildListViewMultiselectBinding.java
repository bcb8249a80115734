/*
 * Binds the child_list_view_multiselect layout under a RelativeLayout root: a divider view, three
 * text views, an arrow image and four icon images, two of them typed as AppCompatImageView.
 * Inflation reads the layout resource, and bind walks its nine required ids in a fixed order. It
 * builds the binding only if every id resolves; otherwise it throws with the name of the first one
 * missing. The binding only holds references and adds no behaviour beyond getRoot.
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
 * The private constructor makes bind the only source of instances, so all ten fields are set
 * together.
 */
public final class ChildListViewMultiselectBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View addDividerViewRight;

  @NonNull
  public final TextView childAddressTextView;

  @NonNull
  public final TextView childBelowIconTextView;

  @NonNull
  public final ImageView childDividerArrow;

  @NonNull
  public final ImageView childIconIgnView;

  @NonNull
  public final ImageView childIconStateView;

  /**
   * Declared as AppCompatImageView, unlike the ImageView fields above, so bind's lookup needs that
   * class or a subclass under this id.
   */
  @NonNull
  public final AppCompatImageView childIconView;

  @NonNull
  public final AppCompatImageView childIndicatorView;

  @NonNull
  public final TextView childTextView;

  /**
   * Stores the views from bind in field order; null checks are not repeated here because bind has
   * already checked each view.
   */
  private ChildListViewMultiselectBinding(@NonNull RelativeLayout rootView,
      @NonNull View addDividerViewRight, @NonNull TextView childAddressTextView,
      @NonNull TextView childBelowIconTextView, @NonNull ImageView childDividerArrow,
      @NonNull ImageView childIconIgnView, @NonNull ImageView childIconStateView,
      @NonNull AppCompatImageView childIconView, @NonNull AppCompatImageView childIndicatorView,
      @NonNull TextView childTextView) {
    this.rootView = rootView;
    this.addDividerViewRight = addDividerViewRight;
    this.childAddressTextView = childAddressTextView;
    this.childBelowIconTextView = childBelowIconTextView;
    this.childDividerArrow = childDividerArrow;
    this.childIconIgnView = childIconIgnView;
    this.childIconStateView = childIconStateView;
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
  public static ChildListViewMultiselectBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: nothing is attached, and no layout params from a parent are
    // applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildListViewMultiselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so inflate returns the layout root itself, which bind needs.
    // Attaching is done by hand below and needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.child_list_view_multiselect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildListViewMultiselectBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      // For example, if childIconStateView is absent, the block breaks right after its lookup and
      // id keeps R.id.childIconStateView, so later ids such as childIconView are never checked.
      id = R.id.addDividerViewRight;
      View addDividerViewRight = ViewBindings.findChildViewById(rootView, id);
      if (addDividerViewRight == null) {
        break missingId;
      }

      id = R.id.childAddressTextView;
      TextView childAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (childAddressTextView == null) {
        break missingId;
      }

      id = R.id.childBelowIconTextView;
      TextView childBelowIconTextView = ViewBindings.findChildViewById(rootView, id);
      if (childBelowIconTextView == null) {
        break missingId;
      }

      id = R.id.childDividerArrow;
      ImageView childDividerArrow = ViewBindings.findChildViewById(rootView, id);
      if (childDividerArrow == null) {
        break missingId;
      }

      id = R.id.childIconIgnView;
      ImageView childIconIgnView = ViewBindings.findChildViewById(rootView, id);
      if (childIconIgnView == null) {
        break missingId;
      }

      id = R.id.childIconStateView;
      ImageView childIconStateView = ViewBindings.findChildViewById(rootView, id);
      if (childIconStateView == null) {
        break missingId;
      }

      id = R.id.childIconView;
      AppCompatImageView childIconView = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only when none of the nine lookups broke out; casting the root assumes a
      // RelativeLayout top element.
      return new ChildListViewMultiselectBinding((RelativeLayout) rootView, addDividerViewRight,
          childAddressTextView, childBelowIconTextView, childDividerArrow, childIconIgnView,
          childIconStateView, childIconView, childIndicatorView, childTextView);
    }
    // Converts the remembered id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
