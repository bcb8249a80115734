/*
 * Binds the child_list_view_notification layout: a LinearLayout root with an AppCompatImageView
 * indicator and title and message text views. Inflation passes the root to bind, which looks up
 * the three ids. bind then returns the binding, or throws NullPointerException naming the first id
 * it cannot find.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * Created only through bind; the root and its three child references stay fixed and non-null.
 */
public final class ChildListViewNotificationBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView childIndicatorView;

  @NonNull
  public final TextView childTextViewMessage;

  @NonNull
  public final TextView childTextViewTitle;

  private ChildListViewNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView childIndicatorView, @NonNull TextView childTextViewMessage,
      @NonNull TextView childTextViewTitle) {
    this.rootView = rootView;
    this.childIndicatorView = childIndicatorView;
    this.childTextViewMessage = childTextViewMessage;
    this.childTextViewTitle = childTextViewTitle;
  }

  /**
   * Returns the LinearLayout root directly, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildListViewNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildListViewNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is returned for bind; when attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.child_list_view_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildListViewNotificationBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      // The order decides what is reported: if the indicator and title are both missing, only
      // childIndicatorView is named.
      id = R.id.childIndicatorView;
      AppCompatImageView childIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (childIndicatorView == null) {
        break missingId;
      }

      id = R.id.childTextViewMessage;
      TextView childTextViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewMessage == null) {
        break missingId;
      }

      id = R.id.childTextViewTitle;
      TextView childTextViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewTitle == null) {
        break missingId;
      }

      // The cast needs the layout's top element to be a LinearLayout.
      return new ChildListViewNotificationBinding((LinearLayout) rootView, childIndicatorView,
          childTextViewMessage, childTextViewTitle);
    }
    // Turns the id left by the break into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
