/*
 * Binds the child_list_view_group layout: a RelativeLayout root holding a divider view, an
 * indicator container, count and title text views, an indicator image and a MultiStateButton.
 * inflate creates the tree from the resource, and bind resolves the six children by id. bind stops
 * at the first absent child, then keeps all of them with the root in final fields for the caller
 * to fill.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;

/**
 * Created only through bind because the constructor is private; every reference is fixed and
 * non-null once the binding is built.
 */
public final class ChildListViewGroupBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so bind accepts a view of any class under this id.
   */
  @NonNull
  public final View addDividerViewRight;

  @NonNull
  public final LinearLayout indicatorViewContainer;

  @NonNull
  public final TextView parentCountTextView;

  @NonNull
  public final ImageView parentIndicatorView;

  @NonNull
  public final TextView parentTextView;

  /**
   * A custom widget type; bind's lookup throws ClassCastException if the view under this id is not
   * a MultiStateButton.
   */
  @NonNull
  public final MultiStateButton selectChildsView;

  private ChildListViewGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull View addDividerViewRight, @NonNull LinearLayout indicatorViewContainer,
      @NonNull TextView parentCountTextView, @NonNull ImageView parentIndicatorView,
      @NonNull TextView parentTextView, @NonNull MultiStateButton selectChildsView) {
    this.rootView = rootView;
    this.addDividerViewRight = addDividerViewRight;
    this.indicatorViewContainer = indicatorViewContainer;
    this.parentCountTextView = parentCountTextView;
    this.parentIndicatorView = parentIndicatorView;
    this.parentTextView = parentTextView;
    this.selectChildsView = selectChildsView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildListViewGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildListViewGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but the inflater never attaches, so the returned view is
    // the layout root. Attaching happens in the next step only on request, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.child_list_view_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildListViewGroupBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Lookups run in field order. If both addDividerViewRight and parentTextView are missing,
      // only addDividerViewRight is reported, because the first failure ends the block.
      id = R.id.addDividerViewRight;
      View addDividerViewRight = ViewBindings.findChildViewById(rootView, id);
      if (addDividerViewRight == null) {
        break missingId;
      }

      id = R.id.indicatorViewContainer;
      LinearLayout indicatorViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (indicatorViewContainer == null) {
        break missingId;
      }

      id = R.id.parentCountTextView;
      TextView parentCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (parentCountTextView == null) {
        break missingId;
      }

      id = R.id.parentIndicatorView;
      ImageView parentIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (parentIndicatorView == null) {
        break missingId;
      }

      id = R.id.parentTextView;
      TextView parentTextView = ViewBindings.findChildViewById(rootView, id);
      if (parentTextView == null) {
        break missingId;
      }

      id = R.id.selectChildsView;
      MultiStateButton selectChildsView = ViewBindings.findChildViewById(rootView, id);
      if (selectChildsView == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a RelativeLayout.
      return new ChildListViewGroupBinding((RelativeLayout) rootView, addDividerViewRight,
          indicatorViewContainer, parentCountTextView, parentIndicatorView, parentTextView,
          selectChildsView);
    }
    // Turns the id kept by the break into a resource name, so the exception message names the
    // missing view instead of giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
