/*
 * Inflates or wraps the content_info_zone_short layout and holds typed references to eight
 * children: two LinearLayout containers, three TextViews, two buttons and a RelativeLayout
 * progress container. inflate creates the tree and passes its root to bind. bind locates every
 * child by ID and throws if any is absent; otherwise it builds the binding through the private
 * constructor, so a returned instance always has all eight fields set.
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

public final class ContentInfoZoneShortBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final TextView infoGroupName;

  @NonNull
  public final TextView infoZoneDescription;

  @NonNull
  public final TextView infoZoneRadius;

  /**
   * Required like every other field: bind throws if the layout omits it, whether or not the view
   * is ever shown.
   */
  @NonNull
  public final LinearLayout layoutDescription;

  @NonNull
  public final Button moreButton;

  @NonNull
  public final RelativeLayout progressBar;

  private ContentInfoZoneShortBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull Button deleteButton,
      @NonNull TextView infoGroupName, @NonNull TextView infoZoneDescription,
      @NonNull TextView infoZoneRadius, @NonNull LinearLayout layoutDescription,
      @NonNull Button moreButton, @NonNull RelativeLayout progressBar) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.deleteButton = deleteButton;
    this.infoGroupName = infoGroupName;
    this.infoZoneDescription = infoZoneDescription;
    this.infoZoneRadius = infoZoneRadius;
    this.layoutDescription = layoutDescription;
    this.moreButton = moreButton;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentInfoZoneShortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentInfoZoneShortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent lets the root's layout parameters be resolved against that container even
    // when not attaching. The manual addView below then attaches only when asked.
    View root = inflater.inflate(R.layout.content_info_zone_short, parent, false);
    if (attachToParent) {
      // parent is only dereferenced here, so a null parent is accepted as long as attachToParent
      // is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentInfoZoneShortBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // Every failed lookup breaks out of this block with id already set to the missing child's ID.
    // That skips the constructor call and falls through to the exception.
    missingId: {
      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.delete_button;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.info_group_name;
      TextView infoGroupName = ViewBindings.findChildViewById(rootView, id);
      if (infoGroupName == null) {
        break missingId;
      }

      id = R.id.info_zone_description;
      TextView infoZoneDescription = ViewBindings.findChildViewById(rootView, id);
      if (infoZoneDescription == null) {
        break missingId;
      }

      id = R.id.info_zone_radius;
      TextView infoZoneRadius = ViewBindings.findChildViewById(rootView, id);
      if (infoZoneRadius == null) {
        break missingId;
      }

      id = R.id.layout_description;
      LinearLayout layoutDescription = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescription == null) {
        break missingId;
      }

      id = R.id.more_button;
      Button moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // Assigning to a RelativeLayout variable inserts a cast on the found view. A progress_bar of
      // another view type therefore throws ClassCastException here rather than the missing-view
      // exception.
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ContentInfoZoneShortBinding((RelativeLayout) rootView, contentContainer,
          deleteButton, infoGroupName, infoZoneDescription, infoZoneRadius, layoutDescription,
          moreButton, progressBar);
    }
    // For example, if delete_button is absent, id equals R.id.delete_button at the break. The
    // exception message is then the prefix followed by that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
