/*
 * Binds the view_map_location layout, a LinearLayout root with a single ImageButton. Inflation
 * hands the new root to bind. bind requires my_location to be present and throws a
 * NullPointerException naming that ID when it is not.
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
public final class ViewMapLocationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton myLocation;

    private ViewMapLocationBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton myLocation) {
        this.rootView = rootView;
        this.myLocation = myLocation;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewMapLocationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewMapLocationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned view as the layout root for bind;
        // attaching is done afterwards and needs a non-null parent.
        View root = inflater.inflate(R.layout.view_map_location, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewMapLocationBinding bind(@NonNull View rootView) {
        int id;
        // With only one lookup, the one break can leave only from my_location, so the message
        // always names that ID.
        missingId: {
            id = R.id.my_location;
            ImageButton myLocation = ViewBindings.findChildViewById(rootView, id);
            if (myLocation == null) {
                break missingId;
            }

            // Throws ClassCastException if the root of the bound view is not a LinearLayout.
            return new ViewMapLocationBinding((LinearLayout) rootView, myLocation);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
