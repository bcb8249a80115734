/*
 * Gives typed access to the activity_main layout, whose outer view is a DrawerLayout holding the
 * container pager, the tabs and a progressBar. bind looks up the three children by id and throws
 * NullPointerException naming the first one missing; the drawer is not looked up, because it is
 * the root itself. A returned binding therefore holds the root twice, as rootView and as
 * drawerLayout.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.NonSwipeableViewPager;

/**
 * Holds the views of activity_main under a DrawerLayout root.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final NonSwipeableViewPager container;

  /**
   * Same object as rootView; it is public while rootView is reached through getRoot.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final TabLayout tabs;

  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull NonSwipeableViewPager container, @NonNull DrawerLayout drawerLayout,
      @NonNull RelativeLayout progressBar, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.container = container;
    this.drawerLayout = drawerLayout;
    this.progressBar = progressBar;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; the parent only shapes layout params, and addView below
    // attaches when asked, which needs a parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.container;
      NonSwipeableViewPager container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // No lookup and no null check: the root is cast, so id still holds R.id.container and a root
      // that is not a DrawerLayout throws ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, container, drawerLayout, progressBar,
          tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
