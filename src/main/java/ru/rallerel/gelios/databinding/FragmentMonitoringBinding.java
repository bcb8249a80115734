/*
 * Binds the monitoring screen layout, fragment_monitoring, to typed references for an app bar, a
 * MultiStateButton, a search EditText, a filter ImageView, a divider, and a RecyclerView with its
 * SwipeRefreshLayout. inflate builds the tree and passes the root to bind, which resolves seven
 * ids in order. bind returns a holder only when all seven exist; otherwise it throws a
 * NullPointerException naming the first missing id. The fields are final, so a holder keeps
 * pointing at the same views for its whole lifetime.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;

public final class FragmentMonitoringBinding implements ViewBinding {
  /**
   * Reachable only through getRoot, which returns it typed as ConstraintLayout.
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
  public final ImageView ivFilter;

  @NonNull
  public final RecyclerView rvGroups;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentMonitoringBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout appBar, @NonNull MultiStateButton cbSelectAll, @NonNull View divider,
      @NonNull EditText etSearch, @NonNull ImageView ivFilter, @NonNull RecyclerView rvGroups,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.cbSelectAll = cbSelectAll;
    this.divider = divider;
    this.etSearch = etSearch;
    this.ivFilter = ivFilter;
    this.rvGroups = rvGroups;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMonitoringBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMonitoringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is left false even when a parent is given, so the parent only supplies layout params.
    // addView below does the attaching and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_monitoring, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMonitoringBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.appBar;
      LinearLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.cbSelectAll;
      // Typed as the app's MultiStateButton; a view with this id but of another class throws
      // ClassCastException at assignment instead of reaching the missing-view path.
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

      id = R.id.ivFilter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.rvGroups;
      RecyclerView rvGroups = ViewBindings.findChildViewById(rootView, id);
      if (rvGroups == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, and it is reached only after all seven lookups
      // succeed.
      return new FragmentMonitoringBinding((ConstraintLayout) rootView, appBar, cbSelectAll,
          divider, etSearch, ivFilter, rvGroups, swipeRefreshLayout);
    }
    // id is the one whose lookup broke out of the block, for example ivFilter when only that view
    // is absent, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
