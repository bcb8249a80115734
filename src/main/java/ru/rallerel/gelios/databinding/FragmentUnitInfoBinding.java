/*
 * Wraps the views of the fragment_unit_info layout in one object, with a typed final field for
 * each required child. Both inflate overloads inflate that layout, attach it to a parent only when
 * asked, and then pass the root to bind. bind looks up every child by resource id in a fixed order
 * and builds the object only when all of them are present. The first lookup that returns null ends
 * the search and is reported by its resource name in a NullPointerException. The root itself must
 * be a CoordinatorLayout, and it serves both as the value of getRoot and as the coordinator field.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import ru.rallerel.gelios.R;

/**
 * Instances are created only through bind, so every public field refers to a view inside the tree
 * that getRoot returns, and none of them is null.
 */
public final class FragmentUnitInfoBinding implements ViewBinding {
   /**
    * Kept private and exposed only through getRoot; it is the same object that bind stores in
    * coordinator.
    */
   private final CoordinatorLayout rootView;

   @NonNull
   public final LinearLayout bottomSheetContainer;

   @NonNull
   public final ConstraintLayout cardUnitInfo;

   /**
    * Not found by id: bind casts the root itself, so this field and getRoot always refer to the
    * same view.
    */
   @NonNull
   public final CoordinatorLayout coordinator;

   @NonNull
   public final View divider;

   @NonNull
   public final FrameLayout flMovingIndicator;

   @NonNull
   public final ImageView ivIgnition;

   @NonNull
   public final ImageView ivMovingIndicator;

   @NonNull
   public final ImageView ivUnit;

   @NonNull
   public final ProgressBar pbLoading;

   @NonNull
   public final TabLayout tlUnitTabs;

   @NonNull
   public final TextView tvAddress;

   @NonNull
   public final TextView tvDriver;

   @NonNull
   public final TextView tvDurationTime;

   @NonNull
   public final TextView tvFuelLevel;

   @NonNull
   public final TextView tvLastMessageTime;

   @NonNull
   public final TextView tvMovingSpeed;

   @NonNull
   public final TextView tvMovingUnit;

   @NonNull
   public final TextView tvParkingTime;

   @NonNull
   public final TextView tvUnitName;

   @NonNull
   public final View viewThumb;

   @NonNull
   public final ViewPager2 vpContent;

   /**
    * Private so that only bind, after all lookups have succeeded, can create an instance; the
    * arguments are stored as given, in the same order as the fields.
    */
   private FragmentUnitInfoBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout bottomSheetContainer,
           @NonNull ConstraintLayout cardUnitInfo, @NonNull CoordinatorLayout coordinator, @NonNull View divider,
           @NonNull FrameLayout flMovingIndicator, @NonNull ImageView ivIgnition, @NonNull ImageView ivMovingIndicator,
           @NonNull ImageView ivUnit, @NonNull ProgressBar pbLoading, @NonNull TabLayout tlUnitTabs,
           @NonNull TextView tvAddress, @NonNull TextView tvDriver, @NonNull TextView tvDurationTime, @NonNull TextView tvFuelLevel,
           @NonNull TextView tvLastMessageTime, @NonNull TextView tvMovingSpeed, @NonNull TextView tvMovingUnit,
           @NonNull TextView tvParkingTime, @NonNull TextView tvUnitName, @NonNull View viewThumb,
           @NonNull ViewPager2 vpContent) {
      this.rootView = rootView;
      this.bottomSheetContainer = bottomSheetContainer;
      this.cardUnitInfo = cardUnitInfo;
      this.coordinator = coordinator;
      this.divider = divider;
      this.flMovingIndicator = flMovingIndicator;
      this.ivIgnition = ivIgnition;
      this.ivMovingIndicator = ivMovingIndicator;
      this.ivUnit = ivUnit;
      this.pbLoading = pbLoading;
      this.tlUnitTabs = tlUnitTabs;
      this.tvAddress = tvAddress;
      this.tvDriver = tvDriver;
      this.tvDurationTime = tvDurationTime;
      this.tvFuelLevel = tvFuelLevel;
      this.tvLastMessageTime = tvLastMessageTime;
      this.tvMovingSpeed = tvMovingSpeed;
      this.tvMovingUnit = tvMovingUnit;
      this.tvParkingTime = tvParkingTime;
      this.tvUnitName = tvUnitName;
      this.viewThumb = viewThumb;
      this.vpContent = vpContent;
   }

   @Override
   @NonNull
   public CoordinatorLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static FragmentUnitInfoBinding inflate(@NonNull LayoutInflater inflater) {
      // Equivalent to the three-argument form with a null parent and no attaching, so the caller
      // must add getRoot to a container itself.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static FragmentUnitInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
           boolean attachToParent) {
      // The inflater is always told not to attach, even when attachToParent is true, so it returns
      // the layout's own root rather than the parent; the parent is still passed so that layout
      // params suited to it are built for the root.
      View root = inflater.inflate(R.layout.fragment_unit_info, parent, false);
      if (attachToParent) {
         // Attaching is done by hand here; a null parent combined with attachToParent set to true
         // fails with a NullPointerException on this call.
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static FragmentUnitInfoBinding bind(@NonNull View rootView) {
      // Each lookup records its id so that a missing view can be reported by name.
      int id;
      // The labeled block lets every failed null check fall through to the code after it, with id
      // still holding the resource id of the lookup that failed; only the innermost branch
      // returns.
      missingId: {
         id = R.id.bottomSheetContainer;
         // Each cast assumes the layout declares that view type; a view with the right id but
         // another type raises ClassCastException here instead of the missing-view error.
         LinearLayout bottomSheetContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
         if (bottomSheetContainer != null) {
            id = R.id.cardUnitInfo;
            ConstraintLayout cardUnitInfo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (cardUnitInfo != null) {
               // No lookup for the coordinator: the root is cast directly, so bind requires a
               // CoordinatorLayout root, and any other root type throws ClassCastException.
               CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

               id = R.id.divider;
               // Kept as a plain View, so no cast is needed and any view type with this id is
               // accepted.
               View divider = ViewBindings.findChildViewById(rootView, id);
               if (divider != null) {
                  id = R.id.flMovingIndicator;
                  FrameLayout flMovingIndicator = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                  if (flMovingIndicator != null) {
                     id = R.id.ivIgnition;
                     ImageView ivIgnition = (ImageView) ViewBindings.findChildViewById(rootView, id);
                     if (ivIgnition != null) {
                        id = R.id.ivMovingIndicator;
                        ImageView ivMovingIndicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (ivMovingIndicator != null) {
                           id = R.id.ivUnit;
                           ImageView ivUnit = (ImageView) ViewBindings.findChildViewById(rootView, id);
                           if (ivUnit != null) {
                              id = R.id.pbLoading;
                              ProgressBar pbLoading = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                              if (pbLoading != null) {
                                 id = R.id.tlUnitTabs;
                                 TabLayout tlUnitTabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
                                 if (tlUnitTabs != null) {
                                    id = R.id.tvAddress;
                                    TextView tvAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (tvAddress != null) {
                                       id = R.id.tvDriver;
                                       TextView tvDriver = (TextView) ViewBindings.findChildViewById(rootView, id);
                                       if (tvDriver != null) {
                                          id = R.id.tvDurationTime;
                                          TextView tvDurationTime = (TextView) ViewBindings.findChildViewById(rootView, id);
                                          if (tvDurationTime != null) {
                                             id = R.id.tvFuelLevel;
                                             TextView tvFuelLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                             if (tvFuelLevel != null) {
                                                id = R.id.tvLastMessageTime;
                                                TextView tvLastMessageTime = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (tvLastMessageTime != null) {
                                                   id = R.id.tvMovingSpeed;
                                                   TextView tvMovingSpeed = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                   if (tvMovingSpeed != null) {
                                                      id = R.id.tvMovingUnit;
                                                      TextView tvMovingUnit = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                      if (tvMovingUnit != null) {
                                                         id = R.id.tvParkingTime;
                                                         TextView tvParkingTime = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                         if (tvParkingTime != null) {
                                                            id = R.id.tvUnitName;
                                                            TextView tvUnitName = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (tvUnitName != null) {
                                                               id = R.id.viewThumb;
                                                               // Like divider, accepted as any View type without a
                                                               // cast.
                                                               View viewThumb = ViewBindings.findChildViewById(rootView, id);
                                                               if (viewThumb != null) {
                                                                  id = R.id.vpContent;
                                                                  ViewPager2 vpContent = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
                                                                  if (vpContent != null) {
                                                                     // Reached only when all twenty lookups found a view;
                                                                     // the root cast repeats the one already done for
                                                                     // coordinator, so it cannot fail here.
                                                                     return new FragmentUnitInfoBinding((CoordinatorLayout) rootView, bottomSheetContainer, cardUnitInfo, coordinator, divider, flMovingIndicator, ivIgnition, ivMovingIndicator, ivUnit, pbLoading, tlUnitTabs, tvAddress, tvDriver, tvDurationTime, tvFuelLevel, tvLastMessageTime, tvMovingSpeed, tvMovingUnit, tvParkingTime, tvUnitName, viewThumb, vpContent);
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
         // Reached only when some lookup returned null; views after that one in the order are
         // never checked, so only the first missing view is reported.
         break missingId;
      }
      // Converts the numeric id into its full resource name, of the form package:id/entry; for
      // example, if tvDriver is absent, the lookups stop after tvAddress succeeded, id holds
      // R.id.tvDriver, and the message ends with id/tvDriver.
      String missingId = rootView.getResources().getResourceName(id);
      // This exception propagates out of bind and out of both inflate overloads, so no partly
      // built binding is ever returned.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
