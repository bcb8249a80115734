/*
 * Inflates or wraps the content_main_map layout and exposes its two required children, a
 * FragmentContainerView and a FrameLayout, as final fields. Both inflate overloads end in bind.
 * bind finds the two children and throws if either is absent; otherwise it builds the binding
 * around the RelativeLayout root.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentMainMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * FragmentContainerView comes from androidx.fragment, so this binding depends on that library as
   * well as on viewbinding.
   */
  @NonNull
  public final FragmentContainerView childFragment;

  @NonNull
  public final FrameLayout popupFragment;

  private ContentMainMapBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentContainerView childFragment, @NonNull FrameLayout popupFragment) {
    this.rootView = rootView;
    this.childFragment = childFragment;
    this.popupFragment = popupFragment;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters here. Attaching, when asked, happens through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.content_main_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainMapBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.child_fragment;
      FragmentContainerView childFragment = ViewBindings.findChildViewById(rootView, id);
      if (childFragment == null) {
        break missingId;
      }

      id = R.id.popup_fragment;
      FrameLayout popupFragment = ViewBindings.findChildViewById(rootView, id);
      if (popupFragment == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new ContentMainMapBinding((RelativeLayout) rootView, childFragment, popupFragment);
    }
    // child_fragment is checked before popup_fragment, so a layout missing both reports
    // child_fragment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
