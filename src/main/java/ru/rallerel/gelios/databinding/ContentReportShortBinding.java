package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * The content_report_short View Binding Class.
 * This class implements the <code>ViewBinding</code> interface
 */
public final class ContentReportShortBinding implements ViewBinding {
  
  /** Instance of the <code>View</code> this class represents */
  private final RelativeLayout rootView;
  
  /** The build_button of content_report_short */
  @NonNull
  public final Button buildButton;
  
  /** The progress_bar of content_report_short */
  @NonNull
  public final RelativeLayout progressBar;
  
  /** The report_from_date_button of content_report_short */
  @NonNull
  public final Button reportFromDateButton;
  
  /** The report_from_time_button of content_report_short */
  @NonNull
  public final Button reportFromTimeButton;
  
  /** The report_template_spinner of content_report_short */
  @NonNull
  public final AppCompatSpinner reportTemplateSpinner;
  
  /** The report_to_date_button of content_report_short */
  @NonNull
  public final Button reportToDateButton;
  
  /** The report_to_time_button of content_report_short */
  @NonNull
  public final Button reportToTimeButton;
  
  /** The select_zone_container of content_report_short */
  @NonNull
  public final LinearLayout selectZoneContainer;
  
  /** The selected_zones_view of content_report_short */
  @NonNull
  public final TextView selectedZonesView;
  
  /**
   * Only bind() calls this, and only after every lookup has returned a view, so no field of a
   * built instance is ever null.
   */
  private ContentReportShortBinding(@NonNull RelativeLayout rootView, @NonNull Button buildButton,
      @NonNull RelativeLayout progressBar, @NonNull Button reportFromDateButton,
      @NonNull Button reportFromTimeButton, @NonNull AppCompatSpinner reportTemplateSpinner,
      @NonNull Button reportToDateButton, @NonNull Button reportToTimeButton,
      @NonNull LinearLayout selectZoneContainer, @NonNull TextView selectedZonesView) {
    this.rootView = rootView;
    this.buildButton = buildButton;
    this.progressBar = progressBar;
    this.reportFromDateButton = reportFromDateButton;
    this.reportFromTimeButton = reportFromTimeButton;
    this.reportTemplateSpinner = reportTemplateSpinner;
    this.reportToDateButton = reportToDateButton;
    this.reportToTimeButton = reportToTimeButton;
    this.selectZoneContainer = selectZoneContainer;
    this.selectedZonesView = selectedZonesView;
  }
  
  /**
   *  Returns the root View to be used as the <code>ViewBinding</code> ViewBinding#getRoot().
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same view that was passed to bind(), typed as RelativeLayout; no copy is made.
    return rootView;
  }
  
  /**
   * Returns the inflated <code>ViewBinding</code><br/>{@code ContentReportShortBinding}.<br/>
   * @param inflater - the <code>LayoutInflater</code>
   * @return {@code ContentReportShortBinding} - inflated <code>ViewBinding</code>
   */
  @NonNull
  public static ContentReportShortBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_* attributes have nothing to be resolved against, and
    // the view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }
  
  /**
   * Inflates the <code>ViewBinding</code><br/>{@code ContentReportShortBinding}.
   * @param inflater - the <code>LayoutInflater</code>
   * @param parent - the parent <code>View</code>
   * @param attachToParent - true, to attach the <code>ViewBinding</code> to its parent <code>View</code>
   * @return <code>ContentReportShortBinding</code> - inflated <code>ViewBinding</code>
   */
  @NonNull
  public static ContentReportShortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout_* attributes be resolved against it, while false stops
    // the inflater from attaching; the attach happens below instead.
    View root = inflater.inflate(R.layout.content_report_short, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind() runs after any attach, so a missing view still throws with the root already added to
    // parent.
    return bind(root);
  }
  
  /**
   * Binds <code>View</code> to its own <code>ViewBinding</code><br/>{@code ContentReportShortBinding}.
   * @param rootView - the root <code>View</code>
   * @return <code>ContentReportShortBinding</code> - View's own <code>ViewBinding</code>
   */
  @NonNull
  public static ContentReportShortBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is reassigned before each lookup, so when the block is left the message names the first
    // view absent, in this order. Lookups search only below rootView, never rootView itself.
    missingId: {
      id = R.id.build_button;
      // If a view with this id exists but is not a Button, the assignment throws
      // ClassCastException before the null check is reached.
      Button buildButton = ViewBindings.findChildViewById(rootView, id);
      if (buildButton == null) {
        break missingId;
      }
      
      id = R.id.progress_bar;
      // The layout's progress_bar must be a RelativeLayout, or this assignment throws
      // ClassCastException.
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      
      id = R.id.report_from_date_button;
      Button reportFromDateButton = ViewBindings.findChildViewById(rootView, id);
      if (reportFromDateButton == null) {
        break missingId;
      }
      
      id = R.id.report_from_time_button;
      Button reportFromTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (reportFromTimeButton == null) {
        break missingId;
      }
      
      id = R.id.report_template_spinner;
      // The view must be an AppCompatSpinner or a subclass of it; a plain Spinner fails the cast.
      AppCompatSpinner reportTemplateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (reportTemplateSpinner == null) {
        break missingId;
      }
      
      id = R.id.report_to_date_button;
      Button reportToDateButton = ViewBindings.findChildViewById(rootView, id);
      if (reportToDateButton == null) {
        break missingId;
      }
      
      id = R.id.report_to_time_button;
      Button reportToTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (reportToTimeButton == null) {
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
      
      // The root of the layout must be a RelativeLayout; any other root class throws
      // ClassCastException here.
      return new ContentReportShortBinding((RelativeLayout) rootView, buildButton, progressBar,
          reportFromDateButton, reportFromTimeButton, reportTemplateSpinner, reportToDateButton,
          reportToTimeButton, selectZoneContainer, selectedZonesView);
    }
    // getResourceName returns the "package:id/entry" form, so the message ends like
    // ":id/selected_zones_view".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, not an inflation error, so code catching
    // failures must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
