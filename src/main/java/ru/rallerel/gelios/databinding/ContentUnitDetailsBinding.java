/*
 * Wraps the inflated content_unit_details layout in one object that holds its root LinearLayout
 * and twenty-one typed child views, so callers reach each widget through a field instead of
 * repeated lookups. Either inflate overload reads the layout resource and hands the resulting root
 * to bind, which can also be used alone on a view that is already inflated. bind looks up every
 * required id in a fixed order and calls the private constructor only when all are found. The
 * first missing id ends the lookups and raises a NullPointerException naming it. Once built, the
 * fields are final and point to views inside the root's hierarchy.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * The content_unit_details View Binding Class.
 * This class implements the <code>ViewBinding</code> interface
 */
public final class ContentUnitDetailsBinding implements ViewBinding {
  
  /** Instance of the <code>View</code> this class represents */
  private final LinearLayout rootView;
  
  /** The close_window_button of content_unit_details */
  @NonNull
  public final ImageView closeWindowButton;
  
  /** The delete_button of content_unit_details */
  @NonNull
  public final Button deleteButton;
  
  /** The driver_name of content_unit_details */
  @NonNull
  public final TextView driverName;
  
  /** The driver_phone of content_unit_details */
  @NonNull
  public final TextView driverPhone;
  
  /** The edit_icon of content_unit_details */
  @NonNull
  public final ImageView editIcon;
  
  /** The info_window_title of content_unit_details */
  @NonNull
  public final TextView infoWindowTitle;
  
  /** The last_time_in_move of content_unit_details */
  @NonNull
  public final TextView lastTimeInMove;
  
  /** The layout_sensor of content_unit_details */
  @NonNull
  public final LinearLayout layoutSensor;
  
  /** The location of content_unit_details */
  @NonNull
  public final TextView location;
  
  /** The mileage of content_unit_details */
  @NonNull
  public final TextView mileage;
  
  /** The mileageContainer of content_unit_details */
  @NonNull
  public final LinearLayout mileageContainer;
  
  /** The name_container of content_unit_details */
  @NonNull
  public final RelativeLayout nameContainer;
  
  /** The name_icon of content_unit_details */
  @NonNull
  public final ImageView nameIcon;
  
  /** The odometer of content_unit_details */
  @NonNull
  public final TextView odometer;
  
  /** The odometerContainer of content_unit_details */
  @NonNull
  public final LinearLayout odometerContainer;
  
  /** The phone of content_unit_details */
  @NonNull
  public final TextView phone;
  
  /** The progress_bar of content_unit_details */
  @NonNull
  public final RelativeLayout progressBar;
  
  /** The satellites of content_unit_details */
  @NonNull
  public final TextView satellites;
  
  /** The speed of content_unit_details */
  @NonNull
  public final TextView speed;
  
  /** The time of content_unit_details */
  @NonNull
  public final TextView time;
  
  /** The unit_name of content_unit_details */
  @NonNull
  public final TextView unitName;
  
  /**
   * Private, so instances come only from bind, which passes a non-null view for every parameter;
   * the argument order must match the call in bind exactly, since several neighbouring parameters
   * share a type and a swap would still compile.
   */
  private ContentUnitDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeWindowButton, @NonNull Button deleteButton,
      @NonNull TextView driverName, @NonNull TextView driverPhone, @NonNull ImageView editIcon,
      @NonNull TextView infoWindowTitle, @NonNull TextView lastTimeInMove,
      @NonNull LinearLayout layoutSensor, @NonNull TextView location, @NonNull TextView mileage,
      @NonNull LinearLayout mileageContainer, @NonNull RelativeLayout nameContainer,
      @NonNull ImageView nameIcon, @NonNull TextView odometer,
      @NonNull LinearLayout odometerContainer, @NonNull TextView phone,
      @NonNull RelativeLayout progressBar, @NonNull TextView satellites, @NonNull TextView speed,
      @NonNull TextView time, @NonNull TextView unitName) {
    // The root is stored apart from the child fields and is exposed only through getRoot.
    this.rootView = rootView;
    this.closeWindowButton = closeWindowButton;
    this.deleteButton = deleteButton;
    this.driverName = driverName;
    this.driverPhone = driverPhone;
    this.editIcon = editIcon;
    this.infoWindowTitle = infoWindowTitle;
    this.lastTimeInMove = lastTimeInMove;
    this.layoutSensor = layoutSensor;
    this.location = location;
    this.mileage = mileage;
    this.mileageContainer = mileageContainer;
    this.nameContainer = nameContainer;
    this.nameIcon = nameIcon;
    this.odometer = odometer;
    this.odometerContainer = odometerContainer;
    this.phone = phone;
    this.progressBar = progressBar;
    this.satellites = satellites;
    this.speed = speed;
    this.time = time;
    this.unitName = unitName;
  }
  
  /**
   *  Returns the root View to be used as the <code>ViewBinding</code> ViewBinding#getRoot().
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that was passed to bind, already cast to LinearLayout there.
    return rootView;
  }
  
  /**
   * Returns the inflated <code>ViewBinding</code><br/>{@code ContentUnitDetailsBinding}.<br/>
   * @param inflater - the <code>LayoutInflater</code>
   * @return {@code ContentUnitDetailsBinding} - inflated <code>ViewBinding</code>
   */
  @NonNull
  public static ContentUnitDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the layout's root gets no layout parameters from a
    // container; callers that need them should use the three-argument overload.
    return inflate(inflater, null, false);
  }
  
  /**
   * Inflates the <code>ViewBinding</code><br/>{@code ContentUnitDetailsBinding}.
   * @param inflater - the <code>LayoutInflater</code>
   * @param parent - the parent <code>View</code>
   * @param attachToParent - true, to attach the <code>ViewBinding</code> to its parent <code>View</code>
   * @return <code>ContentUnitDetailsBinding</code> - inflated <code>ViewBinding</code>
   */
  @NonNull
  public static ContentUnitDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so the call returns the layout's own root rather
    // than the parent; passing parent still lets the root's layout attributes be resolved against
    // it.
    View root = inflater.inflate(R.layout.content_unit_details, parent, false);
    // Attaching is done by hand here; with attachToParent true the parent must be non-null, as
    // addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing view raises its exception even though the root
    // has already been added to parent.
    return bind(root);
  }
  
  /**
   * Binds <code>View</code> to its own <code>ViewBinding</code><br/>{@code ContentUnitDetailsBinding}.
   * @param rootView - the root <code>View</code>
   * @return <code>ContentUnitDetailsBinding</code> - View's own <code>ViewBinding</code>
   */
  @NonNull
  public static ContentUnitDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so when a lookup returns null the break leaves id
    // naming that view; for example, if close_window_button and delete_button are found but
    // driver_name is not, the third break exits with id equal to R.id.driver_name and the later
    // lookups never run.
    missingId: {
      id = R.id.close_window_button;
      // findChildViewById searches the views under rootView and returns null when the id is
      // absent; the result is assigned to the declared type, so a view of another class under this
      // id fails with ClassCastException rather than a null.
      ImageView closeWindowButton = ViewBindings.findChildViewById(rootView, id);
      if (closeWindowButton == null) {
        break missingId;
      }
      
      id = R.id.delete_button;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }
      
      id = R.id.driver_name;
      TextView driverName = ViewBindings.findChildViewById(rootView, id);
      if (driverName == null) {
        break missingId;
      }
      
      id = R.id.driver_phone;
      TextView driverPhone = ViewBindings.findChildViewById(rootView, id);
      if (driverPhone == null) {
        break missingId;
      }
      
      id = R.id.edit_icon;
      ImageView editIcon = ViewBindings.findChildViewById(rootView, id);
      if (editIcon == null) {
        break missingId;
      }
      
      id = R.id.info_window_title;
      TextView infoWindowTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoWindowTitle == null) {
        break missingId;
      }
      
      id = R.id.last_time_in_move;
      TextView lastTimeInMove = ViewBindings.findChildViewById(rootView, id);
      if (lastTimeInMove == null) {
        break missingId;
      }
      
      id = R.id.layout_sensor;
      LinearLayout layoutSensor = ViewBindings.findChildViewById(rootView, id);
      if (layoutSensor == null) {
        break missingId;
      }
      
      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }
      
      id = R.id.mileage;
      TextView mileage = ViewBindings.findChildViewById(rootView, id);
      if (mileage == null) {
        break missingId;
      }
      
      id = R.id.mileageContainer;
      LinearLayout mileageContainer = ViewBindings.findChildViewById(rootView, id);
      if (mileageContainer == null) {
        break missingId;
      }
      
      id = R.id.name_container;
      RelativeLayout nameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }
      
      id = R.id.name_icon;
      ImageView nameIcon = ViewBindings.findChildViewById(rootView, id);
      if (nameIcon == null) {
        break missingId;
      }
      
      id = R.id.odometer;
      TextView odometer = ViewBindings.findChildViewById(rootView, id);
      if (odometer == null) {
        break missingId;
      }
      
      id = R.id.odometerContainer;
      LinearLayout odometerContainer = ViewBindings.findChildViewById(rootView, id);
      if (odometerContainer == null) {
        break missingId;
      }
      
      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }
      
      // progress_bar is looked up as a RelativeLayout, so the layout must declare that id on a
      // RelativeLayout or a subclass of it.
      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      
      id = R.id.satellites;
      TextView satellites = ViewBindings.findChildViewById(rootView, id);
      if (satellites == null) {
        break missingId;
      }
      
      id = R.id.speed;
      TextView speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
        break missingId;
      }
      
      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }
      
      // Last required lookup; reaching the constructor call below means all twenty-one ids were
      // found.
      id = R.id.unit_name;
      TextView unitName = ViewBindings.findChildViewById(rootView, id);
      if (unitName == null) {
        break missingId;
      }
      
      // The root itself is cast to LinearLayout only here, after every child lookup has passed, so
      // a root of another type yields ClassCastException instead of the missing-view error.
      return new ContentUnitDetailsBinding((LinearLayout) rootView, closeWindowButton, deleteButton,
          driverName, driverPhone, editIcon, infoWindowTitle, lastTimeInMove, layoutSensor, location,
          mileage, mileageContainer, nameContainer, nameIcon, odometer, odometerContainer, phone,
          progressBar, satellites, speed, time, unitName);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message, and throws Resources.NotFoundException if the id is
    // not in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
