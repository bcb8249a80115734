/*
 * Wraps the map_stop_bubble layout, a LinearLayout root with an ImageView and three TextViews, in
 * an object whose final fields point at those children. Callers get an instance from an inflate
 * overload or by passing an existing view to bind, and bind is where every path ends. It returns
 * only when each required child is found and otherwise throws, naming the first id it could not
 * find.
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

public final class MapStopBubbleBinding implements ViewBinding {
    public final TextView bubbleDescription;
    public final ImageView bubbleImage;
    public final TextView bubbleSubdescription;
    public final TextView bubbleTitle;
    private final LinearLayout rootView;

    private MapStopBubbleBinding(LinearLayout rootView, TextView bubbleDescription, ImageView bubbleImage, TextView bubbleSubdescription, TextView bubbleTitle) {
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

    public static MapStopBubbleBinding inflate(LayoutInflater layoutInflater) {
        // Detached inflation with no parent; the caller adds getRoot to a container and supplies
        // its layout params.
        return inflate(layoutInflater, null, false);
    }

    public static MapStopBubbleBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing false to the inflater keeps attaching under this method's control, so the parent
        // only supplies layout params here.
        View view = layoutInflater.inflate(R.layout.map_stop_bubble, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static MapStopBubbleBinding bind(View view) {
        // id holds the view that was looked up last, so the error names the missing one
        int id = R.id.bubble_description;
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
                        // Requires the inflated root to be a LinearLayout; the cast throws
                        // ClassCastException for any other top element.
                        return new MapStopBubbleBinding((LinearLayout) view, bubbleDescription, bubbleImage, bubbleSubdescription, bubbleTitle);
                    }
                }
            }
        }
        // The failure is a NullPointerException whose message carries the readable resource name,
        // not the raw int.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
