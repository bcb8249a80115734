/*
 * Binds the eight views of fragment_edit_profile to typed fields under a RelativeLayout root. The
 * inflate overloads build the tree and pass its root to bind. bind also accepts a tree that was
 * inflated elsewhere. It looks up each view by id in a fixed order, throws with the resource name
 * of the first id it cannot find, and otherwise returns a binding whose fields are all non-null.
 * The field types are those declared here, and some differ from what the names suggest: ivBack is
 * an ImageButton, layoutBirthDate is a LinearLayout, and progressBar is a RelativeLayout.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * Holds the views of fragment_edit_profile under a RelativeLayout root.
 */
public final class FragmentEditProfileBinding implements ViewBinding {
  /**
   * This root is returned as a RelativeLayout by getRoot. bind casts to that type, so the layout's
   * top-level element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSaveChanges;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etPhone;

  /**
   * This field is typed ImageButton, so ImageButton and ImageView members are available on it even
   * though its name begins with iv.
   */
  @NonNull
  public final ImageButton ivBack;

  /**
   * This field is a LinearLayout container, not a text or button widget. tvBirthDate is looked up
   * separately.
   */
  @NonNull
  public final LinearLayout layoutBirthDate;

  /**
   * This field is typed RelativeLayout, not ProgressBar, so ProgressBar methods cannot be called
   * on it without a cast. It is bound like any other container.
   */
  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final TextView tvBirthDate;

  @NonNull
  public final TextView tvUserName;

  /**
   * The constructor is private, so only bind creates instances, after all eight lookups have
   * succeeded.
   */
  private FragmentEditProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnSaveChanges, @NonNull EditText etEmail, @NonNull EditText etPhone,
      @NonNull ImageButton ivBack, @NonNull LinearLayout layoutBirthDate,
      @NonNull RelativeLayout progressBar, @NonNull TextView tvBirthDate,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.btnSaveChanges = btnSaveChanges;
    this.etEmail = etEmail;
    this.etPhone = etPhone;
    this.ivBack = ivBack;
    this.layoutBirthDate = layoutBirthDate;
    this.progressBar = progressBar;
    this.tvBirthDate = tvBirthDate;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root, which bind expects. The
    // parent, if present, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_edit_profile, parent, false);
    // attachToParent true with a null parent is not supported, because addView is called on
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditProfileBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // The lookup order is btnSaveChanges, etEmail, etPhone, ivBack, layoutBirthDate, progressBar,
    // tvBirthDate, then tvUserName. For example, if etPhone and tvUserName are both missing, the
    // break happens with id set to R.id.etPhone, so only etPhone is reported.
    missingId: {
      id = R.id.btnSaveChanges;
      Button btnSaveChanges = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveChanges == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageButton ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutBirthDate;
      LinearLayout layoutBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutBirthDate == null) {
        break missingId;
      }

      // progressBar is looked up as a RelativeLayout here. The type is inferred from the local
      // variable, so a view of a different class with this id would fail at this assignment.
      id = R.id.progressBar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvBirthDate;
      TextView tvBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthDate == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException. The two
      // EditTexts and the two TextViews must stay in constructor order, since swapping same-typed
      // arguments would still compile.
      return new FragmentEditProfileBinding((RelativeLayout) rootView, btnSaveChanges, etEmail,
          etPhone, ivBack, layoutBirthDate, progressBar, tvBirthDate, tvUserName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
