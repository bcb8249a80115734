/*
 * Inflates or wraps the content_graph_params layout and exposes its two buttons, two LinearLayout
 * containers and RelativeLayout progress container as final fields. Creation runs inflate, then
 * bind, then the private constructor, or bind alone for a root inflated elsewhere. Every child is
 * located and checked in bind, so a returned instance never holds a missing view.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentGraphParamsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button executeButton;

  @NonNull
  public final LinearLayout graphParamsContainer;

  @NonNull
  public final LinearLayout graphParamsSection;

  /**
   * Declared as a RelativeLayout, so the layout element with this ID must be one.
   * findChildViewById returns its result through an unchecked generic type, so a mismatch surfaces
   * as ClassCastException inside bind.
   */
  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final Button reportObjectButton;

  private ContentGraphParamsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button executeButton, @NonNull LinearLayout graphParamsContainer,
      @NonNull LinearLayout graphParamsSection, @NonNull RelativeLayout progressBar,
      @NonNull Button reportObjectButton) {
    this.rootView = rootView;
    this.executeButton = executeButton;
    this.graphParamsContainer = graphParamsContainer;
    this.graphParamsSection = graphParamsSection;
    this.progressBar = progressBar;
    this.reportObjectButton = reportObjectButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentGraphParamsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no container-derived layout
    // parameters until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentGraphParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_graph_params, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, and then parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentGraphParamsBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labeled block. That skips the constructor call and
    // lands on the throw below, with id naming the child that was not found.
    missingId: {
      id = R.id.execute_button;
      Button executeButton = ViewBindings.findChildViewById(rootView, id);
      if (executeButton == null) {
        break missingId;
      }

      id = R.id.graph_params_container;
      LinearLayout graphParamsContainer = ViewBindings.findChildViewById(rootView, id);
      if (graphParamsContainer == null) {
        break missingId;
      }

      id = R.id.graph_params_section;
      LinearLayout graphParamsSection = ViewBindings.findChildViewById(rootView, id);
      if (graphParamsSection == null) {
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

      return new ContentGraphParamsBinding((RelativeLayout) rootView, executeButton,
          graphParamsContainer, graphParamsSection, progressBar, reportObjectButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
