/*
 * Holds typed references to the views of the child_list_view_chronology layout: an icon, an
 * address text, and five text views for distance, duration, fuel, speed and time, each paired with
 * a LinearLayout container. Either inflate method builds the view tree from the layout resource
 * and hands its root to bind. bind finds every child by id, casts the root to LinearLayout and
 * stores all the views in final fields. Instances share no state, and a layout that lacks any
 * listed id fails at bind time instead of later.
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

/**
 * Instances come only from bind, because the constructor is private, so every field is set once
 * and is non-null after construction.
 */
public final class ChildListViewChronologyBinding implements ViewBinding {

  /**
   * The layout's top view, cast from the view passed to bind; getRoot returns it with its concrete
   * LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView childIconView;

  @NonNull
  public final TextView childTextViewAddress;

  @NonNull
  public final TextView childTextViewDistance;

  @NonNull
  public final LinearLayout childTextViewDistanceContainer;

  @NonNull
  public final TextView childTextViewDuration;

  @NonNull
  public final LinearLayout childTextViewDurationContainer;

  @NonNull
  public final TextView childTextViewFuel;

  @NonNull
  public final LinearLayout childTextViewFuelContainer;

  @NonNull
  public final TextView childTextViewSpeed;

  @NonNull
  public final LinearLayout childTextViewSpeedContainer;

  @NonNull
  public final TextView childTextViewTime;

  @NonNull
  public final LinearLayout childTextViewTimeContainer;

  /**
   * Takes the views bind has already found, in field order, and stores them without checking them
   * again.
   */
  private ChildListViewChronologyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView childIconView, @NonNull TextView childTextViewAddress,
      @NonNull TextView childTextViewDistance,
      @NonNull LinearLayout childTextViewDistanceContainer, @NonNull TextView childTextViewDuration,
      @NonNull LinearLayout childTextViewDurationContainer, @NonNull TextView childTextViewFuel,
      @NonNull LinearLayout childTextViewFuelContainer, @NonNull TextView childTextViewSpeed,
      @NonNull LinearLayout childTextViewSpeedContainer, @NonNull TextView childTextViewTime,
      @NonNull LinearLayout childTextViewTimeContainer) {
    this.rootView = rootView;
    this.childIconView = childIconView;
    this.childTextViewAddress = childTextViewAddress;
    this.childTextViewDistance = childTextViewDistance;
    this.childTextViewDistanceContainer = childTextViewDistanceContainer;
    this.childTextViewDuration = childTextViewDuration;
    this.childTextViewDurationContainer = childTextViewDurationContainer;
    this.childTextViewFuel = childTextViewFuel;
    this.childTextViewFuelContainer = childTextViewFuelContainer;
    this.childTextViewSpeed = childTextViewSpeed;
    this.childTextViewSpeedContainer = childTextViewSpeedContainer;
    this.childTextViewTime = childTextViewTime;
    this.childTextViewTimeContainer = childTextViewTimeContainer;
  }

  /**
   * Narrows the ViewBinding return type so callers get a LinearLayout without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot to a container
   * itself if that is needed.
   */
  @NonNull
  public static ChildListViewChronologyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildListViewChronologyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root gets layout params that match that container, but always attaches
    // with false. Adding is done separately below, and bind receives the layout root rather than
    // the parent.
    View root = inflater.inflate(R.layout.child_list_view_chronology, parent, false);
    // Parent is dereferenced here, so it must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view that is already inflated. It throws NullPointerException naming the first
   * absent id, and ClassCastException if the root or a child has a different type.
   */
  @NonNull
  public static ChildListViewChronologyBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      // id is set before every lookup so that, after a break, it still holds the id that was not
      // found.
      id = R.id.childIconView;
      ImageView childIconView = ViewBindings.findChildViewById(rootView, id);
      if (childIconView == null) {
        break missingId;
      }

      id = R.id.childTextViewAddress;
      TextView childTextViewAddress = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewAddress == null) {
        break missingId;
      }

      id = R.id.childTextViewDistance;
      TextView childTextViewDistance = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewDistance == null) {
        break missingId;
      }

      id = R.id.childTextViewDistanceContainer;
      LinearLayout childTextViewDistanceContainer = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewDistanceContainer == null) {
        break missingId;
      }

      id = R.id.childTextViewDuration;
      TextView childTextViewDuration = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewDuration == null) {
        break missingId;
      }

      id = R.id.childTextViewDurationContainer;
      LinearLayout childTextViewDurationContainer = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewDurationContainer == null) {
        break missingId;
      }

      id = R.id.childTextViewFuel;
      TextView childTextViewFuel = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewFuel == null) {
        break missingId;
      }

      id = R.id.childTextViewFuelContainer;
      LinearLayout childTextViewFuelContainer = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewFuelContainer == null) {
        break missingId;
      }

      id = R.id.childTextViewSpeed;
      TextView childTextViewSpeed = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewSpeed == null) {
        break missingId;
      }

      id = R.id.childTextViewSpeedContainer;
      LinearLayout childTextViewSpeedContainer = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewSpeedContainer == null) {
        break missingId;
      }

      id = R.id.childTextViewTime;
      TextView childTextViewTime = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewTime == null) {
        break missingId;
      }

      id = R.id.childTextViewTimeContainer;
      LinearLayout childTextViewTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewTimeContainer == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view; the root cast assumes the layout's top
      // element is a LinearLayout.
      return new ChildListViewChronologyBinding((LinearLayout) rootView, childIconView,
          childTextViewAddress, childTextViewDistance, childTextViewDistanceContainer,
          childTextViewDuration, childTextViewDurationContainer, childTextViewFuel,
          childTextViewFuelContainer, childTextViewSpeed, childTextViewSpeedContainer,
          childTextViewTime, childTextViewTimeContainer);
    }
    // If childTextViewTimeContainer were the only missing view, id would still hold
    // R.id.childTextViewTimeContainer after the break, and its resource name would go into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
