/*
 * Gives typed access to the views of the item_unit_marker layout, a FrameLayout root holding three
 * ImageViews and a TextView. Both inflate overloads end in bind, which is also the entry point for
 * a view inflated elsewhere. bind looks each child up by id and constructs the instance only when
 * all four exist, so the public fields are never null once an instance is returned.
 */
package ru.rallerel.gelios.merged.maphepler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.merged.maphepler.R;

public final class ItemUnitMarkerBinding implements ViewBinding {
    public final ImageView ivIgnition;
    public final ImageView ivMovingIndication;
    public final ImageView ivUnitIcon;
    private final FrameLayout rootView;
    public final TextView tvInfo;

    private ItemUnitMarkerBinding(FrameLayout rootView, ImageView ivIgnition, ImageView ivMovingIndication, ImageView ivUnitIcon, TextView tvInfo) {
        this.rootView = rootView;
        this.ivIgnition = ivIgnition;
        this.ivMovingIndication = ivMovingIndication;
        this.ivUnitIcon = ivUnitIcon;
        this.tvInfo = tvInfo;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ItemUnitMarkerBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemUnitMarkerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating against viewGroup without attaching lets the parent supply layout params, and
        // the view is then added by hand only when asked; viewGroup must be non-null if
        // attachToParent is true.
        View view = layoutInflater.inflate(R.layout.item_unit_marker, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static ItemUnitMarkerBinding bind(View view) {
        // id holds the view that was looked up last, so the error names the missing one
        int id = R.id.ivIgnition;
        ImageView ivIgnition = (ImageView) ViewBindings.findChildViewById(view, id);
        if (ivIgnition != null) {
            id = R.id.ivMovingIndication;
            ImageView ivMovingIndication = (ImageView) ViewBindings.findChildViewById(view, id);
            if (ivMovingIndication != null) {
                id = R.id.ivUnitIcon;
                ImageView ivUnitIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                if (ivUnitIcon != null) {
                    id = R.id.tvInfo;
                    TextView tvInfo = (TextView) ViewBindings.findChildViewById(view, id);
                    if (tvInfo != null) {
                        // Casting assumes the layout root is a FrameLayout; another root type
                        // would fail here with ClassCastException.
                        return new ItemUnitMarkerBinding((FrameLayout) view, ivIgnition, ivMovingIndication, ivUnitIcon, tvInfo);
                    }
                }
            }
        }
        // Reached when any child is absent; getResourceName renders the numeric id in
        // package:id/entry form, so a missing text view yields a message ending in id/tvInfo.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
