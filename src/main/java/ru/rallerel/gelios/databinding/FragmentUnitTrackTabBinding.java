/*
 * Wraps the five required views of the fragment_unit_track_tab layout, under a ConstraintLayout
 * root, in typed final fields. inflate builds the tree, attaches it on request, and hands the root
 * to bind, which finds each child by id in a fixed order and throws a NullPointerException naming
 * the first id it cannot find.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import ru.rallerel.gelios.R;

/**
 * Built only by bind, so all five view fields are non-null.
 */
public final class FragmentUnitTrackTabBinding implements ViewBinding {
   private final ConstraintLayout rootView;

   @NonNull
   public final Button btnBuildTrack;

   @NonNull
   public final ProgressBar progressBar;

   @NonNull
   public final TabLayout tabLayoutDate;

   @NonNull
   public final TextView tvTimeFrom;

   @NonNull
   public final TextView tvTimeTo;

   private FragmentUnitTrackTabBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBuildTrack,
           @NonNull ProgressBar progressBar, @NonNull TabLayout tabLayoutDate, @NonNull TextView tvTimeFrom,
           @NonNull TextView tvTimeTo) {
      this.rootView = rootView;
      this.btnBuildTrack = btnBuildTrack;
      this.progressBar = progressBar;
      this.tabLayoutDate = tabLayoutDate;
      this.tvTimeFrom = tvTimeFrom;
      this.tvTimeTo = tvTimeTo;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static FragmentUnitTrackTabBinding inflate(@NonNull LayoutInflater inflater) {
      // No parent and no attaching; the caller places getRoot in a container itself.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static FragmentUnitTrackTabBinding inflate(@NonNull LayoutInflater inflater,
           @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false so the layout root is returned; the parent only supplies layout
      // params for it.
      View root = inflater.inflate(R.layout.fragment_unit_track_tab, parent, false);
      if (attachToParent) {
         // A null parent with attachToParent true throws a NullPointerException here.
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static FragmentUnitTrackTabBinding bind(@NonNull View rootView) {
      // Each lookup records its id so that a missing view can be reported by name.
      int id;
      // Any null lookup leaves the block with id set to that lookup's resource id.
      missingId: {
         id = R.id.btnBuildTrack;
         Button btnBuildTrack = (Button) ViewBindings.findChildViewById(rootView, id);
         if (btnBuildTrack != null) {
            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar != null) {
               id = R.id.tabLayoutDate;
               TabLayout tabLayoutDate = (TabLayout) ViewBindings.findChildViewById(rootView, id);
               if (tabLayoutDate != null) {
                  id = R.id.tvTimeFrom;
                  TextView tvTimeFrom = (TextView) ViewBindings.findChildViewById(rootView, id);
                  if (tvTimeFrom != null) {
                     id = R.id.tvTimeTo;
                     TextView tvTimeTo = (TextView) ViewBindings.findChildViewById(rootView, id);
                     if (tvTimeTo != null) {
                        // All five views were found; the root cast requires a ConstraintLayout
                        // root.
                        return new FragmentUnitTrackTabBinding((ConstraintLayout) rootView, btnBuildTrack, progressBar, tabLayoutDate, tvTimeFrom, tvTimeTo);
                     }
                  }
               }
            }
         }
         break missingId;
      }
      String missingId = rootView.getResources().getResourceName(id);
      // For example, a layout without btnBuildTrack fails at the first lookup, so the message ends
      // with id/btnBuildTrack and no other view is checked.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
