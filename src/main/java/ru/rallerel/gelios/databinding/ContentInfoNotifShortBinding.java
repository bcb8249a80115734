/*
 * Inflates or wraps the content_info_notif_short layout and keeps typed handles to eight children:
 * three LinearLayout containers, two TextViews, two buttons and a RelativeLayout progress
 * container. inflate builds the view tree and hands its root to bind. bind finds each child by ID
 * in a fixed order and either constructs the binding with all eight or throws on the first one
 * missing, so a binding is never partly filled.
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

public final class ContentInfoNotifShortBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final Button createButton;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final TextView infoNotifName;

  @NonNull
  public final TextView infoNotifType;

  @NonNull
  public final Button moreButton;

  @NonNull
  public final LinearLayout placeHolderContainer;

  @NonNull
  public final RelativeLayout progressBar;

  /**
   * Arguments follow the root in the same order bind looks the children up, which is alphabetical
   * by ID. Adding a child means inserting it consistently in the fields, this list and bind.
   */
  private ContentInfoNotifShortBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull Button createButton,
      @NonNull LinearLayout infoContainer, @NonNull TextView infoNotifName,
      @NonNull TextView infoNotifType, @NonNull Button moreButton,
      @NonNull LinearLayout placeHolderContainer, @NonNull RelativeLayout progressBar) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.createButton = createButton;
    this.infoContainer = infoContainer;
    this.infoNotifName = infoNotifName;
    this.infoNotifType = infoNotifType;
    this.moreButton = moreButton;
    this.placeHolderContainer = placeHolderContainer;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentInfoNotifShortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentInfoNotifShortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout parameters. Attachment happens below so that root
    // is always this layout's root, which bind requires to be a RelativeLayout.
    View root = inflater.inflate(R.layout.content_info_notif_short, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentInfoNotifShortBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in ID-alphabetical order, and that order only decides which ID the exception
      // names when several children are absent. For example, a layout missing info_notif_name and
      // more_button reports info_notif_name.
      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.create_button;
      Button createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.info_notif_name;
      TextView infoNotifName = ViewBindings.findChildViewById(rootView, id);
      if (infoNotifName == null) {
        break missingId;
      }

      id = R.id.info_notif_type;
      TextView infoNotifType = ViewBindings.findChildViewById(rootView, id);
      if (infoNotifType == null) {
        break missingId;
      }

      id = R.id.more_button;
      Button moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.place_holder_container;
      LinearLayout placeHolderContainer = ViewBindings.findChildViewById(rootView, id);
      if (placeHolderContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout. bind given any other root view
      // throws ClassCastException here even when all eight children were found.
      return new ContentInfoNotifShortBinding((RelativeLayout) rootView, contentContainer,
          createButton, infoContainer, infoNotifName, infoNotifType, moreButton,
          placeHolderContainer, progressBar);
    }
    // getResourceName turns the numeric ID back into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
