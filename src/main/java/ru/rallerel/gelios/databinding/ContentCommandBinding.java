/*
 * Binds the content_command layout: a RelativeLayout root with build and history buttons, a
 * command EditText, a report template spinner and a RelativeLayout under the progress_bar id.
 * Inflate produces the tree, and bind maps the snake_case layout ids to the camelCase fields. It
 * checks each id in turn and throws on the first one that is absent.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentCommandBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buildButton;

  @NonNull
  public final EditText commandEditText;

  @NonNull
  public final Button historyButton;

  /**
   * Although it is named for a progress bar, this is a RelativeLayout; bind throws
   * ClassCastException if the view with this id has a different type.
   */
  @NonNull
  public final RelativeLayout progressBar;

  /**
   * An AppCompatSpinner, so the view under report_template_spinner must be that class or a
   * subclass.
   */
  @NonNull
  public final AppCompatSpinner reportTemplateSpinner;

  private ContentCommandBinding(@NonNull RelativeLayout rootView, @NonNull Button buildButton,
      @NonNull EditText commandEditText, @NonNull Button historyButton,
      @NonNull RelativeLayout progressBar, @NonNull AppCompatSpinner reportTemplateSpinner) {
    this.rootView = rootView;
    this.buildButton = buildButton;
    this.commandEditText = commandEditText;
    this.historyButton = historyButton;
    this.progressBar = progressBar;
    this.reportTemplateSpinner = reportTemplateSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCommandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCommandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params; attaching is left to the addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.content_command, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCommandBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      // buildButton is looked up under R.id.build_button; as with the other fields, id is set
      // first so that a failure reports it.
      id = R.id.build_button;
      Button buildButton = ViewBindings.findChildViewById(rootView, id);
      if (buildButton == null) {
        break missingId;
      }

      id = R.id.command_edit_text;
      EditText commandEditText = ViewBindings.findChildViewById(rootView, id);
      if (commandEditText == null) {
        break missingId;
      }

      id = R.id.history_button;
      Button historyButton = ViewBindings.findChildViewById(rootView, id);
      if (historyButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.report_template_spinner;
      AppCompatSpinner reportTemplateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (reportTemplateSpinner == null) {
        break missingId;
      }

      // The root cast assumes a RelativeLayout top element.
      return new ContentCommandBinding((RelativeLayout) rootView, buildButton, commandEditText,
          historyButton, progressBar, reportTemplateSpinner);
    }
    // Resolves the stored id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
