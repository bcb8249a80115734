/*
 * Binds the content_notifications layout, exposing its execute button and the RelativeLayout with
 * id progress_bar beneath a RelativeLayout root. inflate produces the root and hands it to bind,
 * which checks both ids in order and throws on the first one missing.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentNotificationsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button executeButton;

  @NonNull
  public final RelativeLayout progressBar;

  private ContentNotificationsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button executeButton, @NonNull RelativeLayout progressBar) {
    this.rootView = rootView;
    this.executeButton = executeButton;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below, so the inflater only uses the parent for layout
    // params; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.content_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentNotificationsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // execute_button is checked first: if both views are missing, only execute_button appears in
      // the exception message.
      id = R.id.execute_button;
      Button executeButton = ViewBindings.findChildViewById(rootView, id);
      if (executeButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ContentNotificationsBinding((RelativeLayout) rootView, executeButton, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
