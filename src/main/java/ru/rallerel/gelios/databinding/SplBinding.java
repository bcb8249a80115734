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
public final class SplBinding implements ViewBinding {
    /**
     * The root of R.layout.spl. bind casts to LinearLayout, so that layout's root element must be
     * a LinearLayout or binding throws ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    private SplBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SplBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SplBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.spl, parent, false);
        // The view is inflated unattached so parent only supplies layout params. With
        // attachToParent true, parent must be non-null or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplBinding bind(@NonNull View rootView) {
        // @NonNull is not checked at runtime, so a null from Java callers is rejected here with a
        // named exception.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new SplBinding((LinearLayout) rootView);
    }
}
