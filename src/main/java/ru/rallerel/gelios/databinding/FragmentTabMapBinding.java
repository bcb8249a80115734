/*
 * Binds the map tab layout: a content frame, a sliding frame, left and right toolbar image buttons
 * and a toolbar title, under a LinearLayout root. Callers construct it through inflate or bind.
 * bind looks up each child id in order and throws a NullPointerException naming the first missing
 * one. The drawerLayout field is not looked up at all; it is the root itself.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class FragmentTabMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * This field is the root LinearLayout itself, the same instance getRoot returns, not a separate
   * child.
   */
  @NonNull
  public final LinearLayout drawerLayout;

  @NonNull
  public final FrameLayout slidingFrame;

  @NonNull
  public final ImageButton toolbarLeftButton;

  @NonNull
  public final ImageButton toolbarRightButton;

  @NonNull
  public final TextView toolbarTitle;

  private FragmentTabMapBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull LinearLayout drawerLayout, @NonNull FrameLayout slidingFrame,
      @NonNull ImageButton toolbarLeftButton, @NonNull ImageButton toolbarRightButton,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.slidingFrame = slidingFrame;
    this.toolbarLeftButton = toolbarLeftButton;
    this.toolbarRightButton = toolbarRightButton;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout's root; attaching is done afterwards, and it
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_tab_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTabMapBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    // content_frame is checked first, and toolbar_title last, so a layout missing both reports
    // content_frame.
    missingId: {
      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // The root is taken by cast with no null check, so a root that is not a LinearLayout throws
      // ClassCastException here, before sliding_frame and later ids are checked.
      LinearLayout drawerLayout = (LinearLayout) rootView;

      id = R.id.sliding_frame;
      FrameLayout slidingFrame = ViewBindings.findChildViewById(rootView, id);
      if (slidingFrame == null) {
        break missingId;
      }

      id = R.id.toolbar_left_button;
      ImageButton toolbarLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLeftButton == null) {
        break missingId;
      }

      id = R.id.toolbar_right_button;
      ImageButton toolbarRightButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarRightButton == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The root goes in twice, once behind getRoot and once as drawerLayout.
      return new FragmentTabMapBinding((LinearLayout) rootView, contentFrame, drawerLayout,
          slidingFrame, toolbarLeftButton, toolbarRightButton, toolbarTitle);
    }
    // The missing view is reported by its resource name, which the root's Resources resolve from
    // the integer still held in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
