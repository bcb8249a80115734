/*
 * Binds the unit_marker layout, a FrameLayout holding four image views and a name TextView. bind
 * resolves the children one by one in a fixed order and stops at the first that is missing,
 * throwing with its resource name. The root itself fills two fields, because
 * ViewBindings.findChildViewById searches only the views under rootView and so could not locate an
 * ID placed on the root.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import ru.rallerel.gelios.R;

/**
 * <p>
 * This class has also the root view of the layout that was inflated.
 * <p>
 * To get an instance of this class, use {@link #inflate(LayoutInflater)}, {@link #inflate(LayoutInflater, ViewGroup, boolean)},
 * or {@link #bind(View)}.
 */
@SuppressWarnings("unused")
public final class UnitMarkerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivMarkerSelector;

    @NonNull
    public final ImageView ivMovingIndicator;

    @NonNull
    public final ImageView ivOrderStatusLevel;

    @NonNull
    public final ShapeableImageView ivUnitIcon;

    /**
     * Refers to the same object as rootView, because bind assigns the root itself here instead of
     * searching for it.
     */
    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final TextView tvUnitName;

    private UnitMarkerBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivMarkerSelector,
            @NonNull ImageView ivMovingIndicator, @NonNull ImageView ivOrderStatusLevel,
            @NonNull ShapeableImageView ivUnitIcon, @NonNull FrameLayout rootFrame,
            @NonNull TextView tvUnitName) {
        this.rootView = rootView;
        this.ivMarkerSelector = ivMarkerSelector;
        this.ivMovingIndicator = ivMovingIndicator;
        this.ivOrderStatusLevel = ivOrderStatusLevel;
        this.ivUnitIcon = ivUnitIcon;
        this.rootFrame = rootFrame;
        this.tvUnitName = tvUnitName;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UnitMarkerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A null parent is accepted when attachToParent is false; it is only dereferenced by addView
     * when attaching.
     */
    @NonNull
    public static UnitMarkerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.unit_marker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UnitMarkerBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so the error message after a break names the
        // view that failed.
        int id;
        // Lookups follow the order ivMarkerSelector, ivMovingIndicator, ivOrderStatusLevel,
        // ivUnitIcon, tvUnitName. rootFrame is never searched and therefore cannot trigger the
        // missing-view path. For example, if only tvUnitName is absent, every earlier step
        // succeeds and the thrown message names tvUnitName.
        missingId: {
            id = R.id.ivMarkerSelector;
            ImageView ivMarkerSelector = ViewBindings.findChildViewById(rootView, id);
            if (ivMarkerSelector == null) {
                break missingId;
            }

            id = R.id.ivMovingIndicator;
            ImageView ivMovingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (ivMovingIndicator == null) {
                break missingId;
            }

            id = R.id.ivOrderStatusLevel;
            ImageView ivOrderStatusLevel = ViewBindings.findChildViewById(rootView, id);
            if (ivOrderStatusLevel == null) {
                break missingId;
            }

            id = R.id.ivUnitIcon;
            // The result is assigned as a ShapeableImageView, so the view with this ID must be of
            // that class or a subclass.
            ShapeableImageView ivUnitIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivUnitIcon == null) {
                break missingId;
            }

            // The root view itself is the rootFrame view.
            FrameLayout rootFrame = (FrameLayout) rootView;

            id = R.id.tvUnitName;
            TextView tvUnitName = ViewBindings.findChildViewById(rootView, id);
            if (tvUnitName == null) {
                break missingId;
            }

            // rootView and rootFrame are passed the same object here, cast to FrameLayout twice.
            return new UnitMarkerBinding((FrameLayout) rootView, ivMarkerSelector, ivMovingIndicator, ivOrderStatusLevel, ivUnitIcon, rootFrame, tvUnitName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
