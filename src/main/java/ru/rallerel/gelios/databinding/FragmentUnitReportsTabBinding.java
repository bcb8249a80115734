/*
 * Wraps the seven required views of the fragment_unit_reports_tab layout, under a ConstraintLayout
 * root, in typed final fields. inflate builds the view tree and optionally attaches it, then bind
 * looks up each child by resource id in a fixed order. Only when all seven are found is an
 * instance created; the first missing one is reported by resource name in a NullPointerException.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import ru.rallerel.gelios.R;

/**
 * Instances exist only via bind, so every field is non-null and belongs to the tree under getRoot.
 */
public final class FragmentUnitReportsTabBinding implements ViewBinding {
   private final ConstraintLayout rootView;

   @NonNull
   public final Button btnLoadReport;

   @NonNull
   public final ProgressBar progressBar;

   @NonNull
   public final AppCompatSpinner spinnerTemplate;

   @NonNull
   public final TabLayout tabLayoutDate;

   @NonNull
   public final TextView tvGeofence;

   @NonNull
   public final TextView tvTimeFrom;

   @NonNull
   public final TextView tvTimeTo;

   /**
    * Private; only bind calls it, after all lookups succeed.
    */
   private FragmentUnitReportsTabBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLoadReport,
           @NonNull ProgressBar progressBar, @NonNull AppCompatSpinner spinnerTemplate, @NonNull TabLayout tabLayoutDate,
           @NonNull TextView tvGeofence, @NonNull TextView tvTimeFrom, @NonNull TextView tvTimeTo) {
      this.rootView = rootView;
      this.btnLoadReport = btnLoadReport;
      this.progressBar = progressBar;
      this.spinnerTemplate = spinnerTemplate;
      this.tabLayoutDate = tabLayoutDate;
      this.tvGeofence = tvGeofence;
      this.tvTimeFrom = tvTimeFrom;
      this.tvTimeTo = tvTimeTo;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static FragmentUnitReportsTabBinding inflate(@NonNull LayoutInflater inflater) {
      // No parent and no attaching; the caller adds getRoot to a container itself.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static FragmentUnitReportsTabBinding inflate(@NonNull LayoutInflater inflater,
           @Nullable ViewGroup parent, boolean attachToParent) {
      // Passes false so the layout root, not the parent, is returned; attaching is done below.
      View root = inflater.inflate(R.layout.fragment_unit_reports_tab, parent, false);
      if (attachToParent) {
         // Requires a non-null parent when attachToParent is true, or this throws a
         // NullPointerException.
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static FragmentUnitReportsTabBinding bind(@NonNull View rootView) {
      // Each lookup records its id so that a missing view can be reported by name.
      int id;
      // A failed null check drops to the end of this block with id still naming that lookup.
      missingId: {
         id = R.id.btnLoadReport;
         Button btnLoadReport = (Button) ViewBindings.findChildViewById(rootView, id);
         if (btnLoadReport != null) {
            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar != null) {
               id = R.id.spinnerTemplate;
               // The layout must declare this view as an AppCompatSpinner or a subclass; otherwise
               // the cast throws ClassCastException.
               AppCompatSpinner spinnerTemplate = (AppCompatSpinner) ViewBindings.findChildViewById(rootView, id);
               if (spinnerTemplate != null) {
                  id = R.id.tabLayoutDate;
                  TabLayout tabLayoutDate = (TabLayout) ViewBindings.findChildViewById(rootView, id);
                  if (tabLayoutDate != null) {
                     id = R.id.tvGeofence;
                     TextView tvGeofence = (TextView) ViewBindings.findChildViewById(rootView, id);
                     if (tvGeofence != null) {
                        id = R.id.tvTimeFrom;
                        TextView tvTimeFrom = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (tvTimeFrom != null) {
                           id = R.id.tvTimeTo;
                           TextView tvTimeTo = (TextView) ViewBindings.findChildViewById(rootView, id);
                           if (tvTimeTo != null) {
                              // The root cast requires a ConstraintLayout root view.
                              return new FragmentUnitReportsTabBinding((ConstraintLayout) rootView, btnLoadReport, progressBar, spinnerTemplate, tabLayoutDate, tvGeofence, tvTimeFrom, tvTimeTo);
                           }
                        }
                     }
                  }
               }
            }
         }
         break missingId;
      }
      String missingId = rootView.getResources().getResourceName(id);
      // For example, if tvGeofence is absent, the first four lookups pass, id holds
      // R.id.tvGeofence, and the message ends with id/tvGeofence; tvTimeFrom and tvTimeTo are not
      // checked.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
