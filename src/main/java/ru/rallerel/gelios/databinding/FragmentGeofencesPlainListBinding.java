/*
 * Binds the plain geofence list layout, whose root is a ConstraintLayout holding a RecyclerView
 * and a SwipeRefreshLayout. inflate builds the view tree from fragment_geofences_plain_list and
 * passes its root to bind, which looks up both children by id. If either is absent, bind throws a
 * NullPointerException naming the first absent id, so a returned instance always has both fields
 * set.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class FragmentGeofencesPlainListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvGeofences;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentGeofencesPlainListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvGeofences, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.rvGeofences = rvGeofences;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGeofencesPlainListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGeofencesPlainListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false while still supplying the parent keeps the parent's
    // layout params. The manual addView then attaches only on request, and it needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_geofences_plain_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGeofencesPlainListBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.rvGeofences;
      // rvGeofences is checked first, so if both ids are missing, the error names rvGeofences.
      RecyclerView rvGeofences = ViewBindings.findChildViewById(rootView, id);
      if (rvGeofences == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the layout is not a ConstraintLayout.
      return new FragmentGeofencesPlainListBinding((ConstraintLayout) rootView, rvGeofences,
          swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
