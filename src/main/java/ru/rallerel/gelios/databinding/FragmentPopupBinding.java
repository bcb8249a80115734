/*
 * Binds the popup layout: a close button, a window title, a TabLayout and a NonSwipeableViewPager
 * used as the page container, all under a LinearLayout root. Callers construct it through inflate
 * or bind. bind checks the four child ids in order and either returns a binding with every field
 * set or throws a NullPointerException naming the first missing id.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.NonSwipeableViewPager;

public final class FragmentPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeWindowButton;

  /**
   * This field is typed as the project's NonSwipeableViewPager, so the view under the container id
   * must be that class or a subclass of it.
   */
  @NonNull
  public final NonSwipeableViewPager container;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView windowTitle;

  private FragmentPopupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeWindowButton, @NonNull NonSwipeableViewPager container,
      @NonNull TabLayout tabs, @NonNull TextView windowTitle) {
    this.rootView = rootView;
    this.closeWindowButton = closeWindowButton;
    this.container = container;
    this.tabs = tabs;
    this.windowTitle = windowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root equal to the layout's own top view, which is
    // the view bind expects to search.
    View root = inflater.inflate(R.layout.fragment_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPopupBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    // Lookup order is close_window_button, container, tabs, window_title; the first one absent
    // ends the block with id still set to it.
    missingId: {
      id = R.id.close_window_button;
      ImageView closeWindowButton = ViewBindings.findChildViewById(rootView, id);
      if (closeWindowButton == null) {
        break missingId;
      }

      id = R.id.container;
      NonSwipeableViewPager container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.window_title;
      TextView windowTitle = ViewBindings.findChildViewById(rootView, id);
      if (windowTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException instead of
      // the missing-view exception.
      return new FragmentPopupBinding((LinearLayout) rootView, closeWindowButton, container, tabs,
          windowTitle);
    }
    // Reports the failure by resource name so the message reads as the id's entry rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
