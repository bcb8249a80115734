/*
 * Binds the fragment_unit_history_tab layout to a holder with fifteen required child views: icons,
 * two linear sections, a progress bar, two lists and several text fields. inflate reads the layout
 * and passes its root to bind. bind searches for each id in declaration order and builds the
 * holder only when all fifteen are found. Otherwise it throws a NullPointerException naming the
 * first missing id. Fields are final and set once by the private constructor, so code using the
 * holder can read any of them without null checks.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class FragmentUnitHistoryTabBinding implements ViewBinding {
  /**
   * getRoot returns this view; bind's cast means the layout root must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is typed as plain View, so whatever view carries the divider1 id is accepted.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final ImageView ivDriveTime;

  @NonNull
  public final ImageView ivParking;

  @NonNull
  public final ImageView ivTrack;

  @NonNull
  public final LinearLayout layoutGeneralInfo;

  @NonNull
  public final LinearLayout layoutGeneralInfo2;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvChooseDate;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final TextView tvAvgFuelConsumption;

  /**
   * This view must exist in the layout like every other child, because bind treats all fifteen ids
   * as required and does not skip any of them.
   */
  @NonNull
  public final TextView tvEmptyHistory;

  @NonNull
  public final TextView tvFullFuelConsumption;

  @NonNull
  public final TextView tvParkingTime;

  @NonNull
  public final TextView tvTrackTime;

  @NonNull
  public final TextView tvTripTime;

  /**
   * The constructor is private; the only way to obtain an instance is bind, after every argument
   * has been checked as non-null.
   */
  private FragmentUnitHistoryTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider1, @NonNull ImageView ivDriveTime, @NonNull ImageView ivParking,
      @NonNull ImageView ivTrack, @NonNull LinearLayout layoutGeneralInfo,
      @NonNull LinearLayout layoutGeneralInfo2, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvChooseDate, @NonNull RecyclerView rvHistory,
      @NonNull TextView tvAvgFuelConsumption, @NonNull TextView tvEmptyHistory,
      @NonNull TextView tvFullFuelConsumption, @NonNull TextView tvParkingTime,
      @NonNull TextView tvTrackTime, @NonNull TextView tvTripTime) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.ivDriveTime = ivDriveTime;
    this.ivParking = ivParking;
    this.ivTrack = ivTrack;
    this.layoutGeneralInfo = layoutGeneralInfo;
    this.layoutGeneralInfo2 = layoutGeneralInfo2;
    this.progressBar = progressBar;
    this.rvChooseDate = rvChooseDate;
    this.rvHistory = rvHistory;
    this.tvAvgFuelConsumption = tvAvgFuelConsumption;
    this.tvEmptyHistory = tvEmptyHistory;
    this.tvFullFuelConsumption = tvFullFuelConsumption;
    this.tvParkingTime = tvParkingTime;
    this.tvTrackTime = tvTrackTime;
    this.tvTripTime = tvTripTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnitHistoryTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root is returned detached and
    // without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnitHistoryTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false in this call, so the parent only provides layout params. The
    // optional attach happens through addView, which throws NullPointerException when parent is
    // null.
    View root = inflater.inflate(R.layout.fragment_unit_history_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnitHistoryTabBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so after any break it still identifies the view that
    // failed.
    int id;
    // The labeled block lets one shared throw handle all fifteen failed lookups. The first failure
    // ends the search; for example, a missing ivParking is reported even if later views such as
    // rvHistory are also absent.
    missingId: {
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.ivDriveTime;
      ImageView ivDriveTime = ViewBindings.findChildViewById(rootView, id);
      if (ivDriveTime == null) {
        break missingId;
      }

      id = R.id.ivParking;
      ImageView ivParking = ViewBindings.findChildViewById(rootView, id);
      if (ivParking == null) {
        break missingId;
      }

      id = R.id.ivTrack;
      ImageView ivTrack = ViewBindings.findChildViewById(rootView, id);
      if (ivTrack == null) {
        break missingId;
      }

      id = R.id.layoutGeneralInfo;
      LinearLayout layoutGeneralInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutGeneralInfo == null) {
        break missingId;
      }

      id = R.id.layoutGeneralInfo2;
      LinearLayout layoutGeneralInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutGeneralInfo2 == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvChooseDate;
      RecyclerView rvChooseDate = ViewBindings.findChildViewById(rootView, id);
      if (rvChooseDate == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.tvAvgFuelConsumption;
      TextView tvAvgFuelConsumption = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgFuelConsumption == null) {
        break missingId;
      }

      id = R.id.tvEmptyHistory;
      TextView tvEmptyHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHistory == null) {
        break missingId;
      }

      id = R.id.tvFullFuelConsumption;
      TextView tvFullFuelConsumption = ViewBindings.findChildViewById(rootView, id);
      if (tvFullFuelConsumption == null) {
        break missingId;
      }

      id = R.id.tvParkingTime;
      TextView tvParkingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingTime == null) {
        break missingId;
      }

      id = R.id.tvTrackTime;
      TextView tvTrackTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackTime == null) {
        break missingId;
      }

      id = R.id.tvTripTime;
      TextView tvTripTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTripTime == null) {
        break missingId;
      }

      // This is reached only after all fifteen lookups succeed. The cast throws ClassCastException
      // if the inflated root is not a ConstraintLayout.
      return new FragmentUnitHistoryTabBinding((ConstraintLayout) rootView, divider1, ivDriveTime,
          ivParking, ivTrack, layoutGeneralInfo, layoutGeneralInfo2, progressBar, rvChooseDate,
          rvHistory, tvAvgFuelConsumption, tvEmptyHistory, tvFullFuelConsumption, tvParkingTime,
          tvTrackTime, tvTripTime);
    }
    // This line is reached only through a break. getResourceName gives the package:type/entry
    // name, so a missing tvTripTime ends the message with id/tvTripTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
