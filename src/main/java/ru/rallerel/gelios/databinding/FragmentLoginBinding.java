/*
 * Binds the login screen layout: a ScrollView root holding credential fields, a password toggle,
 * DNS and server controls, action buttons and a progress overlay. inflate builds the tree from
 * fragment_login and hands its root to bind. bind resolves fourteen child ids in a fixed order and
 * throws a NullPointerException naming the first one that is absent. The root is stored twice, as
 * the private root returned by getRoot and as the public rootView field, and both refer to the
 * same ScrollView object.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * Returned by getRoot; it holds the same object as the rootView field below.
   */
  @NonNull
  private final ScrollView root;

  @NonNull
  public final TextView btnFeedback;

  @NonNull
  public final TextView btnInfo;

  @NonNull
  public final ToggleButton dnsButton;

  @NonNull
  public final EditText dnsInput;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final EditText loginText;

  @NonNull
  public final EditText passText;

  @NonNull
  public final ImageView passToggle;

  /**
   * A RelativeLayout found under the progress_bar id, not a ProgressBar widget.
   */
  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final Button registrationButton;

  /**
   * Public handle on the root ScrollView. bind fills it with the very object also stored in root,
   * so the two fields are always identical.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Spinner serverOptions;

  @NonNull
  public final LinearLayout singinContainer;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView tvPrivacyPolicy;

  private FragmentLoginBinding(@NonNull ScrollView root, @NonNull TextView btnFeedback,
      @NonNull TextView btnInfo, @NonNull ToggleButton dnsButton, @NonNull EditText dnsInput,
      @NonNull LinearLayout footer, @NonNull EditText loginText, @NonNull EditText passText,
      @NonNull ImageView passToggle, @NonNull RelativeLayout progressBar,
      @NonNull Button registrationButton, @NonNull ScrollView rootView,
      @NonNull Spinner serverOptions, @NonNull LinearLayout singinContainer,
      @NonNull Button submitButton, @NonNull TextView tvPrivacyPolicy) {
    this.root = root;
    this.btnFeedback = btnFeedback;
    this.btnInfo = btnInfo;
    this.dnsButton = dnsButton;
    this.dnsInput = dnsInput;
    this.footer = footer;
    this.loginText = loginText;
    this.passText = passText;
    this.passToggle = passToggle;
    this.progressBar = progressBar;
    this.registrationButton = registrationButton;
    this.rootView = rootView;
    this.serverOptions = serverOptions;
    this.singinContainer = singinContainer;
    this.submitButton = submitButton;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied only for layout params. With attachToParent true it must be non-null,
    // since addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the id of the first missing one is reported.
    int id;
    // Any break leaves the block with id set to the lookup that failed, skipping every later
    // lookup and the constructor.
    missingId: {
      id = R.id.btn_feedback;
      TextView btnFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnFeedback == null) {
        break missingId;
      }

      id = R.id.btn_info;
      TextView btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.dns_button;
      ToggleButton dnsButton = ViewBindings.findChildViewById(rootView, id);
      if (dnsButton == null) {
        break missingId;
      }

      id = R.id.dns_input;
      EditText dnsInput = ViewBindings.findChildViewById(rootView, id);
      if (dnsInput == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.login_text;
      EditText loginText = ViewBindings.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }

      id = R.id.pass_text;
      EditText passText = ViewBindings.findChildViewById(rootView, id);
      if (passText == null) {
        break missingId;
      }

      id = R.id.pass_toggle;
      ImageView passToggle = ViewBindings.findChildViewById(rootView, id);
      if (passToggle == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.registration_button;
      Button registrationButton = ViewBindings.findChildViewById(rootView, id);
      if (registrationButton == null) {
        break missingId;
      }

      // The root is cast here, between two lookups. A root that is not a ScrollView throws
      // ClassCastException at this point, before server_options and the later ids are checked, so
      // their absence would not be reported.
      ScrollView rootView2 = (ScrollView) rootView;

      id = R.id.server_options;
      Spinner serverOptions = ViewBindings.findChildViewById(rootView, id);
      if (serverOptions == null) {
        break missingId;
      }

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

      id = R.id.tv_privacy_policy;
      // This is the last lookup; passing it means all fourteen children exist and the constructor
      // runs.
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      // The root is passed twice: the cast result fills the private root and rootView2 fills the
      // public rootView field, and both are the same object.
      return new FragmentLoginBinding((ScrollView) rootView, btnFeedback, btnInfo, dnsButton,
          dnsInput, footer, loginText, passText, passToggle, progressBar, registrationButton,
          rootView2, serverOptions, singinContainer, submitButton, tvPrivacyPolicy);
    }
    // Converts the failed id to its full resource name for the message; for example, a layout
    // without pass_toggle yields a message ending in id/pass_toggle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
