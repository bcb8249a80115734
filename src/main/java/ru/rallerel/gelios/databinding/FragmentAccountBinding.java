/*
 * Binds the thirty views of the fragment_account layout, under a FrameLayout root, to typed public
 * fields. The inflate overloads build the tree and pass its root to bind. bind resolves every view
 * by id in alphabetical order of field name, stops at the first one that is missing, and throws a
 * NullPointerException naming it. On success, bind passes all thirty views, plus the root, to the
 * private constructor. Callers then read the fields directly; the class holds no other state.
 * Several fields whose names start with btn are TextView or LinearLayout rather than Button, so
 * only members of the declared type are reachable on them.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ru.rallerel.gelios.R;

/**
 * Holds the views of fragment_account under a FrameLayout root.
 */
public final class FragmentAccountBinding implements ViewBinding {
  /**
   * This is the root returned by getRoot. It is the view passed to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * This field is typed TextView, so Button-specific members are not available on it without a
   * cast.
   */
  @NonNull
  public final TextView btnAddBalance;

  /**
   * This row is a LinearLayout, as are btnChangeMapType, btnChangeTrackColor and
   * btnChangeTrackWidth. The ids point at layout containers, not at Button widgets.
   */
  @NonNull
  public final LinearLayout btnChangeAutoUpdateInterval;

  @NonNull
  public final LinearLayout btnChangeMapType;

  @NonNull
  public final TextView btnChangePassword;

  @NonNull
  public final LinearLayout btnChangeTrackColor;

  @NonNull
  public final LinearLayout btnChangeTrackWidth;

  @NonNull
  public final TextView btnFeedback;

  @NonNull
  public final TextView btnLegalInfo;

  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final TextView btnOpenPersonalInfo;

  /**
   * This field is a MaterialCardView from the Material components library. cvBalance below has the
   * same type.
   */
  @NonNull
  public final MaterialCardView cardAvatar;

  /**
   * This is a FrameLayout found inside this layout. Whatever is placed in it lives under this
   * binding's root.
   */
  @NonNull
  public final FrameLayout childFragmentContainer;

  @NonNull
  public final MaterialCardView cvBalance;

  /**
   * This field and divider13 are typed as plain View, so only the base View members are reachable
   * through them.
   */
  @NonNull
  public final View divider12;

  @NonNull
  public final View divider13;

  @NonNull
  public final ImageView ivPaymentHelp;

  @NonNull
  public final ImageView ivProfileAvatar;

  /**
   * This field is the layout's ProgressBar. It is bound like every other view here, and bind
   * requires it to be present.
   */
  @NonNull
  public final ProgressBar pbLoading;

  /**
   * This field and the two switches below are SwitchCompat from AppCompat, so their checked state
   * is read and set through the CompoundButton members.
   */
  @NonNull
  public final SwitchCompat switchAutoUpdate;

  @NonNull
  public final SwitchCompat switchPushNotifications;

  @NonNull
  public final SwitchCompat switchTrafficJam;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvAutoUpdateInterval;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvMapType;

  @NonNull
  public final TextView tvPhoneNumber;

  @NonNull
  public final TextView tvTrackColor;

  @NonNull
  public final TextView tvTrackWidth;

  @NonNull
  public final TextView tvUserName;

  /**
   * The constructor is private, so bind is its only caller. Its thirty-one parameters are in the
   * order bind passes them: the root first, then the fields alphabetically.
   */
  private FragmentAccountBinding(@NonNull FrameLayout rootView, @NonNull TextView btnAddBalance,
      @NonNull LinearLayout btnChangeAutoUpdateInterval, @NonNull LinearLayout btnChangeMapType,
      @NonNull TextView btnChangePassword, @NonNull LinearLayout btnChangeTrackColor,
      @NonNull LinearLayout btnChangeTrackWidth, @NonNull TextView btnFeedback,
      @NonNull TextView btnLegalInfo, @NonNull TextView btnLogout,
      @NonNull TextView btnOpenPersonalInfo, @NonNull MaterialCardView cardAvatar,
      @NonNull FrameLayout childFragmentContainer, @NonNull MaterialCardView cvBalance,
      @NonNull View divider12, @NonNull View divider13, @NonNull ImageView ivPaymentHelp,
      @NonNull ImageView ivProfileAvatar, @NonNull ProgressBar pbLoading,
      @NonNull SwitchCompat switchAutoUpdate, @NonNull SwitchCompat switchPushNotifications,
      @NonNull SwitchCompat switchTrafficJam, @NonNull TextView tvAppVersion,
      @NonNull TextView tvAutoUpdateInterval, @NonNull TextView tvBalance,
      @NonNull TextView tvEmail, @NonNull TextView tvMapType, @NonNull TextView tvPhoneNumber,
      @NonNull TextView tvTrackColor, @NonNull TextView tvTrackWidth,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.btnAddBalance = btnAddBalance;
    this.btnChangeAutoUpdateInterval = btnChangeAutoUpdateInterval;
    this.btnChangeMapType = btnChangeMapType;
    this.btnChangePassword = btnChangePassword;
    this.btnChangeTrackColor = btnChangeTrackColor;
    this.btnChangeTrackWidth = btnChangeTrackWidth;
    this.btnFeedback = btnFeedback;
    this.btnLegalInfo = btnLegalInfo;
    this.btnLogout = btnLogout;
    this.btnOpenPersonalInfo = btnOpenPersonalInfo;
    this.cardAvatar = cardAvatar;
    this.childFragmentContainer = childFragmentContainer;
    this.cvBalance = cvBalance;
    this.divider12 = divider12;
    this.divider13 = divider13;
    this.ivPaymentHelp = ivPaymentHelp;
    this.ivProfileAvatar = ivProfileAvatar;
    this.pbLoading = pbLoading;
    this.switchAutoUpdate = switchAutoUpdate;
    this.switchPushNotifications = switchPushNotifications;
    this.switchTrafficJam = switchTrafficJam;
    this.tvAppVersion = tvAppVersion;
    this.tvAutoUpdateInterval = tvAutoUpdateInterval;
    this.tvBalance = tvBalance;
    this.tvEmail = tvEmail;
    this.tvMapType = tvMapType;
    this.tvPhoneNumber = tvPhoneNumber;
    this.tvTrackColor = tvTrackColor;
    this.tvTrackWidth = tvTrackWidth;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated FrameLayout as the returned view, which bind requires. The
    // parent still shapes its layout params.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // Each lookup sets id before searching, so a break leaves id at the view that failed. For
    // example, if both cvBalance and tvEmail are absent, cvBalance comes first alphabetically. The
    // message names cvBalance, and none of the lookups after it run.
    missingId: {
      id = R.id.btnAddBalance;
      TextView btnAddBalance = ViewBindings.findChildViewById(rootView, id);
      if (btnAddBalance == null) {
        break missingId;
      }

      id = R.id.btnChangeAutoUpdateInterval;
      LinearLayout btnChangeAutoUpdateInterval = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeAutoUpdateInterval == null) {
        break missingId;
      }

      id = R.id.btnChangeMapType;
      LinearLayout btnChangeMapType = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeMapType == null) {
        break missingId;
      }

      id = R.id.btnChangePassword;
      TextView btnChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePassword == null) {
        break missingId;
      }

      id = R.id.btnChangeTrackColor;
      LinearLayout btnChangeTrackColor = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeTrackColor == null) {
        break missingId;
      }

      id = R.id.btnChangeTrackWidth;
      LinearLayout btnChangeTrackWidth = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeTrackWidth == null) {
        break missingId;
      }

      id = R.id.btnFeedback;
      TextView btnFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnFeedback == null) {
        break missingId;
      }

      id = R.id.btnLegalInfo;
      TextView btnLegalInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnLegalInfo == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnOpenPersonalInfo;
      TextView btnOpenPersonalInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenPersonalInfo == null) {
        break missingId;
      }

      id = R.id.cardAvatar;
      MaterialCardView cardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cardAvatar == null) {
        break missingId;
      }

      id = R.id.childFragmentContainer;
      FrameLayout childFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentContainer == null) {
        break missingId;
      }

      id = R.id.cvBalance;
      MaterialCardView cvBalance = ViewBindings.findChildViewById(rootView, id);
      if (cvBalance == null) {
        break missingId;
      }

      // divider12 and divider13 are looked up as plain View, so any view type with these ids
      // passes the check.
      id = R.id.divider12;
      View divider12 = ViewBindings.findChildViewById(rootView, id);
      if (divider12 == null) {
        break missingId;
      }

      id = R.id.divider13;
      View divider13 = ViewBindings.findChildViewById(rootView, id);
      if (divider13 == null) {
        break missingId;
      }

      id = R.id.ivPaymentHelp;
      ImageView ivPaymentHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivPaymentHelp == null) {
        break missingId;
      }

      id = R.id.ivProfileAvatar;
      ImageView ivProfileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileAvatar == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.switchAutoUpdate;
      SwitchCompat switchAutoUpdate = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoUpdate == null) {
        break missingId;
      }

      id = R.id.switchPushNotifications;
      SwitchCompat switchPushNotifications = ViewBindings.findChildViewById(rootView, id);
      if (switchPushNotifications == null) {
        break missingId;
      }

      id = R.id.switchTrafficJam;
      SwitchCompat switchTrafficJam = ViewBindings.findChildViewById(rootView, id);
      if (switchTrafficJam == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvAutoUpdateInterval;
      TextView tvAutoUpdateInterval = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoUpdateInterval == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvMapType;
      TextView tvMapType = ViewBindings.findChildViewById(rootView, id);
      if (tvMapType == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumber;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tvTrackColor;
      TextView tvTrackColor = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackColor == null) {
        break missingId;
      }

      id = R.id.tvTrackWidth;
      TextView tvTrackWidth = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackWidth == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // The root must be a FrameLayout here, or the cast throws ClassCastException. Fifteen of the
      // arguments are TextViews and four are LinearLayouts, so a swapped pair would still compile
      // yet bind the wrong view. Keep this call in the same order as the constructor's parameters.
      return new FragmentAccountBinding((FrameLayout) rootView, btnAddBalance,
          btnChangeAutoUpdateInterval, btnChangeMapType, btnChangePassword, btnChangeTrackColor,
          btnChangeTrackWidth, btnFeedback, btnLegalInfo, btnLogout, btnOpenPersonalInfo,
          cardAvatar, childFragmentContainer, cvBalance, divider12, divider13, ivPaymentHelp,
          ivProfileAvatar, pbLoading, switchAutoUpdate, switchPushNotifications, switchTrafficJam,
          tvAppVersion, tvAutoUpdateInterval, tvBalance, tvEmail, tvMapType, tvPhoneNumber,
          tvTrackColor, tvTrackWidth, tvUserName);
    }
    // getResourceName turns the failing numeric id into its full resource name, so the exception
    // text identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
