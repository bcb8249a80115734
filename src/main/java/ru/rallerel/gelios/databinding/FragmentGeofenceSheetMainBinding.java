/*
 * Binds the views of the geofence sheet's main layout into typed, non-null fields. inflate builds
 * the tree from R.layout.fragment_geofence_sheet_main and passes its root to bind. bind looks up
 * eight child views by id and hands them, with the root, to the private constructor. bind either
 * returns a binding with every field set or throws, so callers never hold a partly filled one.
 * getRoot returns the root after bind has cast it to CoordinatorLayout.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import ru.rallerel.gelios.R;

/**
 * Holds the views of fragment_geofence_sheet_main under a CoordinatorLayout root.
 */
public final class FragmentGeofenceSheetMainBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, the one method the ViewBinding interface declares.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bottomSheetContainer;

  @NonNull
  public final ImageView ivGeofence;

  @NonNull
  public final ImageButton ivMenu;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TabLayout tlGeofenceTabs;

  @NonNull
  public final TextView tvGeofenceGroup;

  @NonNull
  public final TextView tvGeofenceName;

  @NonNull
  public final ViewPager2 vpContent;

  private FragmentGeofenceSheetMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomSheetContainer, @NonNull ImageView ivGeofence,
      @NonNull ImageButton ivMenu, @NonNull ProgressBar pbLoading,
      @NonNull TabLayout tlGeofenceTabs, @NonNull TextView tvGeofenceGroup,
      @NonNull TextView tvGeofenceName, @NonNull ViewPager2 vpContent) {
    this.rootView = rootView;
    this.bottomSheetContainer = bottomSheetContainer;
    this.ivGeofence = ivGeofence;
    this.ivMenu = ivMenu;
    this.pbLoading = pbLoading;
    this.tlGeofenceTabs = tlGeofenceTabs;
    this.tvGeofenceGroup = tvGeofenceGroup;
    this.tvGeofenceName = tvGeofenceName;
    this.vpContent = vpContent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGeofenceSheetMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater cannot resolve the root's XML layout params against a container,
    // so they are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGeofenceSheetMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root gets layout params; attaching is done below, so this
    // call always returns the layout's own root and never the parent.
    View root = inflater.inflate(R.layout.fragment_geofence_sheet_main, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGeofenceSheetMainBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // Lookups run in field order, so when several views are absent the error names the first one
    // here; with both ivMenu and vpContent missing, it reports ivMenu.
    missingId: {
      id = R.id.bottomSheetContainer;
      // findChildViewById returns null instead of throwing when no child of the root has the id.
      LinearLayout bottomSheetContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContainer == null) {
        break missingId;
      }

      id = R.id.ivGeofence;
      ImageView ivGeofence = ViewBindings.findChildViewById(rootView, id);
      if (ivGeofence == null) {
        break missingId;
      }

      id = R.id.ivMenu;
      ImageButton ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tlGeofenceTabs;
      TabLayout tlGeofenceTabs = ViewBindings.findChildViewById(rootView, id);
      if (tlGeofenceTabs == null) {
        break missingId;
      }

      id = R.id.tvGeofenceGroup;
      TextView tvGeofenceGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvGeofenceGroup == null) {
        break missingId;
      }

      id = R.id.tvGeofenceName;
      TextView tvGeofenceName = ViewBindings.findChildViewById(rootView, id);
      if (tvGeofenceName == null) {
        break missingId;
      }

      id = R.id.vpContent;
      ViewPager2 vpContent = ViewBindings.findChildViewById(rootView, id);
      if (vpContent == null) {
        break missingId;
      }

      // The cast requires the root that inflate produced. Any other view whose children all match
      // but which is not a CoordinatorLayout throws ClassCastException here.
      return new FragmentGeofenceSheetMainBinding((CoordinatorLayout) rootView,
          bottomSheetContainer, ivGeofence, ivMenu, pbLoading, tlGeofenceTabs, tvGeofenceGroup,
          tvGeofenceName, vpContent);
    }
    // Turns the int id into its package:type/name resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
