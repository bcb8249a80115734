/*
 * Binds the view_map_zoom layout, whose LinearLayout root also serves as the zoomBlock field, plus
 * zoom in and zoom out ImageButtons. bind takes zoomBlock from the root directly and looks up only
 * the two buttons. It throws naming the first of them that is missing.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * <p>
 * This class has also the root view of the layout that was inflated.
 * <p>
 * To get an instance of this class, use {@link #inflate(LayoutInflater)}, {@link #inflate(LayoutInflater, ViewGroup, boolean)},
 * or {@link #bind(View)}.
 */
@SuppressWarnings("unused")
public final class ViewMapZoomBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView, since bind casts the root itself rather than searching for this
     * view.
     */
    @NonNull
    public final LinearLayout zoomBlock;

    @NonNull
    public final ImageButton zoomIn;

    @NonNull
    public final ImageButton zoomOut;

    private ViewMapZoomBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout zoomBlock,
            @NonNull ImageButton zoomIn, @NonNull ImageButton zoomOut) {
        this.rootView = rootView;
        this.zoomBlock = zoomBlock;
        this.zoomIn = zoomIn;
        this.zoomOut = zoomOut;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewMapZoomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewMapZoomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so the layout root, not parent, reaches bind; parent must be
        // non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.view_map_zoom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewMapZoomBinding bind(@NonNull View rootView) {
        int id;
        // zoomBlock is taken before any lookup and cannot cause a break; a root that is not a
        // LinearLayout throws ClassCastException first. Only zoom_in and zoom_out can be reported
        // missing, in that order.
        missingId: {
            // The root view itself is the zoomBlock view.
            LinearLayout zoomBlock = (LinearLayout) rootView;

            id = R.id.zoom_in;
            ImageButton zoomIn = ViewBindings.findChildViewById(rootView, id);
            if (zoomIn == null) {
                break missingId;
            }

            id = R.id.zoom_out;
            ImageButton zoomOut = ViewBindings.findChildViewById(rootView, id);
            if (zoomOut == null) {
                break missingId;
            }

            // rootView and zoomBlock receive the same LinearLayout instance.
            return new ViewMapZoomBinding((LinearLayout) rootView, zoomBlock, zoomIn, zoomOut);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
