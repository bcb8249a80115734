/*
 * Binds the views of the map notification layout: a nested fragment container, a header with a
 * title and close button, a message title and text inside their container, and a progress
 * container. Callers construct it through inflate or bind. bind checks the eight child ids in
 * order and returns a binding with all fields set, or it throws a NullPointerException that names
 * the first missing id. The root is not looked up; it is cast to RelativeLayout.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class FragmentNotificationOnMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FragmentContainerView childFragment;

  @NonNull
  public final ImageView closeWindowButton;

  /**
   * The header is a RelativeLayout, separate from the progressBar RelativeLayout; both are checked
   * by id.
   */
  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final LinearLayout messageContainer;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageTitle;

  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final TextView titleName;

  private FragmentNotificationOnMapBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentContainerView childFragment, @NonNull ImageView closeWindowButton,
      @NonNull RelativeLayout headerContainer, @NonNull LinearLayout messageContainer,
      @NonNull TextView messageText, @NonNull TextView messageTitle,
      @NonNull RelativeLayout progressBar, @NonNull TextView titleName) {
    this.rootView = rootView;
    this.childFragment = childFragment;
    this.closeWindowButton = closeWindowButton;
    this.headerContainer = headerContainer;
    this.messageContainer = messageContainer;
    this.messageText = messageText;
    this.messageTitle = messageTitle;
    this.progressBar = progressBar;
    this.titleName = titleName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationOnMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationOnMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the layout's root rather than the parent; attaching is done by
    // hand below, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_notification_on_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationOnMapBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    // child_fragment is checked first and title_name last, so a layout missing both reports
    // child_fragment.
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

      id = R.id.message_container;
      LinearLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.message_title;
      TextView messageTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageTitle == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.title_name;
      TextView titleName = ViewBindings.findChildViewById(rootView, id);
      if (titleName == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException, after all eight
      // lookups have already succeeded.
      return new FragmentNotificationOnMapBinding((RelativeLayout) rootView, childFragment,
          closeWindowButton, headerContainer, messageContainer, messageText, messageTitle,
          progressBar, titleName);
    }
    // The resource name, not the integer id, goes into the message so the missing view can be
    // found in the layout by its entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
