/*
 * Gives typed access to the views of the activity_add_unit layout: the toolbar, the
 * unitNameTextview field, idInputContainer and parameterInputContainer, createButton and
 * progressBar. The two inflate methods build the view tree and pass it to bind, which finds each
 * of the six children by id and throws as soon as one is missing, so a binding never holds a null
 * view. The root is kept apart from the public fields and reached through getRoot.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * Holds the views of activity_add_unit under a LinearLayout root.
 */
public final class ActivityAddUnitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createButton;

  @NonNull
  public final LinearLayout idInputContainer;

  @NonNull
  public final LinearLayout parameterInputContainer;

  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText unitNameTextview;

  /**
   * Private, so bind is the only way an instance is made.
   */
  private ActivityAddUnitBinding(@NonNull LinearLayout rootView, @NonNull Button createButton,
      @NonNull LinearLayout idInputContainer, @NonNull LinearLayout parameterInputContainer,
      @NonNull RelativeLayout progressBar, @NonNull Toolbar toolbar,
      @NonNull EditText unitNameTextview) {
    this.rootView = rootView;
    this.createButton = createButton;
    this.idInputContainer = idInputContainer;
    this.parameterInputContainer = parameterInputContainer;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.unitNameTextview = unitNameTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddUnitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps the inflater from attaching; the parent, when given, only shapes the root's
    // layout params, and addView below does the attaching, so attachToParent true needs a parent.
    View root = inflater.inflate(R.layout.activity_add_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddUnitBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // Views are checked in the order of the fields; e.g. if both containers are absent, only
    // id_input_container is reported.
    missingId: {
      id = R.id.create_button;
      Button createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.id_input_container;
      LinearLayout idInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (idInputContainer == null) {
        break missingId;
      }

      id = R.id.parameter_input_container;
      LinearLayout parameterInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (parameterInputContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.unit_name_textview;
      EditText unitNameTextview = ViewBindings.findChildViewById(rootView, id);
      if (unitNameTextview == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which throws ClassCastException if the layout's outer
      // view is another type.
      return new ActivityAddUnitBinding((LinearLayout) rootView, createButton, idInputContainer,
          parameterInputContainer, progressBar, toolbar, unitNameTextview);
    }
    // getResourceName gives the id as package:type/entry, so the message shows the view's resource
    // name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
