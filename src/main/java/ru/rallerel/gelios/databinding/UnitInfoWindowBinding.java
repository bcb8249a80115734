/*
 * Binds the unit_info_window layout, a FrameLayout root holding a bubble LinearLayout and three
 * TextViews named info, name and sensors. Inflation always ends in bind. bind finds each child by
 * ID and builds the binding only when all four exist; the first ID that is absent is reported in a
 * NullPointerException.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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
public final class UnitInfoWindowBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout bubbleLayout;

    @NonNull
    public final TextView info;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView sensors;

    private UnitInfoWindowBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bubbleLayout,
            @NonNull TextView info, @NonNull TextView name, @NonNull TextView sensors) {
        this.rootView = rootView;
        this.bubbleLayout = bubbleLayout;
        this.info = info;
        this.name = name;
        this.sensors = sensors;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UnitInfoWindowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UnitInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the inflated root instead of attaching it, so bind gets the layout root and not
        // parent; the manual addView afterwards needs a non-null parent.
        View root = inflater.inflate(R.layout.unit_info_window, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UnitInfoWindowBinding bind(@NonNull View rootView) {
        // Tracks the ID being looked up, so the error path can name the child that was missing.
        int id;
        // Lookups run in the order bubble_layout, info, name, sensors, and the first null result
        // breaks out. If only sensors is absent, the three earlier lookups succeed and the message
        // names sensors.
        missingId: {
            id = R.id.bubble_layout;
            LinearLayout bubbleLayout = ViewBindings.findChildViewById(rootView, id);
            if (bubbleLayout == null) {
                break missingId;
            }

            id = R.id.info;
            TextView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.sensors;
            TextView sensors = ViewBindings.findChildViewById(rootView, id);
            if (sensors == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the bound root is not a FrameLayout, even
            // when every child was found.
            return new UnitInfoWindowBinding((FrameLayout) rootView, bubbleLayout, info, name,
                    sensors);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
