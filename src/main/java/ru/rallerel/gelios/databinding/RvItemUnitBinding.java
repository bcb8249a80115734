/*
 * Binds the rv_item_unit layout, whose root is a ConstraintLayout, and exposes fifteen child views
 * as final fields: a MultiStateButton, a FrameLayout, three ImageViews, nine TextViews and one
 * plain View. The inflate overloads chain into bind, and bind is the only caller of the private
 * constructor, so an instance exists only when every id was found. Lookups run in the declared
 * order and stop at the first missing id, which a NullPointerException reports by resource name.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;

public final class RvItemUnitBinding implements ViewBinding {
  /**
   * Held as a ConstraintLayout so that getRoot can return that type and callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field is typed as MultiStateButton, so if the view under this id in the layout has another
   * class, bind fails with a ClassCastException at the lookup instead of returning.
   */
  @NonNull
  public final MultiStateButton cbUnit;

  @NonNull
  public final FrameLayout flMovingIndicator;

  @NonNull
  public final ImageView ivIgnition;

  @NonNull
  public final ImageView ivMovingIndicator;

  @NonNull
  public final ImageView ivUnit;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDriver;

  @NonNull
  public final TextView tvDurationTime;

  @NonNull
  public final TextView tvFuelLevel;

  @NonNull
  public final TextView tvLastMessageTime;

  @NonNull
  public final TextView tvMovingSpeed;

  @NonNull
  public final TextView tvMovingUnit;

  @NonNull
  public final TextView tvParkingTime;

  @NonNull
  public final TextView tvUnitName;

  @NonNull
  public final View viewVerticalLine;

  /**
   * Called only from bind after all lookups succeed; it stores the references and does no checking
   * of its own.
   */
  private RvItemUnitBinding(@NonNull ConstraintLayout rootView, @NonNull MultiStateButton cbUnit,
      @NonNull FrameLayout flMovingIndicator, @NonNull ImageView ivIgnition,
      @NonNull ImageView ivMovingIndicator, @NonNull ImageView ivUnit, @NonNull TextView tvAddress,
      @NonNull TextView tvDriver, @NonNull TextView tvDurationTime, @NonNull TextView tvFuelLevel,
      @NonNull TextView tvLastMessageTime, @NonNull TextView tvMovingSpeed,
      @NonNull TextView tvMovingUnit, @NonNull TextView tvParkingTime,
      @NonNull TextView tvUnitName, @NonNull View viewVerticalLine) {
    this.rootView = rootView;
    this.cbUnit = cbUnit;
    this.flMovingIndicator = flMovingIndicator;
    this.ivIgnition = ivIgnition;
    this.ivMovingIndicator = ivMovingIndicator;
    this.ivUnit = ivUnit;
    this.tvAddress = tvAddress;
    this.tvDriver = tvDriver;
    this.tvDurationTime = tvDurationTime;
    this.tvFuelLevel = tvFuelLevel;
    this.tvLastMessageTime = tvLastMessageTime;
    this.tvMovingSpeed = tvMovingSpeed;
    this.tvMovingUnit = tvMovingUnit;
    this.tvParkingTime = tvParkingTime;
    this.tvUnitName = tvUnitName;
    this.viewVerticalLine = viewVerticalLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout_ attributes have no container to build LayoutParams
   * from, and the root is returned detached.
   */
  @NonNull
  public static RvItemUnitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is carried out by addView, not by the inflater, so passing true with a null
    // parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.rv_item_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemUnitBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Adding a required view means adding one step here and one constructor argument. The order of
    // the steps decides which id is reported when several are missing.
    missingId: {
      id = R.id.cbUnit;
      MultiStateButton cbUnit = ViewBindings.findChildViewById(rootView, id);
      if (cbUnit == null) {
        break missingId;
      }

      id = R.id.flMovingIndicator;
      FrameLayout flMovingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (flMovingIndicator == null) {
        break missingId;
      }

      id = R.id.ivIgnition;
      ImageView ivIgnition = ViewBindings.findChildViewById(rootView, id);
      if (ivIgnition == null) {
        break missingId;
      }

      id = R.id.ivMovingIndicator;
      ImageView ivMovingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivMovingIndicator == null) {
        break missingId;
      }

      id = R.id.ivUnit;
      ImageView ivUnit = ViewBindings.findChildViewById(rootView, id);
      if (ivUnit == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvDriver;
      TextView tvDriver = ViewBindings.findChildViewById(rootView, id);
      if (tvDriver == null) {
        break missingId;
      }

      id = R.id.tvDurationTime;
      TextView tvDurationTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationTime == null) {
        break missingId;
      }

      id = R.id.tvFuelLevel;
      TextView tvFuelLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvFuelLevel == null) {
        break missingId;
      }

      id = R.id.tvLastMessageTime;
      TextView tvLastMessageTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLastMessageTime == null) {
        break missingId;
      }

      id = R.id.tvMovingSpeed;
      TextView tvMovingSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvMovingSpeed == null) {
        break missingId;
      }

      id = R.id.tvMovingUnit;
      TextView tvMovingUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvMovingUnit == null) {
        break missingId;
      }

      id = R.id.tvParkingTime;
      TextView tvParkingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingTime == null) {
        break missingId;
      }

      id = R.id.tvUnitName;
      TextView tvUnitName = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitName == null) {
        break missingId;
      }

      id = R.id.viewVerticalLine;
      View viewVerticalLine = ViewBindings.findChildViewById(rootView, id);
      if (viewVerticalLine == null) {
        break missingId;
      }

      // Every local here is assigned and non-null. The root cast requires rootView itself to be a
      // ConstraintLayout.
      return new RvItemUnitBinding((ConstraintLayout) rootView, cbUnit, flMovingIndicator,
          ivIgnition, ivMovingIndicator, ivUnit, tvAddress, tvDriver, tvDurationTime, tvFuelLevel,
          tvLastMessageTime, tvMovingSpeed, tvMovingUnit, tvParkingTime, tvUnitName,
          viewVerticalLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a layout that lacks tvDriver but has all the earlier ids is reported as
    // ru.rallerel.gelios:id/tvDriver, even if later ids are also missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
