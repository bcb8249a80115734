/*
 * Wraps the views of the fragment_unit_list layout, whose root must be a RelativeLayout, in one
 * object with a typed final field for each of fourteen required children. The inflate overloads
 * inflate the layout, attach it to a parent only when asked, and hand the root to bind. bind finds
 * each child by resource id in a fixed order and returns a new binding only when none is missing;
 * otherwise it throws a NullPointerException that names the first missing id.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;

/**
 * Only bind constructs this type, so all fourteen public fields are set to views found under the
 * root and none is null.
 */
public final class FragmentUnitListBinding implements ViewBinding {
   /**
    * The RelativeLayout returned by getRoot; unlike the children, it is not looked up by id but
    * cast from the view passed to bind.
    */
   private final RelativeLayout rootView;

   @NonNull
   public final View addDividerViewLeft;

   @NonNull
   public final View addDividerViewRight;

   @NonNull
   public final ImageView addItemView;

   @NonNull
   public final ImageView addZoneView;

   @NonNull
   public final RecyclerView expandedListUnit;

   @NonNull
   public final LinearLayout footerContainer;

   @NonNull
   public final RelativeLayout headerContainer;

   @NonNull
   public final EditText inputUnits;

   @NonNull
   public final ImageView ivFilter;

   @NonNull
   public final View searchDivider;

   @NonNull
   public final MultiStateButton selectAllButton;

   @NonNull
   public final SwipeRefreshLayout swipeRefreshUnit;

   @NonNull
   public final Toolbar toolbar;

   @NonNull
   public final TextView tvEmptyContent;

   /**
    * Private, so instances come only from bind after every lookup has succeeded.
    */
   private FragmentUnitListBinding(@NonNull RelativeLayout rootView, @NonNull View addDividerViewLeft,
           @NonNull View addDividerViewRight, @NonNull ImageView addItemView, @NonNull ImageView addZoneView,
           @NonNull RecyclerView expandedListUnit, @NonNull LinearLayout footerContainer,
           @NonNull RelativeLayout headerContainer, @NonNull EditText inputUnits, @NonNull ImageView ivFilter,
           @NonNull View searchDivider, @NonNull MultiStateButton selectAllButton,
           @NonNull SwipeRefreshLayout swipeRefreshUnit, @NonNull Toolbar toolbar, @NonNull TextView tvEmptyContent) {
      this.rootView = rootView;
      this.addDividerViewLeft = addDividerViewLeft;
      this.addDividerViewRight = addDividerViewRight;
      this.addItemView = addItemView;
      this.addZoneView = addZoneView;
      this.expandedListUnit = expandedListUnit;
      this.footerContainer = footerContainer;
      this.headerContainer = headerContainer;
      this.inputUnits = inputUnits;
      this.ivFilter = ivFilter;
      this.searchDivider = searchDivider;
      this.selectAllButton = selectAllButton;
      this.swipeRefreshUnit = swipeRefreshUnit;
      this.toolbar = toolbar;
      this.tvEmptyContent = tvEmptyContent;
   }

   @Override
   @NonNull
   public RelativeLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static FragmentUnitListBinding inflate(@NonNull LayoutInflater inflater) {
      // Same as the three-argument form with no parent and no attaching; the caller must place
      // getRoot in a container itself.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static FragmentUnitListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
           boolean attachToParent) {
      // Attach is always false here, so the call returns the layout root itself; the parent, if
      // any, is used only to build layout params for it.
      View root = inflater.inflate(R.layout.fragment_unit_list, parent, false);
      if (attachToParent) {
         // With attachToParent true the parent must be non-null, or this call throws a
         // NullPointerException.
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static FragmentUnitListBinding bind(@NonNull View rootView) {
      // Each lookup records its id so that a missing view can be reported by name.
      int id;
      // Each null check that fails falls out to the end of this labeled block, leaving id set to
      // the lookup that failed.
      missingId: {
         id = R.id.addDividerViewLeft;
         View addDividerViewLeft = ViewBindings.findChildViewById(rootView, id);
         if (addDividerViewLeft != null) {
            id = R.id.addDividerViewRight;
            View addDividerViewRight = ViewBindings.findChildViewById(rootView, id);
            if (addDividerViewRight != null) {
               // Several ids are in snake_case while the fields are camelCase, so an error message
               // shows the id spelling, such as add_item_view, not the field name addItemView.
               id = R.id.add_item_view;
               ImageView addItemView = (ImageView) ViewBindings.findChildViewById(rootView, id);
               if (addItemView != null) {
                  id = R.id.add_zone_view;
                  ImageView addZoneView = (ImageView) ViewBindings.findChildViewById(rootView, id);
                  if (addZoneView != null) {
                     id = R.id.expanded_list_unit;
                     RecyclerView expandedListUnit = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                     if (expandedListUnit != null) {
                        id = R.id.footer_container;
                        LinearLayout footerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (footerContainer != null) {
                           id = R.id.header_container;
                           RelativeLayout headerContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                           if (headerContainer != null) {
                              id = R.id.input_units;
                              EditText inputUnits = (EditText) ViewBindings.findChildViewById(rootView, id);
                              if (inputUnits != null) {
                                 id = R.id.iv_filter;
                                 ImageView ivFilter = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                 if (ivFilter != null) {
                                    id = R.id.search_divider;
                                    View searchDivider = ViewBindings.findChildViewById(rootView, id);
                                    if (searchDivider != null) {
                                       id = R.id.select_all_button;
                                       // The cast requires the view with this id to be the app's
                                       // MultiStateButton type; any other type here throws
                                       // ClassCastException, not the missing-view error.
                                       MultiStateButton selectAllButton = (MultiStateButton) ViewBindings.findChildViewById(rootView, id);
                                       if (selectAllButton != null) {
                                          id = R.id.swipe_refresh_unit;
                                          SwipeRefreshLayout swipeRefreshUnit = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
                                          if (swipeRefreshUnit != null) {
                                             id = R.id.toolbar;
                                             Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                                             if (toolbar != null) {
                                                id = R.id.tvEmptyContent;
                                                TextView tvEmptyContent = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (tvEmptyContent != null) {
                                                   // Only reached when all fourteen lookups succeeded;
                                                   // a root that is not a RelativeLayout fails on this
                                                   // cast.
                                                   return new FragmentUnitListBinding((RelativeLayout) rootView, addDividerViewLeft, addDividerViewRight, addItemView, addZoneView, expandedListUnit, footerContainer, headerContainer, inputUnits, ivFilter, searchDivider, selectAllButton, swipeRefreshUnit, toolbar, tvEmptyContent);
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
         // Reached only after a null lookup; views later in the order are not checked.
         break missingId;
      }
      // For example, if swipe_refresh_unit is missing, id still equals R.id.swipe_refresh_unit,
      // and getResourceName turns it into a package:id/swipe_refresh_unit name for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
