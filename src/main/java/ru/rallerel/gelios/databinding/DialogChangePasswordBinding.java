/*
 * Binds the five views of dialog_change_password, under a LinearLayout root, to typed fields. An
 * inflate overload builds the layout, or an existing tree is used, and either way the root reaches
 * bind. bind fetches each view by id in a fixed order and either builds the binding or throws for
 * the first view it cannot find. Callers then reach the views through the public final fields, and
 * reach the root through getRoot.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * Holds the views of dialog_change_password under a LinearLayout root.
 */
public final class DialogChangePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final EditText etOldPassword;

  @NonNull
  public final TextView tvErrorOldPassword;

  /**
   * The constructor is private, so bind alone creates instances, and it does so only after all
   * five lookups have returned non-null.
   */
  private DialogChangePasswordBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfirm, @NonNull EditText etNewPassword, @NonNull EditText etOldPassword,
      @NonNull TextView tvErrorOldPassword) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.etNewPassword = etNewPassword;
    this.etOldPassword = etOldPassword;
    this.tvErrorOldPassword = tvErrorOldPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a parent.
   */
  @NonNull
  public static DialogChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the returned view is its own root, which bind
    // casts to LinearLayout. The parent is used only to build layout params.
    View root = inflater.inflate(R.layout.dialog_change_password, parent, false);
    // attachToParent set to true with a null parent is not supported, because addView is called on
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangePasswordBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // The lookup order is btnCancel, btnConfirm, etNewPassword, etOldPassword, then
    // tvErrorOldPassword. Only the first missing view in that order is reported. For example, if
    // both etOldPassword and tvErrorOldPassword are absent, the message names etOldPassword.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.etNewPassword;
      EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.etOldPassword;
      EditText etOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (etOldPassword == null) {
        break missingId;
      }

      id = R.id.tvErrorOldPassword;
      TextView tvErrorOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorOldPassword == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. The two EditTexts share a type, so
      // swapping them would still compile but would bind the wrong fields.
      return new DialogChangePasswordBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          etNewPassword, etOldPassword, tvErrorOldPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
