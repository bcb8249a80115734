/*
 * Binds the content_report layout, keeping fifteen required views under a RelativeLayout root:
 * seven radio buttons, a RadioGroup, an AppCompatSpinner, two buttons, two text views, a
 * LinearLayout and a RelativeLayout with id progress_bar. Both inflate overloads end in bind,
 * which walks the ids in a fixed order and either builds the holder or throws naming the first
 * missing one. No view is optional, so any variant of the layout must contain every id listed.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentReportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton buttonReportTypeHtml;

  @NonNull
  public final RadioButton buttonReportTypePdf;

  @NonNull
  public final RadioButton buttonReportTypeXls;

  @NonNull
  public final Button executeButton;

  @NonNull
  public final RadioButton groupSelectedButton;

  @NonNull
  public final RadioButton objectSelectedButton;

  /**
   * Typed as a RelativeLayout, so callers get a container here, not an android ProgressBar.
   */
  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final Button reportObjectButton;

  @NonNull
  public final TextView reportTargetType;

  @NonNull
  public final AppCompatSpinner reportTemplateSpinner;

  /**
   * Held separately from the radio buttons; bind finds each by its own id and does not check how
   * they are nested.
   */
  @NonNull
  public final RadioGroup reportTypeButtonGroup;

  @NonNull
  public final LinearLayout selectZoneContainer;

  @NonNull
  public final TextView selectedZonesView;

  @NonNull
  public final RadioButton zoneGroupSelectedButton;

  @NonNull
  public final RadioButton zoneSelectedButton;

  /**
   * Private: instances come only from bind, after every view has been found.
   */
  private ContentReportBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton buttonReportTypeHtml, @NonNull RadioButton buttonReportTypePdf,
      @NonNull RadioButton buttonReportTypeXls, @NonNull Button executeButton,
      @NonNull RadioButton groupSelectedButton, @NonNull RadioButton objectSelectedButton,
      @NonNull RelativeLayout progressBar, @NonNull Button reportObjectButton,
      @NonNull TextView reportTargetType, @NonNull AppCompatSpinner reportTemplateSpinner,
      @NonNull RadioGroup reportTypeButtonGroup, @NonNull LinearLayout selectZoneContainer,
      @NonNull TextView selectedZonesView, @NonNull RadioButton zoneGroupSelectedButton,
      @NonNull RadioButton zoneSelectedButton) {
    this.rootView = rootView;
    this.buttonReportTypeHtml = buttonReportTypeHtml;
    this.buttonReportTypePdf = buttonReportTypePdf;
    this.buttonReportTypeXls = buttonReportTypeXls;
    this.executeButton = executeButton;
    this.groupSelectedButton = groupSelectedButton;
    this.objectSelectedButton = objectSelectedButton;
    this.progressBar = progressBar;
    this.reportObjectButton = reportObjectButton;
    this.reportTargetType = reportTargetType;
    this.reportTemplateSpinner = reportTemplateSpinner;
    this.reportTypeButtonGroup = reportTypeButtonGroup;
    this.selectZoneContainer = selectZoneContainer;
    this.selectedZonesView = selectedZonesView;
    this.zoneGroupSelectedButton = zoneGroupSelectedButton;
    this.zoneSelectedButton = zoneSelectedButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root passed to bind, the same view the inflate overloads produced.
    return rootView;
  }

  @NonNull
  public static ContentReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, affects only the layout params of the inflated root; the addView
    // below does the attaching, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.content_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentReportBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks to the throw after this block; the return inside it is the only
    // way out on success.
    missingId: {
      // Lookups run in the order written, so the first missing view decides the message; if both
      // progress_bar and zone_selected_button are absent, the exception names only progress_bar,
      // and zone_selected_button is never searched.
      id = R.id.button_report_type_html;
      RadioButton buttonReportTypeHtml = ViewBindings.findChildViewById(rootView, id);
      if (buttonReportTypeHtml == null) {
        break missingId;
      }

      id = R.id.button_report_type_pdf;
      RadioButton buttonReportTypePdf = ViewBindings.findChildViewById(rootView, id);
      if (buttonReportTypePdf == null) {
        break missingId;
      }

      id = R.id.button_report_type_xls;
      RadioButton buttonReportTypeXls = ViewBindings.findChildViewById(rootView, id);
      if (buttonReportTypeXls == null) {
        break missingId;
      }

      id = R.id.execute_button;
      Button executeButton = ViewBindings.findChildViewById(rootView, id);
      if (executeButton == null) {
        break missingId;
      }

      id = R.id.group_selected_button;
      RadioButton groupSelectedButton = ViewBindings.findChildViewById(rootView, id);
      if (groupSelectedButton == null) {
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

      id = R.id.report_object_button;
      Button reportObjectButton = ViewBindings.findChildViewById(rootView, id);
      if (reportObjectButton == null) {
        break missingId;
      }

      id = R.id.report_target_type;
      TextView reportTargetType = ViewBindings.findChildViewById(rootView, id);
      if (reportTargetType == null) {
        break missingId;
      }

      id = R.id.report_template_spinner;
      // The found view is returned as the declared type of this variable, so the view under this
      // id must be an AppCompatSpinner or a subclass, or the assignment fails with
      // ClassCastException.
      AppCompatSpinner reportTemplateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (reportTemplateSpinner == null) {
        break missingId;
      }

      id = R.id.report_type_button_group;
      RadioGroup reportTypeButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (reportTypeButtonGroup == null) {
        break missingId;
      }

      id = R.id.select_zone_container;
      LinearLayout selectZoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectZoneContainer == null) {
        break missingId;
      }

      id = R.id.selected_zones_view;
      TextView selectedZonesView = ViewBindings.findChildViewById(rootView, id);
      if (selectedZonesView == null) {
        break missingId;
      }

      id = R.id.zone_group_selected_button;
      RadioButton zoneGroupSelectedButton = ViewBindings.findChildViewById(rootView, id);
      if (zoneGroupSelectedButton == null) {
        break missingId;
      }

      id = R.id.zone_selected_button;
      RadioButton zoneSelectedButton = ViewBindings.findChildViewById(rootView, id);
      if (zoneSelectedButton == null) {
        break missingId;
      }

      // Reached only when all fifteen ids resolve; the root is cast to RelativeLayout here, the
      // one point where its type is checked.
      return new ContentReportBinding((RelativeLayout) rootView, buttonReportTypeHtml,
          buttonReportTypePdf, buttonReportTypeXls, executeButton, groupSelectedButton,
          objectSelectedButton, progressBar, reportObjectButton, reportTargetType,
          reportTemplateSpinner, reportTypeButtonGroup, selectZoneContainer, selectedZonesView,
          zoneGroupSelectedButton, zoneSelectedButton);
    }
    // Turns the last id tried into its full resource name and throws it as a NullPointerException,
    // so callers learn of only that one missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
