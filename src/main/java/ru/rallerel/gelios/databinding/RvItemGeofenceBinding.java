/*
 * Inflates the rv_item_geofence layout and keeps typed references to its four required child
 * views, so callers do not repeat id lookups. Both inflate overloads end in bind, which resolves
 * every child once and then builds an immutable binding. getRoot returns the ConstraintLayout that
 * was bound. If any child id is absent, no binding is created and the exception names the missing
 * resource.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;

public final class RvItemGeofenceBinding implements ViewBinding {
  /**
   * Kept private, so getRoot is the only way to reach it; it is typed as ConstraintLayout because
   * bind casts the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MultiStateButton cbUnit;

  @NonNull
  public final ImageView ivGeofence;

  @NonNull
  public final TextView tvGeofenceName;

  @NonNull
  public final View viewVerticalLine;

  private RvItemGeofenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull MultiStateButton cbUnit, @NonNull ImageView ivGeofence,
      @NonNull TextView tvGeofenceName, @NonNull View viewVerticalLine) {
    this.rootView = rootView;
    this.cbUnit = cbUnit;
    this.ivGeofence = ivGeofence;
    this.tvGeofenceName = tvGeofenceName;
    this.viewVerticalLine = viewVerticalLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemGeofenceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemGeofenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only to build layout params for the root. Attaching is done
    // by the addView below, so when attachToParent is true the parent must be non-null.
    View root = inflater.inflate(R.layout.rv_item_geofence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemGeofenceBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.cbUnit;
      // Lookups run in field order, and the first absent id is the one reported. If both
      // ivGeofence and tvGeofenceName are missing, the message names ivGeofence.
      MultiStateButton cbUnit = ViewBindings.findChildViewById(rootView, id);
      if (cbUnit == null) {
        break missingId;
      }

      id = R.id.ivGeofence;
      ImageView ivGeofence = ViewBindings.findChildViewById(rootView, id);
      if (ivGeofence == null) {
        break missingId;
      }

      id = R.id.tvGeofenceName;
      TextView tvGeofenceName = ViewBindings.findChildViewById(rootView, id);
      if (tvGeofenceName == null) {
        break missingId;
      }

      id = R.id.viewVerticalLine;
      View viewVerticalLine = ViewBindings.findChildViewById(rootView, id);
      if (viewVerticalLine == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a ConstraintLayout.
      return new RvItemGeofenceBinding((ConstraintLayout) rootView, cbUnit, ivGeofence,
          tvGeofenceName, viewVerticalLine);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
