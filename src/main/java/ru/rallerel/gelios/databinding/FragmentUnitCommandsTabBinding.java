/*
 * Binds the five required children of the fragment_unit_commands_tab layout: two buttons, a text
 * field, a progress bar and a spinner. inflate turns the layout into views and passes its root to
 * bind. bind resolves each id in a fixed order and stops at the first one not found, throwing a
 * NullPointerException that names it. The private constructor runs only after every lookup
 * succeeds.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class FragmentUnitCommandsTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnHistory;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final AppCompatEditText etCommand;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatSpinner spinnerTemplate;

  /**
   * The constructor is private, so instances exist only through bind, with all five views already
   * checked as non-null.
   */
  private FragmentUnitCommandsTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnHistory, @NonNull Button btnSend, @NonNull AppCompatEditText etCommand,
      @NonNull ProgressBar progressBar, @NonNull AppCompatSpinner spinnerTemplate) {
    this.rootView = rootView;
    this.btnHistory = btnHistory;
    this.btnSend = btnSend;
    this.etCommand = etCommand;
    this.progressBar = progressBar;
    this.spinnerTemplate = spinnerTemplate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnitCommandsTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no
    // container-supplied layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnitCommandsTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params here; addView below does the attaching and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_unit_commands_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnitCommandsTabBinding bind(@NonNull View rootView) {
    // Each lookup sets id before searching, so a break leaves id on the view that was not found.
    int id;
    missingId: {
      id = R.id.btnHistory;
      Button btnHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.etCommand;
      AppCompatEditText etCommand = ViewBindings.findChildViewById(rootView, id);
      if (etCommand == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.spinnerTemplate;
      AppCompatSpinner spinnerTemplate = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTemplate == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the cast throws ClassCastException for any other root
      // type.
      return new FragmentUnitCommandsTabBinding((ConstraintLayout) rootView, btnHistory, btnSend,
          etCommand, progressBar, spinnerTemplate);
    }
    // For example, if btnHistory and btnSend are found but etCommand is not, the message names
    // etCommand, and spinnerTemplate is never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
