/*
 * Binds the views of activity_select_zone, a frame for a fragment plus a toolbar, to typed fields.
 * Either inflate overload inflates the layout and hands the root to bind. bind resolves each child
 * by id, stopping at the first one that is missing. It then fails with that id's resource name, or
 * builds the binding with every view present.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * Holds the views of activity_select_zone under a LinearLayout root.
 */
public final class ActivitySelectZoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout selectFragment;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The constructor is private, so instances come only from bind, after every lookup has
   * succeeded.
   */
  private ActivitySelectZoneBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout selectFragment, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.selectFragment = selectFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectZoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the inflated layout root, which is what bind
    // expects. Passing the parent still gives that root layout params that fit the parent.
    View root = inflater.inflate(R.layout.activity_select_zone, parent, false);
    // When this flag is true, a null parent is not allowed, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectZoneBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // The lookups run in a fixed order: select_fragment first, then toolbar. If select_fragment is
    // missing, toolbar is never looked up, and the message names select_fragment.
    missingId: {
      id = R.id.select_fragment;
      FrameLayout selectFragment = ViewBindings.findChildViewById(rootView, id);
      if (selectFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivitySelectZoneBinding((LinearLayout) rootView, selectFragment, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
