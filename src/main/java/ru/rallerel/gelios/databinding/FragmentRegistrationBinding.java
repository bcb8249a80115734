/*
 * Binds the registration form layout: login, mail, password and phone fields, a submit button, a
 * sign-in container and a progress container, under a ScrollView root. Callers construct it
 * through inflate or bind. bind looks up each child id in order and throws a NullPointerException
 * naming the first missing one. The root appears twice: once as the private value behind getRoot
 * and once as the public rootView field. Both refer to the same ScrollView.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class FragmentRegistrationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView_;

  @NonNull
  public final EditText loginText;

  @NonNull
  public final EditText mailText;

  @NonNull
  public final EditText passText;

  @NonNull
  public final EditText phoneText;

  @NonNull
  public final RelativeLayout progressBar;

  /**
   * This public field is the root ScrollView itself, the same instance getRoot returns, and is not
   * a separate child view.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final LinearLayout singinContainer;

  @NonNull
  public final Button submitButton;

  private FragmentRegistrationBinding(@NonNull ScrollView rootView_, @NonNull EditText loginText,
      @NonNull EditText mailText, @NonNull EditText passText, @NonNull EditText phoneText,
      @NonNull RelativeLayout progressBar, @NonNull ScrollView rootView,
      @NonNull LinearLayout singinContainer, @NonNull Button submitButton) {
    this.rootView_ = rootView_;
    this.loginText = loginText;
    this.mailText = mailText;
    this.passText = passText;
    this.phoneText = phoneText;
    this.progressBar = progressBar;
    this.rootView = rootView;
    this.singinContainer = singinContainer;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView_;
  }

  @NonNull
  public static FragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout's root; with attachToParent true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegistrationBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    // Ids are checked from login_text through submit_button, so a layout lacking both mail_text
    // and submit_button reports mail_text.
    missingId: {
      id = R.id.login_text;
      EditText loginText = ViewBindings.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }

      id = R.id.mail_text;
      EditText mailText = ViewBindings.findChildViewById(rootView, id);
      if (mailText == null) {
        break missingId;
      }

      id = R.id.pass_text;
      EditText passText = ViewBindings.findChildViewById(rootView, id);
      if (passText == null) {
        break missingId;
      }

      id = R.id.phone_text;
      EditText phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast here rather than found by id, so this step has no null check; if the root
      // is not a ScrollView, ClassCastException is thrown before singin_container and
      // submit_button are even checked.
      ScrollView rootView_ = (ScrollView) rootView;

      id = R.id.singin_container;
      LinearLayout singinContainer = ViewBindings.findChildViewById(rootView, id);
      if (singinContainer == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The same ScrollView is passed twice: first as the root behind getRoot, then as the public
      // rootView field.
      return new FragmentRegistrationBinding((ScrollView) rootView, loginText, mailText, passText,
          phoneText, progressBar, rootView_, singinContainer, submitButton);
    }
    // The missing view is reported by its resource name so the message points at the id entry, not
    // a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
