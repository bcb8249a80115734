/*
 * Binds the views of the notification edit layout to typed fields. Callers reach the name and
 * message inputs, the two target radio buttons, the enter and leave checkboxes, the save button
 * and the progress container without repeated lookups. Both inflate methods end in bind, and bind
 * can also take a root that is already inflated. bind resolves each required id in a fixed order.
 * It either builds the object with every field set or throws before any object exists, so a
 * returned binding never holds a null view.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import ru.rallerel.gelios.R;

/**
 * All fields are final and set once in the private constructor, so a binding stays tied to the one
 * view tree it was bound to; inflating again yields a new binding.
 */
public final class FragmentNotificationEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final RadioButton groupSelectedButton;

  @NonNull
  public final TextInputEditText msgText;

  @NonNull
  public final LinearLayout nameContainer;

  @NonNull
  public final TextInputEditText nameText;

  @NonNull
  public final RadioButton objectSelectedButton;

  /**
   * This field holds the view found under the progress_bar id, which is a RelativeLayout in this
   * layout, so callers work with it as a container and not as a ProgressBar.
   */
  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView selectedTargetView;

  @NonNull
  public final LinearLayout targetContainer;

  @NonNull
  public final LinearLayout typeContainer;

  @NonNull
  public final CheckBox typeEnter;

  @NonNull
  public final CheckBox typeLeave;

  private FragmentNotificationEditBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonContainer, @NonNull RadioButton groupSelectedButton,
      @NonNull TextInputEditText msgText, @NonNull LinearLayout nameContainer,
      @NonNull TextInputEditText nameText, @NonNull RadioButton objectSelectedButton,
      @NonNull RelativeLayout progressBar, @NonNull Button saveButton,
      @NonNull TextView selectedTargetView, @NonNull LinearLayout targetContainer,
      @NonNull LinearLayout typeContainer, @NonNull CheckBox typeEnter,
      @NonNull CheckBox typeLeave) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.groupSelectedButton = groupSelectedButton;
    this.msgText = msgText;
    this.nameContainer = nameContainer;
    this.nameText = nameText;
    this.objectSelectedButton = objectSelectedButton;
    this.progressBar = progressBar;
    this.saveButton = saveButton;
    this.selectedTargetView = selectedTargetView;
    this.targetContainer = targetContainer;
    this.typeContainer = typeContainer;
    this.typeEnter = typeEnter;
    this.typeLeave = typeLeave;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is
    // attached nowhere; the caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because with true the inflater returns the parent
    // rather than the layout's root, and bind would search the wrong view; parent is still passed
    // so the root gets matching layout parameters.
    View root = inflater.inflate(R.layout.fragment_notification_edit, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationEditBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    // Ids are checked in the listed order, so when several views are absent the exception names
    // the first one, for example buttonContainer ahead of msg_text.
    missingId: {
      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.group_selected_button;
      RadioButton groupSelectedButton = ViewBindings.findChildViewById(rootView, id);
      if (groupSelectedButton == null) {
        break missingId;
      }

      id = R.id.msg_text;
      TextInputEditText msgText = ViewBindings.findChildViewById(rootView, id);
      if (msgText == null) {
        break missingId;
      }

      id = R.id.nameContainer;
      LinearLayout nameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextInputEditText nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.object_selected_button;
      RadioButton objectSelectedButton = ViewBindings.findChildViewById(rootView, id);
      if (objectSelectedButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.selected_target_view;
      TextView selectedTargetView = ViewBindings.findChildViewById(rootView, id);
      if (selectedTargetView == null) {
        break missingId;
      }

      id = R.id.targetContainer;
      LinearLayout targetContainer = ViewBindings.findChildViewById(rootView, id);
      if (targetContainer == null) {
        break missingId;
      }

      id = R.id.typeContainer;
      LinearLayout typeContainer = ViewBindings.findChildViewById(rootView, id);
      if (typeContainer == null) {
        break missingId;
      }

      id = R.id.type_enter;
      CheckBox typeEnter = ViewBindings.findChildViewById(rootView, id);
      if (typeEnter == null) {
        break missingId;
      }

      id = R.id.type_leave;
      CheckBox typeLeave = ViewBindings.findChildViewById(rootView, id);
      if (typeLeave == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; another root type fails here
      // with ClassCastException, even after every child was found.
      return new FragmentNotificationEditBinding((RelativeLayout) rootView, buttonContainer,
          groupSelectedButton, msgText, nameContainer, nameText, objectSelectedButton, progressBar,
          saveButton, selectedTargetView, targetContainer, typeContainer, typeEnter, typeLeave);
    }
    // Turns the numeric id into its full resource name, in the form package:id/entry, so the
    // message names the missing view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
