/*
 * Gives typed access to the activity_registration layout: a toolbar and a nested
 * FragmentRegistrationBinding for the contentRegistation part. bind finds the part by id, wraps it
 * with FragmentRegistrationBinding.bind, then finds the toolbar, and throws NullPointerException
 * naming the first id it cannot find.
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
 * Holds the views of activity_registration under a LinearLayout root.
 */
public final class ActivityRegistrationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the binding returned by FragmentRegistrationBinding.bind, not the looked-up view.
   */
  @NonNull
  public final FragmentRegistrationBinding contentRegistation;

  @NonNull
  public final Toolbar toolbar;

  private ActivityRegistrationBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentRegistrationBinding contentRegistation, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentRegistation = contentRegistation;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistrationBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.contentRegistation;
      // Looked up as a plain View, since it is only handed on to FragmentRegistrationBinding.bind.
      View contentRegistation = ViewBindings.findChildViewById(rootView, id);
      if (contentRegistation == null) {
        break missingId;
      }
      // Done before the toolbar lookup, so a missing toolbar is detected only after this step.
      FragmentRegistrationBinding binding_contentRegistation =
          FragmentRegistrationBinding.bind(contentRegistation);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the outer view is not a LinearLayout.
      return new ActivityRegistrationBinding((LinearLayout) rootView, binding_contentRegistation,
          toolbar);
    }
    // getResourceName gives package:type/entry for id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
