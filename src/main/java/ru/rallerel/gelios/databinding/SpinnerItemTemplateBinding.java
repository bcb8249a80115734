/*
 * Binds the spinner_item_template layout, whose root is itself a CheckedTextView, so bind does no
 * child lookup. bind casts the root and exposes that same object both through getRoot and as
 * text1.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.rallerel.gelios.R;

public final class SpinnerItemTemplateBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  /**
   * The same object as rootView, so changing text1 changes the root view.
   */
  @NonNull
  public final CheckedTextView text1;

  private SpinnerItemTemplateBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerItemTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerItemTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinner_item_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerItemTemplateBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass the casts without error and produce a binding
    // whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a CheckedTextView throws a ClassCastException here. No id is checked, so
    // the root's id plays no part in binding.
    CheckedTextView text1 = (CheckedTextView) rootView;
    return new SpinnerItemTemplateBinding((CheckedTextView) rootView, text1);
  }
}
