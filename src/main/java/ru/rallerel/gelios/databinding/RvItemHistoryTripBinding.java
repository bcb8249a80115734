/*
 * Binds the views of the rv_item_history_trip layout, whose root is a LinearLayout, into one
 * object with a final field per child view. Callers can inflate the layout with one of the two
 * inflate methods, which both end in bind, or pass an already inflated root straight to bind. bind
 * looks up all fourteen child views by id in a fixed order. It constructs the object only after
 * every lookup has succeeded, so every public field is non-null. The first missing view stops
 * binding with a NullPointerException.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class RvItemHistoryTripBinding implements ViewBinding {
  /**
   * The root of the inflated row stays private and is reached through getRoot, as the ViewBinding
   * interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivFuel;

  @NonNull
  public final ImageView ivParking;

  @NonNull
  public final LinearLayout layoutChild;

  @NonNull
  public final LinearLayout layoutParent;

  @NonNull
  public final TextView tvAvgFuelConsumption;

  @NonNull
  public final TextView tvFullFuelConsumption;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvTimestamp;

  @NonNull
  public final TextView tvTimestampExpand;

  @NonNull
  public final TextView tvTrackTime;

  @NonNull
  public final TextView tvTripTime;

  @NonNull
  public final View viewSelected;

  @NonNull
  public final View viewSelected2;

  /**
   * The constructor is private, so instances come only from bind, which has already found each
   * argument under rootView.
   */
  private RvItemHistoryTripBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivArrow,
      @NonNull ImageView ivFuel, @NonNull ImageView ivParking, @NonNull LinearLayout layoutChild,
      @NonNull LinearLayout layoutParent, @NonNull TextView tvAvgFuelConsumption,
      @NonNull TextView tvFullFuelConsumption, @NonNull TextView tvSpeed,
      @NonNull TextView tvTimestamp, @NonNull TextView tvTimestampExpand,
      @NonNull TextView tvTrackTime, @NonNull TextView tvTripTime, @NonNull View viewSelected,
      @NonNull View viewSelected2) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivFuel = ivFuel;
    this.ivParking = ivParking;
    this.layoutChild = layoutChild;
    this.layoutParent = layoutParent;
    this.tvAvgFuelConsumption = tvAvgFuelConsumption;
    this.tvFullFuelConsumption = tvFullFuelConsumption;
    this.tvSpeed = tvSpeed;
    this.tvTimestamp = tvTimestamp;
    this.tvTimestampExpand = tvTimestampExpand;
    this.tvTrackTime = tvTrackTime;
    this.tvTripTime = tvTripTime;
    this.viewSelected = viewSelected;
    this.viewSelected2 = viewSelected2;
  }

  /**
   * Returns the LinearLayout this binding was inflated or bound from; this is the view to attach
   * or display, and the public fields are its descendants.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent, the root comes back detached, and the
   * inflater has no container to build its layout params from.
   */
  @NonNull
  public static RvItemHistoryTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemHistoryTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater can size the root from the
    // parent's layout params without adding it. The root is added by addView only when
    // attachToParent is true, and then parent must be non-null or this throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.rv_item_history_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any hierarchy that contains the fourteen ids below a LinearLayout root; if the root is
   * of another type, the lookups can pass but the final cast throws a ClassCastException.
   */
  @NonNull
  public static RvItemHistoryTripBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ivArrow;
      // findChildViewById searches below rootView for the id and returns null instead of throwing
      // when the id is absent, which lets each step fall through to the break.
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivFuel;
      ImageView ivFuel = ViewBindings.findChildViewById(rootView, id);
      if (ivFuel == null) {
        break missingId;
      }

      id = R.id.ivParking;
      ImageView ivParking = ViewBindings.findChildViewById(rootView, id);
      if (ivParking == null) {
        break missingId;
      }

      id = R.id.layoutChild;
      LinearLayout layoutChild = ViewBindings.findChildViewById(rootView, id);
      if (layoutChild == null) {
        break missingId;
      }

      id = R.id.layoutParent;
      LinearLayout layoutParent = ViewBindings.findChildViewById(rootView, id);
      if (layoutParent == null) {
        break missingId;
      }

      id = R.id.tvAvgFuelConsumption;
      TextView tvAvgFuelConsumption = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgFuelConsumption == null) {
        break missingId;
      }

      id = R.id.tvFullFuelConsumption;
      TextView tvFullFuelConsumption = ViewBindings.findChildViewById(rootView, id);
      if (tvFullFuelConsumption == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tvTimestamp;
      TextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimestamp == null) {
        break missingId;
      }

      id = R.id.tvTimestampExpand;
      TextView tvTimestampExpand = ViewBindings.findChildViewById(rootView, id);
      if (tvTimestampExpand == null) {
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

      id = R.id.viewSelected;
      View viewSelected = ViewBindings.findChildViewById(rootView, id);
      if (viewSelected == null) {
        break missingId;
      }

      id = R.id.viewSelected2;
      View viewSelected2 = ViewBindings.findChildViewById(rootView, id);
      if (viewSelected2 == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view, so the constructor never receives null.
      return new RvItemHistoryTripBinding((LinearLayout) rootView, ivArrow, ivFuel, ivParking,
          layoutChild, layoutParent, tvAvgFuelConsumption, tvFullFuelConsumption, tvSpeed,
          tvTimestamp, tvTimestampExpand, tvTrackTime, tvTripTime, viewSelected, viewSelected2);
    }
    // Gives a message such as "Missing required view with ID: ru.rallerel.gelios:id/ivArrow", so the
    // layout entry to fix is named directly.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull return of bind true. id still
    // holds the failed step's value because each step assigns id before its lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
