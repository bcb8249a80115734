/*
 * Binds the three buttons of dialog_choose_legal_type to typed fields under a LinearLayout root.
 * Callers either inflate the layout here or pass an existing root to bind. bind looks up the
 * buttons one after another and throws, naming the first missing id, if any lookup fails. Only
 * after all three are found does it build the binding.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * Holds the views of dialog_choose_legal_type under a LinearLayout root.
 */
public final class DialogChooseLegalTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnLIndividualType;

  @NonNull
  public final Button btnLegalType;

  /**
   * The constructor is private, so any instance comes from bind and holds three non-null buttons.
   */
  private DialogChooseLegalTypeBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnLIndividualType, @NonNull Button btnLegalType) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnLIndividualType = btnLIndividualType;
    this.btnLegalType = btnLegalType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseLegalTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseLegalTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the inflated root itself, which bind needs. A
    // non-null parent still lends it fitting layout params.
    View root = inflater.inflate(R.layout.dialog_choose_legal_type, parent, false);
    // When this is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseLegalTypeBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // The checks run as btnCancel, btnLIndividualType, then btnLegalType. The first null lookup
    // jumps past the return, with id still naming the view that failed.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnLIndividualType;
      Button btnLIndividualType = ViewBindings.findChildViewById(rootView, id);
      if (btnLIndividualType == null) {
        break missingId;
      }

      id = R.id.btnLegalType;
      Button btnLegalType = ViewBindings.findChildViewById(rootView, id);
      if (btnLegalType == null) {
        break missingId;
      }

      // The root must be a LinearLayout here, or the cast throws ClassCastException. All three
      // buttons share the Button type, so their order must match the constructor's parameters
      // exactly.
      return new DialogChooseLegalTypeBinding((LinearLayout) rootView, btnCancel,
          btnLIndividualType, btnLegalType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
