/*
 * Binds the views of the geofence sheet's notifications layout into typed, non-null fields.
 * inflate creates the tree from R.layout.fragment_geofence_sheet_notifications, adds it to parent
 * when asked, and passes the root to bind. bind resolves seven children by id and builds the
 * binding through the private constructor, or throws an error naming the first id it could not
 * find. The fields are final, so a binding stays tied to the one view tree it was bound from.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * Holds the views of fragment_geofence_sheet_notifications under a FrameLayout root.
 */
public final class FragmentGeofenceSheetNotificationsBinding implements ViewBinding {
  /**
   * getRoot returns this typed as FrameLayout, so callers get the narrower type without a cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCreate;

  @NonNull
  public final Button btnMore;

  @NonNull
  public final LinearLayout llNotificationInfo;

  @NonNull
  public final LinearLayout llPlaceholder;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvNotifName;

  @NonNull
  public final TextView tvNotifType;

  private FragmentGeofenceSheetNotificationsBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnCreate, @NonNull Button btnMore, @NonNull LinearLayout llNotificationInfo,
      @NonNull LinearLayout llPlaceholder, @NonNull ProgressBar progressBar,
      @NonNull TextView tvNotifName, @NonNull TextView tvNotifType) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.btnMore = btnMore;
    this.llNotificationInfo = llNotificationInfo;
    this.llPlaceholder = llPlaceholder;
    this.progressBar = progressBar;
    this.tvNotifName = tvNotifName;
    this.tvNotifType = tvNotifType;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGeofenceSheetNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGeofenceSheetNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's root even when parent is given; parent
    // still supplies the root's layout params.
    View root = inflater.inflate(R.layout.fragment_geofence_sheet_notifications, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGeofenceSheetNotificationsBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // The order of lookups decides which id is reported: if btnMore and tvNotifType are both
    // missing, the message names btnMore.
    missingId: {
      id = R.id.btnCreate;
      Button btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.btnMore;
      Button btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.llNotificationInfo;
      LinearLayout llNotificationInfo = ViewBindings.findChildViewById(rootView, id);
      if (llNotificationInfo == null) {
        break missingId;
      }

      id = R.id.llPlaceholder;
      LinearLayout llPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (llPlaceholder == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvNotifName;
      TextView tvNotifName = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifName == null) {
        break missingId;
      }

      id = R.id.tvNotifType;
      TextView tvNotifType = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifType == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the root must be the FrameLayout the layout
      // declares, or the cast fails.
      return new FragmentGeofenceSheetNotificationsBinding((FrameLayout) rootView, btnCreate,
          btnMore, llNotificationInfo, llPlaceholder, progressBar, tvNotifName, tvNotifType);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
