/*
 * Inflates or wraps the content_driving_quality layout and caches typed references to its two
 * buttons, its EditText and its RelativeLayout progress container. Both inflate overloads end in
 * bind, which resolves every child once. After that, callers read plain fields, and a layout
 * lacking any of the four children fails at bind time instead of on first use.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentDrivingQualityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button executeButton;

  @NonNull
  public final EditText maxSpeedEv;

  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final Button reportObjectButton;

  /**
   * Private, so instances come only from bind, and only after each argument has been checked
   * non-null.
   */
  private ContentDrivingQualityBinding(@NonNull RelativeLayout rootView,
      @NonNull Button executeButton, @NonNull EditText maxSpeedEv,
      @NonNull RelativeLayout progressBar, @NonNull Button reportObjectButton) {
    this.rootView = rootView;
    this.executeButton = executeButton;
    this.maxSpeedEv = maxSpeedEv;
    this.progressBar = progressBar;
    this.reportObjectButton = reportObjectButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDrivingQualityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentDrivingQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters for that container, while false
    // stops it from attaching. Attaching separately keeps root equal to the layout's own root for
    // bind. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.content_driving_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentDrivingQualityBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.execute_button;
      Button executeButton = ViewBindings.findChildViewById(rootView, id);
      if (executeButton == null) {
        break missingId;
      }

      id = R.id.max_speed_ev;
      EditText maxSpeedEv = ViewBindings.findChildViewById(rootView, id);
      if (maxSpeedEv == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.report_object_button;
      Button reportObjectButton = ViewBindings.findChildViewById(rootView, id);
      if (reportObjectButton == null) {
        break missingId;
      }

      return new ContentDrivingQualityBinding((RelativeLayout) rootView, executeButton,
          maxSpeedEv, progressBar, reportObjectButton);
    }
    // id still holds the last ID tried, so the message names the first absent child in lookup
    // order. With max_speed_ev and progress_bar both absent, only max_speed_ev is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
