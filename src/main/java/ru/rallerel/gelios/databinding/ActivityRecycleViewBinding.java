/*
 * Gives typed access to the activity_recycle_view layout under a RelativeLayout: headerContainer,
 * the inputUnits EditText, the listUnit RecyclerView, swipeRefreshUnit, a toolbar and the
 * tvEmptyNotifications text. The inflate methods create the tree and call bind, which finds all
 * six children by id in field order and throws NullPointerException naming the first one missing.
 * Since the constructor is private and only bind calls it, each public field refers to a view that
 * was found.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * Holds the views of activity_recycle_view under a RelativeLayout root.
 */
public final class ActivityRecycleViewBinding implements ViewBinding {
  /**
   * The outer RelativeLayout, given out by getRoot rather than as a public field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final EditText inputUnits;

  @NonNull
  public final RecyclerView listUnit;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshUnit;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvEmptyNotifications;

  private ActivityRecycleViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout headerContainer, @NonNull EditText inputUnits,
      @NonNull RecyclerView listUnit, @NonNull SwipeRefreshLayout swipeRefreshUnit,
      @NonNull Toolbar toolbar, @NonNull TextView tvEmptyNotifications) {
    this.rootView = rootView;
    this.headerContainer = headerContainer;
    this.inputUnits = inputUnits;
    this.listUnit = listUnit;
    this.swipeRefreshUnit = swipeRefreshUnit;
    this.toolbar = toolbar;
    this.tvEmptyNotifications = tvEmptyNotifications;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecycleViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params for the root and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecycleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent, if any, only gives layout params, and addView does
    // the attaching when attachToParent is true, so a parent is required then.
    View root = inflater.inflate(R.layout.activity_recycle_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecycleViewBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // Six lookups in field order; e.g. a layout without list_unit and toolbar reports list_unit,
    // because its check comes first.
    missingId: {
      id = R.id.header_container;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.input_units;
      EditText inputUnits = ViewBindings.findChildViewById(rootView, id);
      if (inputUnits == null) {
        break missingId;
      }

      id = R.id.list_unit;
      RecyclerView listUnit = ViewBindings.findChildViewById(rootView, id);
      if (listUnit == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_unit;
      SwipeRefreshLayout swipeRefreshUnit = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshUnit == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvEmptyNotifications;
      TextView tvEmptyNotifications = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyNotifications == null) {
        break missingId;
      }

      // The cast needs the outer view to be a RelativeLayout; another type throws
      // ClassCastException.
      return new ActivityRecycleViewBinding((RelativeLayout) rootView, headerContainer, inputUnits,
          listUnit, swipeRefreshUnit, toolbar, tvEmptyNotifications);
    }
    // getResourceName renders id as package:type/entry for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
