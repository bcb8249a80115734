package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.rallerel.gelios.R;

/**
 * <p>
 * This class has also the root view of the layout that was inflated.
 * <p>
 * To get an instance of this class, use {@link #inflate(LayoutInflater)}, {@link #inflate(LayoutInflater, ViewGroup, boolean)},
 * or {@link #bind(View)}.
 */
@SuppressWarnings("unused")
public final class TabMonitoringBinding implements ViewBinding {
    /**
     * The root of R.layout.tab_monitoring. bind casts to LinearLayout, so that layout's root
     * element must remain a LinearLayout or binding throws ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    private TabMonitoringBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabMonitoringBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabMonitoringBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tab_monitoring, parent, false);
        // Inflation never attaches, so parent only supplies layout params. A true attachToParent
        // therefore requires a non-null parent, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabMonitoringBinding bind(@NonNull View rootView) {
        // @NonNull is not checked at runtime, so a null from Java callers is reported here by
        // parameter name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new TabMonitoringBinding((LinearLayout) rootView);
    }
}
