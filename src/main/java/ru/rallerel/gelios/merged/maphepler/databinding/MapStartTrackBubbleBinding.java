/*
 * Holds typed references to the children of the map_start_track_bubble layout: title, description
 * and subdescription TextViews plus an ImageView under a LinearLayout root. Inflation through
 * either inflate overload and direct binding of an existing view meet in bind. That method
 * resolves the children by id one after another and constructs the binding only after all four are
 * found, so the fields are set once and never null.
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

public final class MapStartTrackBubbleBinding implements ViewBinding {
    public final TextView bubbleDescription;
    public final ImageView bubbleImage;
    public final TextView bubbleSubdescription;
    public final TextView bubbleTitle;
    /**
     * Private so the root is reached only through getRoot, which returns it already typed as
     * LinearLayout.
     */
    private final LinearLayout rootView;

    private MapStartTrackBubbleBinding(LinearLayout rootView, TextView bubbleDescription, ImageView bubbleImage, TextView bubbleSubdescription, TextView bubbleTitle) {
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

    public static MapStartTrackBubbleBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static MapStartTrackBubbleBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToParent is handled by addView after inflation rather than by the inflater; when
        // it is true viewGroup has to be a real parent, since addView is called on it.
        View view = layoutInflater.inflate(R.layout.map_start_track_bubble, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static MapStartTrackBubbleBinding bind(View view) {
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
                        // Only this line returns; every other path falls through to the throw
                        // below.
                        return new MapStartTrackBubbleBinding((LinearLayout) view, bubbleDescription, bubbleImage, bubbleSubdescription, bubbleTitle);
                    }
                }
            }
        }
        // For example, if bubble_image is absent, id still holds R.id.bubble_image when the chain
        // stops, and the message names that id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
