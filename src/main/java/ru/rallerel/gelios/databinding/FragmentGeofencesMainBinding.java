/*
 * Binds the geofences main screen layout: inflate builds the view tree from
 * fragment_geofences_main and passes its root to bind. bind looks up eight required children by id
 * and returns a holder of typed references to them. Callers reach the widgets through the public
 * final fields and reach the root through getRoot. If the layout lacks any listed id, bind throws
 * a NullPointerException naming that id instead of returning a holder with null fields.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;

public final class FragmentGeofencesMainBinding implements ViewBinding {
  /**
   * Root of the inflated layout; it is private, so the ViewBinding contract exposes it only
   * through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout appBar;

  @NonNull
  public final MultiStateButton cbSelectAll;

  @NonNull
  public final View divider;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivAddGeofence;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TabLayout tlGeofences;

  @NonNull
  public final ViewPager2 vpGeofences;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private FragmentGeofencesMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout appBar, @NonNull MultiStateButton cbSelectAll,
      @NonNull View divider, @NonNull EditText etSearch, @NonNull ImageView ivAddGeofence,
      @NonNull ProgressBar pbLoading, @NonNull TabLayout tlGeofences,
      @NonNull ViewPager2 vpGeofences) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.cbSelectAll = cbSelectAll;
    this.divider = divider;
    this.etSearch = etSearch;
    this.ivAddGeofence = ivAddGeofence;
    this.pbLoading = pbLoading;
    this.tlGeofences = tlGeofences;
    this.vpGeofences = vpGeofences;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGeofencesMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without layout params from any container and
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGeofencesMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can still build layout params
    // from it, and attaching is done separately by addView. When attachToParent is true, parent
    // must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_geofences_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGeofencesMainBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the id of the first missing one is reported.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id still
    // holds the id that failed; only a full run through the block reaches the return.
    missingId: {
      id = R.id.appBar;
      LinearLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.cbSelectAll;
      MultiStateButton cbSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (cbSelectAll == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivAddGeofence;
      ImageView ivAddGeofence = ViewBindings.findChildViewById(rootView, id);
      if (ivAddGeofence == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tlGeofences;
      TabLayout tlGeofences = ViewBindings.findChildViewById(rootView, id);
      if (tlGeofences == null) {
        break missingId;
      }

      id = R.id.vpGeofences;
      ViewPager2 vpGeofences = ViewBindings.findChildViewById(rootView, id);
      if (vpGeofences == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type makes it throw
      // ClassCastException.
      return new FragmentGeofencesMainBinding((ConstraintLayout) rootView, appBar, cbSelectAll,
          divider, etSearch, ivAddGeofence, pbLoading, tlGeofences, vpGeofences);
    }
    // getResourceName gives the full resource name, such as package:id/etSearch, so the message
    // shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
