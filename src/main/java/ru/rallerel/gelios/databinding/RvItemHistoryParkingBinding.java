/*
 * Inflates the rv_item_history_parking layout and binds its seven required children: two
 * ImageViews, four TextViews and a plain View. Each inflate overload creates the view tree under
 * an optional parent and delegates to bind. bind resolves the ids one at a time and stops at the
 * first one that is missing. Only a fully resolved set produces the immutable binding, whose
 * LinearLayout root getRoot returns.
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

public final class RvItemHistoryParkingBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot; its LinearLayout type matches the cast in
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivEngineHours;

  @NonNull
  public final ImageView ivParking;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvEngineHours;

  @NonNull
  public final TextView tvParkingDuration;

  @NonNull
  public final TextView tvTimestamp;

  /**
   * A plain View field, so the layout may put any widget class at this id.
   */
  @NonNull
  public final View viewSelected;

  private RvItemHistoryParkingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivEngineHours, @NonNull ImageView ivParking, @NonNull TextView tvAddress,
      @NonNull TextView tvEngineHours, @NonNull TextView tvParkingDuration,
      @NonNull TextView tvTimestamp, @NonNull View viewSelected) {
    this.rootView = rootView;
    this.ivEngineHours = ivEngineHours;
    this.ivParking = ivParking;
    this.tvAddress = tvAddress;
    this.tvEngineHours = tvEngineHours;
    this.tvParkingDuration = tvParkingDuration;
    this.tvTimestamp = tvTimestamp;
    this.viewSelected = viewSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemHistoryParkingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the layout file alone supplies the root's
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemHistoryParkingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded; the root is attached afterwards by addView when requested,
    // and a null parent then throws.
    View root = inflater.inflate(R.layout.rv_item_history_parking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemHistoryParkingBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.ivEngineHours;
      // Seven lookups in a fixed order. If ivEngineHours is found but tvAddress and tvTimestamp
      // are both absent, the break at tvAddress makes it the reported id.
      ImageView ivEngineHours = ViewBindings.findChildViewById(rootView, id);
      if (ivEngineHours == null) {
        break missingId;
      }

      id = R.id.ivParking;
      ImageView ivParking = ViewBindings.findChildViewById(rootView, id);
      if (ivParking == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvEngineHours;
      // Assigning to TextView casts the found view, so a different widget class at this id throws
      // ClassCastException rather than breaking out.
      TextView tvEngineHours = ViewBindings.findChildViewById(rootView, id);
      if (tvEngineHours == null) {
        break missingId;
      }

      id = R.id.tvParkingDuration;
      TextView tvParkingDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingDuration == null) {
        break missingId;
      }

      id = R.id.tvTimestamp;
      TextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimestamp == null) {
        break missingId;
      }

      id = R.id.viewSelected;
      // A failure here wastes the six successful lookups; none of those references escape.
      View viewSelected = ViewBindings.findChildViewById(rootView, id);
      if (viewSelected == null) {
        break missingId;
      }

      // Constructed once with every child non-null; a root that is not a LinearLayout throws
      // ClassCastException at the cast.
      return new RvItemHistoryParkingBinding((LinearLayout) rootView, ivEngineHours, ivParking,
          tvAddress, tvEngineHours, tvParkingDuration, tvTimestamp, viewSelected);
    }
    // Uses the id left by the last assignment, which always belongs to the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
