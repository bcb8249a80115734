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
public final class TabMapBinding implements ViewBinding {
    /**
     * The root of R.layout.tab_map. bind casts to LinearLayout, so a different root element type
     * in the layout throws ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    private TabMapBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabMapBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tab_map, parent, false);
        // Inflated unattached so parent only supplies layout params. attachToParent true with a
        // null parent throws at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabMapBinding bind(@NonNull View rootView) {
        // The annotation is not enforced at runtime, so a null passed from Java fails here with a
        // named exception.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new TabMapBinding((LinearLayout) rootView);
    }
}
