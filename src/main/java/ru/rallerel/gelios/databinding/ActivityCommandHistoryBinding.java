/*
 * Gives typed access to the activity_command_history layout: its toolbar and a nested binding for
 * the contentCommandHistory part. bind finds both by id, wraps the included part with
 * ContentCommandHistoryBinding.bind, and throws if either id is absent, so the two fields are set
 * together or not at all.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * Holds the views of activity_command_history under a LinearLayout root.
 */
public final class ActivityCommandHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ContentCommandHistoryBinding contentCommandHistory;

  @NonNull
  public final Toolbar toolbar;

  private ActivityCommandHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ContentCommandHistoryBinding contentCommandHistory, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentCommandHistory = contentCommandHistory;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommandHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommandHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_command_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommandHistoryBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.contentCommandHistory;
      // The included part is fetched as a plain View and then handed to
      // ContentCommandHistoryBinding.bind, whose result is stored instead of the view.
      View contentCommandHistory = ViewBindings.findChildViewById(rootView, id);
      if (contentCommandHistory == null) {
        break missingId;
      }
      // This happens before the toolbar lookup, so a missing toolbar is only detected after the
      // nested part is bound.
      ContentCommandHistoryBinding binding_contentCommandHistory =
          ContentCommandHistoryBinding.bind(contentCommandHistory);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The outer view must be a LinearLayout or the cast throws ClassCastException.
      return new ActivityCommandHistoryBinding((LinearLayout) rootView,
          binding_contentCommandHistory, toolbar);
    }
    // getResourceName turns id into package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
