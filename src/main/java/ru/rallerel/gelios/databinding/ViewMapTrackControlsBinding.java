/*
 * Binds the view_map_track_controls layout, a LinearLayout with four ImageButtons for direction,
 * fuel drain, parking and stops. Both inflate overloads end in bind, which looks up the buttons in
 * that order. It builds the binding only when all four are found; otherwise it throws with the
 * resource name of the first missing one.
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
public final class ViewMapTrackControlsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton trackDirection;

    @NonNull
    public final ImageButton trackFuelDrain;

    @NonNull
    public final ImageButton trackParking;

    @NonNull
    public final ImageButton trackStops;

    private ViewMapTrackControlsBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton trackDirection, @NonNull ImageButton trackFuelDrain,
            @NonNull ImageButton trackParking, @NonNull ImageButton trackStops) {
        this.rootView = rootView;
        this.trackDirection = trackDirection;
        this.trackFuelDrain = trackFuelDrain;
        this.trackParking = trackParking;
        this.trackStops = trackStops;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewMapTrackControlsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewMapTrackControlsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view as the inflated root rather than parent, so bind works on
        // the layout itself; a true attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.view_map_track_controls, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewMapTrackControlsBinding bind(@NonNull View rootView) {
        // Updated before each lookup so that, on a break, it identifies the button that was not
        // found.
        int id;
        // A break at any step skips the remaining lookups. If track_fuel_drain is missing,
        // track_parking and track_stops are never searched and the message names track_fuel_drain.
        missingId: {
            id = R.id.track_direction;
            ImageButton trackDirection = ViewBindings.findChildViewById(rootView, id);
            if (trackDirection == null) {
                break missingId;
            }

            id = R.id.track_fuel_drain;
            ImageButton trackFuelDrain = ViewBindings.findChildViewById(rootView, id);
            if (trackFuelDrain == null) {
                break missingId;
            }

            id = R.id.track_parking;
            ImageButton trackParking = ViewBindings.findChildViewById(rootView, id);
            if (trackParking == null) {
                break missingId;
            }

            id = R.id.track_stops;
            ImageButton trackStops = ViewBindings.findChildViewById(rootView, id);
            if (trackStops == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException after all
            // four buttons were found.
            return new ViewMapTrackControlsBinding((LinearLayout) rootView, trackDirection,
                    trackFuelDrain, trackParking, trackStops);
        }
        // getResourceName gives the package:type/entry form of the ID, making the exception text
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
