/*
 * Binds the map_fuel_bubble layout, whose LinearLayout root holds three TextViews and one
 * ImageView, to final fields. A caller either inflates the layout through an inflate overload or
 * passes an already inflated view to bind. bind searches the four children in a fixed order and
 * builds the object only if each is present, otherwise it throws, so a returned binding never
 * carries a null field.
 */
package ru.rallerel.gelios.merged.maphepler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.merged.maphepler.R;

public final class MapFuelBubbleBinding implements ViewBinding {
    public final TextView bubbleDescription;
    public final ImageView bubbleImage;
    public final TextView bubbleSubdescription;
    public final TextView bubbleTitle;
    private final LinearLayout rootView;

    private MapFuelBubbleBinding(LinearLayout rootView, TextView bubbleDescription, ImageView bubbleImage, TextView bubbleSubdescription, TextView bubbleTitle) {
        this.rootView = rootView;
        this.bubbleDescription = bubbleDescription;
        this.bubbleImage = bubbleImage;
        this.bubbleSubdescription = bubbleSubdescription;
        this.bubbleTitle = bubbleTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static MapFuelBubbleBinding inflate(LayoutInflater layoutInflater) {
        // With no parent, the inflater creates no layout params from the root's layout attributes,
        // and the view stays detached for the caller to place.
        return inflate(layoutInflater, null, false);
    }

    public static MapFuelBubbleBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.map_fuel_bubble, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static MapFuelBubbleBinding bind(View view) {
        // id holds the view that was looked up last, so the error names the missing one
        int id = R.id.bubble_description;
        // The first null ends the chain, so ids after the missing one are never searched and only
        // that one reaches the error message.
        TextView bubbleDescription = (TextView) ViewBindings.findChildViewById(view, id);
        if (bubbleDescription != null) {
            id = R.id.bubble_image;
            ImageView bubbleImage = (ImageView) ViewBindings.findChildViewById(view, id);
            if (bubbleImage != null) {
                id = R.id.bubble_subdescription;
                TextView bubbleSubdescription = (TextView) ViewBindings.findChildViewById(view, id);
                if (bubbleSubdescription != null) {
                    id = R.id.bubble_title;
                    TextView bubbleTitle = (TextView) ViewBindings.findChildViewById(view, id);
                    if (bubbleTitle != null) {
                        // The root is cast to LinearLayout, which the layout must use as its top
                        // element.
                        return new MapFuelBubbleBinding((LinearLayout) view, bubbleDescription, bubbleImage, bubbleSubdescription, bubbleTitle);
                    }
                }
            }
        }
        // A missing child surfaces as NullPointerException rather than a null field; the message
        // carries the resource name of the id that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
