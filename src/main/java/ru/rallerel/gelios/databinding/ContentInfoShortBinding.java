/*
 * Inflates or wraps the content_info_short layout and keeps typed references to thirteen children:
 * seven TextViews, three LinearLayout containers, two buttons and a RelativeLayout progress
 * container. The two inflate overloads build the view tree and pass its root to bind, which can
 * also be called directly on a tree inflated elsewhere. bind looks up each child once and fills
 * the final fields through the private constructor. Field access afterwards costs no further
 * searches, and a layout lacking any child fails when bound.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentInfoShortBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot, whose RelativeLayout return type narrows the View
   * declared by ViewBinding.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final Button historyButton;

  @NonNull
  public final TextView infoAddress;

  @NonNull
  public final TextView infoBattery;

  @NonNull
  public final TextView infoIgnition;

  @NonNull
  public final TextView infoLastTime;

  @NonNull
  public final LinearLayout infoParkingContainer;

  @NonNull
  public final TextView infoParkingTime;

  @NonNull
  public final TextView infoSatellites;

  @NonNull
  public final TextView infoSpeed;

  @NonNull
  public final LinearLayout infoSpeedContainer;

  @NonNull
  public final Button moreButton;

  @NonNull
  public final RelativeLayout progressBar;

  /**
   * Fourteen parameters: the root plus the thirteen children in bind's lookup order. bind is the
   * only caller, so each argument arrives non-null.
   */
  private ContentInfoShortBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull Button historyButton,
      @NonNull TextView infoAddress, @NonNull TextView infoBattery, @NonNull TextView infoIgnition,
      @NonNull TextView infoLastTime, @NonNull LinearLayout infoParkingContainer,
      @NonNull TextView infoParkingTime, @NonNull TextView infoSatellites,
      @NonNull TextView infoSpeed, @NonNull LinearLayout infoSpeedContainer,
      @NonNull Button moreButton, @NonNull RelativeLayout progressBar) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.historyButton = historyButton;
    this.infoAddress = infoAddress;
    this.infoBattery = infoBattery;
    this.infoIgnition = infoIgnition;
    this.infoLastTime = infoLastTime;
    this.infoParkingContainer = infoParkingContainer;
    this.infoParkingTime = infoParkingTime;
    this.infoSatellites = infoSatellites;
    this.infoSpeed = infoSpeed;
    this.infoSpeedContainer = infoSpeedContainer;
    this.moreButton = moreButton;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentInfoShortBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false). The root is created without a parent, so it
    // has no container-derived layout parameters and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentInfoShortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so root is always the layout's own root rather than
    // parent. A true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.content_info_short, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentInfoShortBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Each step records the ID before searching, so after any break the variable already names
      // the child that failed.
      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.history_button;
      Button historyButton = ViewBindings.findChildViewById(rootView, id);
      if (historyButton == null) {
        break missingId;
      }

      id = R.id.info_address;
      TextView infoAddress = ViewBindings.findChildViewById(rootView, id);
      if (infoAddress == null) {
        break missingId;
      }

      id = R.id.info_battery;
      TextView infoBattery = ViewBindings.findChildViewById(rootView, id);
      if (infoBattery == null) {
        break missingId;
      }

      id = R.id.info_ignition;
      TextView infoIgnition = ViewBindings.findChildViewById(rootView, id);
      if (infoIgnition == null) {
        break missingId;
      }

      id = R.id.info_last_time;
      TextView infoLastTime = ViewBindings.findChildViewById(rootView, id);
      if (infoLastTime == null) {
        break missingId;
      }

      id = R.id.info_parking_container;
      LinearLayout infoParkingContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoParkingContainer == null) {
        break missingId;
      }

      id = R.id.info_parking_time;
      TextView infoParkingTime = ViewBindings.findChildViewById(rootView, id);
      if (infoParkingTime == null) {
        break missingId;
      }

      id = R.id.info_satellites;
      TextView infoSatellites = ViewBindings.findChildViewById(rootView, id);
      if (infoSatellites == null) {
        break missingId;
      }

      id = R.id.info_speed;
      TextView infoSpeed = ViewBindings.findChildViewById(rootView, id);
      if (infoSpeed == null) {
        break missingId;
      }

      id = R.id.info_speed_container;
      LinearLayout infoSpeedContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoSpeedContainer == null) {
        break missingId;
      }

      id = R.id.more_button;
      Button moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // progressBar is typed RelativeLayout, so the progress_bar element must be one. Otherwise
      // the assignment throws ClassCastException instead of reaching the null check.
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; otherwise ClassCastException is thrown after all
      // thirteen lookups succeed.
      return new ContentInfoShortBinding((RelativeLayout) rootView, contentContainer, historyButton,
          infoAddress, infoBattery, infoIgnition, infoLastTime, infoParkingContainer,
          infoParkingTime, infoSatellites, infoSpeed, infoSpeedContainer, moreButton, progressBar);
    }
    // Because lookups stop at the first absence, a layout missing both info_battery and
    // progress_bar produces a message naming only info_battery. Fixing that one and binding again
    // would then report progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
