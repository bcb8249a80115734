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
public final class TabProfileBinding implements ViewBinding {
    /**
     * The root of R.layout.tab_profile. bind casts to LinearLayout, so changing that layout's root
     * element type throws ClassCastException at bind.
     */
    @NonNull
    private final LinearLayout rootView;

    private TabProfileBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tab_profile, parent, false);
        // The view is inflated unattached so parent only supplies layout params. attachToParent
        // true with a null parent throws here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabProfileBinding bind(@NonNull View rootView) {
        // The annotation is not enforced at runtime, so a Java caller's null is rejected here with
        // a named exception.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new TabProfileBinding((LinearLayout) rootView);
    }
}
