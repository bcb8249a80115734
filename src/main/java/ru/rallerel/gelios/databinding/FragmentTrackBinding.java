/*
 * Wraps the fragment_track layout in a holder whose final fields point at its six required child
 * views. Both inflate overloads read the layout and pass its root to bind. bind finds each child
 * by id in a fixed order and then either builds the holder or throws, naming the first id it could
 * not find. The private constructor sets every field once, so a holder only ever carries non-null
 * views from one inflated tree.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class FragmentTrackBinding implements ViewBinding {
  /**
   * getRoot returns this view. bind casts the inflated root to RelativeLayout, so a layout with
   * any other root type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FragmentContainerView childFragment;

  @NonNull
  public final ImageView closeWindowButton;

  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final TextView titleTrackDistance;

  @NonNull
  public final TextView titleTrackTime;

  private FragmentTrackBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentContainerView childFragment, @NonNull ImageView closeWindowButton,
      @NonNull RelativeLayout headerContainer, @NonNull RelativeLayout progressBar,
      @NonNull TextView titleTrackDistance, @NonNull TextView titleTrackTime) {
    this.rootView = rootView;
    this.childFragment = childFragment;
    this.closeWindowButton = closeWindowButton;
    this.headerContainer = headerContainer;
    this.progressBar = progressBar;
    this.titleTrackDistance = titleTrackDistance;
    this.titleTrackTime = titleTrackTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the parent only supplies layout params. Attaching is
    // done by addView below, which throws NullPointerException if attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.fragment_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackBinding bind(@NonNull View rootView) {
    // id is set before each lookup. When a check breaks out of the labeled block, id still holds
    // the id that failed.
    int id;
    missingId: {
      id = R.id.child_fragment;
      FragmentContainerView childFragment = ViewBindings.findChildViewById(rootView, id);
      if (childFragment == null) {
        break missingId;
      }

      id = R.id.close_window_button;
      ImageView closeWindowButton = ViewBindings.findChildViewById(rootView, id);
      if (closeWindowButton == null) {
        break missingId;
      }

      id = R.id.header_container;
      RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.title_track_distance;
      TextView titleTrackDistance = ViewBindings.findChildViewById(rootView, id);
      if (titleTrackDistance == null) {
        break missingId;
      }

      id = R.id.title_track_time;
      TextView titleTrackTime = ViewBindings.findChildViewById(rootView, id);
      if (titleTrackTime == null) {
        break missingId;
      }

      // This is reached only after all six lookups succeed, so the constructor never receives
      // null.
      return new FragmentTrackBinding((RelativeLayout) rootView, childFragment, closeWindowButton,
          headerContainer, progressBar, titleTrackDistance, titleTrackTime);
    }
    // This line is reached only through a break. getResourceName turns the failed id into its
    // package:type/entry form, so a missing close_window_button ends the message with
    // id/close_window_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
