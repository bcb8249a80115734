/*
 * Holds typed references to the three required children of the fragment_unit_and_zone_list layout:
 * a pager, a divider view and a tab strip. inflate reads the layout and hands its root to bind.
 * bind resolves the children in declaration order and throws on the first one that is absent. Only
 * when all are found does the private constructor fill the final fields.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.NonSwipeableViewPager;

public final class FragmentUnitAndZoneListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NonSwipeableViewPager container;

  /**
   * This field is typed as plain View, so a view of any class carrying this id satisfies the
   * lookup.
   */
  @NonNull
  public final View tabWidgetDivider;

  @NonNull
  public final TabLayout tabs;

  private FragmentUnitAndZoneListBinding(@NonNull RelativeLayout rootView,
      @NonNull NonSwipeableViewPager container, @NonNull View tabWidgetDivider,
      @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.container = container;
    this.tabWidgetDivider = tabWidgetDivider;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnitAndZoneListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnitAndZoneListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is left to addView. If attachToParent
    // is true while parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_unit_and_zone_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnitAndZoneListBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check leaves this block with id still holding the failed id. For example, if
    // container is found but tab_widget_divider is not, the exception names tab_widget_divider and
    // tabs is never looked up.
    missingId: {
      id = R.id.container;
      NonSwipeableViewPager container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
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

      // The cast requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new FragmentUnitAndZoneListBinding((RelativeLayout) rootView, container,
          tabWidgetDivider, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
