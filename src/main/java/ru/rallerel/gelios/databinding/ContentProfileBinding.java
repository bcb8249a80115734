/*
 * Holds typed references to the views of the content_profile layout: a ScrollView root with a
 * logout button and balance, email, login and phone rows, each paired with a value TextView.
 * inflate builds the layout and passes its root to bind, which looks up each child by ID and
 * constructs the binding only once all nine are found. If a view is missing, bind stops at the
 * first absent ID and throws a NullPointerException naming that resource. A layout edit that drops
 * or renames an ID therefore fails here, not later at first use.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button logoutButton;

  /**
   * The balance row is a RelativeLayout, while the email, login and phone rows are LinearLayouts.
   */
  @NonNull
  public final RelativeLayout profileBalance;

  @NonNull
  public final TextView profileBalanceVal;

  @NonNull
  public final LinearLayout profileEmail;

  @NonNull
  public final TextView profileEmailVal;

  @NonNull
  public final LinearLayout profileLogin;

  @NonNull
  public final TextView profileLoginVal;

  @NonNull
  public final LinearLayout profilePhone;

  @NonNull
  public final TextView profilePhoneVal;

  private ContentProfileBinding(@NonNull ScrollView rootView, @NonNull Button logoutButton,
      @NonNull RelativeLayout profileBalance, @NonNull TextView profileBalanceVal,
      @NonNull LinearLayout profileEmail, @NonNull TextView profileEmailVal,
      @NonNull LinearLayout profileLogin, @NonNull TextView profileLoginVal,
      @NonNull LinearLayout profilePhone, @NonNull TextView profilePhoneVal) {
    this.rootView = rootView;
    this.logoutButton = logoutButton;
    this.profileBalance = profileBalance;
    this.profileBalanceVal = profileBalanceVal;
    this.profileEmail = profileEmail;
    this.profileEmailVal = profileEmailVal;
    this.profileLogin = profileLogin;
    this.profileLoginVal = profileLoginVal;
    this.profilePhone = profilePhone;
    this.profilePhoneVal = profilePhoneVal;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters are not applied, and the caller must attach
    // the returned view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards lets bind receive the
    // inflated root rather than the parent. parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.content_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentProfileBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it names the view that was not found.
    int id;
    // Each null lookup breaks out of this labelled block, skipping the constructor and reaching
    // the error below. Lookups run in field order, so only the first missing ID is reported.
    missingId: {
      id = R.id.logout_button;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.profile_balance;
      RelativeLayout profileBalance = ViewBindings.findChildViewById(rootView, id);
      if (profileBalance == null) {
        break missingId;
      }

      id = R.id.profile_balance_val;
      TextView profileBalanceVal = ViewBindings.findChildViewById(rootView, id);
      if (profileBalanceVal == null) {
        break missingId;
      }

      id = R.id.profile_email;
      LinearLayout profileEmail = ViewBindings.findChildViewById(rootView, id);
      if (profileEmail == null) {
        break missingId;
      }

      id = R.id.profile_email_val;
      TextView profileEmailVal = ViewBindings.findChildViewById(rootView, id);
      if (profileEmailVal == null) {
        break missingId;
      }

      id = R.id.profile_login;
      LinearLayout profileLogin = ViewBindings.findChildViewById(rootView, id);
      if (profileLogin == null) {
        break missingId;
      }

      id = R.id.profile_login_val;
      TextView profileLoginVal = ViewBindings.findChildViewById(rootView, id);
      if (profileLoginVal == null) {
        break missingId;
      }

      id = R.id.profile_phone;
      LinearLayout profilePhone = ViewBindings.findChildViewById(rootView, id);
      if (profilePhone == null) {
        break missingId;
      }

      id = R.id.profile_phone_val;
      TextView profilePhoneVal = ViewBindings.findChildViewById(rootView, id);
      if (profilePhoneVal == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView; any other root type throws
      // ClassCastException here.
      return new ContentProfileBinding((ScrollView) rootView, logoutButton, profileBalance,
          profileBalanceVal, profileEmail, profileEmailVal, profileLogin, profileLoginVal,
          profilePhone, profilePhoneVal);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
