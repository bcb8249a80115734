/*
 * Binds the analytics tab layout: a ViewPager for pages, a TabLayout, a divider view, a toolbar
 * title and a ProgressBar, under a LinearLayout root. Callers construct it through inflate or
 * bind. bind checks the five child ids in order and returns a binding with every field set, or it
 * throws a NullPointerException naming the first missing id.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ru.rallerel.gelios.R;

public final class FragmentTabAnalyticBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager containerAnalytic;

  /**
   * In this layout progress_bar is a real ProgressBar widget, so the view under that id must be a
   * ProgressBar or a subclass of it.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * Typed as plain View, so any kind of view under tab_widget_divider satisfies the lookup.
   */
  @NonNull
  public final View tabWidgetDivider;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView toolbarTitle;

  private FragmentTabAnalyticBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager containerAnalytic, @NonNull ProgressBar progressBar,
      @NonNull View tabWidgetDivider, @NonNull TabLayout tabs, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.containerAnalytic = containerAnalytic;
    this.progressBar = progressBar;
    this.tabWidgetDivider = tabWidgetDivider;
    this.tabs = tabs;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabAnalyticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabAnalyticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so it returns the layout's own root; attaching happens
    // afterwards, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tab_analytic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTabAnalyticBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    // Order is container_analytic, progress_bar, tab_widget_divider, tabs, toolbar_title; the
    // first one absent ends the block.
    missingId: {
      id = R.id.container_analytic;
      ViewPager containerAnalytic = ViewBindings.findChildViewById(rootView, id);
      if (containerAnalytic == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tab_widget_divider;
      View tabWidgetDivider = ViewBindings.findChildViewById(rootView, id);
      if (tabWidgetDivider == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after every child
      // was found.
      return new FragmentTabAnalyticBinding((LinearLayout) rootView, containerAnalytic, progressBar,
          tabWidgetDivider, tabs, toolbarTitle);
    }
    // The message carries the resource name of the missing id, taken from the root's Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
