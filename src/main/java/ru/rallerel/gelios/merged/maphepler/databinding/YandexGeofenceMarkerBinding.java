/*
 * Exposes the yandex_geofence_marker layout as an object holding its FrameLayout root and its
 * single TextView, tvGeofenceName. Views made by either inflate overload, or passed in from
 * elsewhere, go through bind, which returns only after finding that child.
 */
package ru.rallerel.gelios.merged.maphepler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.merged.maphepler.R;

public final class YandexGeofenceMarkerBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TextView tvGeofenceName;

    private YandexGeofenceMarkerBinding(FrameLayout rootView, TextView tvGeofenceName) {
        this.rootView = rootView;
        this.tvGeofenceName = tvGeofenceName;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static YandexGeofenceMarkerBinding inflate(LayoutInflater layoutInflater) {
        // No parent and no attaching: the view comes back detached, without layout params from a
        // container.
        return inflate(layoutInflater, null, false);
    }

    public static YandexGeofenceMarkerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.yandex_geofence_marker, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static YandexGeofenceMarkerBinding bind(View view) {
        int id = R.id.tvGeofenceName;
        TextView tvGeofenceName = (TextView) ViewBindings.findChildViewById(view, id);
        if (tvGeofenceName != null) {
            return new YandexGeofenceMarkerBinding((FrameLayout) view, tvGeofenceName);
        }
        // If tvGeofenceName is absent the caller gets a NullPointerException naming that id, never
        // a binding with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
