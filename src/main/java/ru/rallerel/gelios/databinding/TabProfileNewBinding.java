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
public final class TabProfileNewBinding implements ViewBinding {
    /**
     * The root of R.layout.tab_profile_new. bind casts to LinearLayout, so that layout's root
     * element must stay a LinearLayout or binding throws ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    private TabProfileNewBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabProfileNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabProfileNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tab_profile_new, parent, false);
        // Inflation does not attach, so parent only supplies layout params. When attachToParent is
        // true, parent must be non-null or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabProfileNewBinding bind(@NonNull View rootView) {
        // @NonNull does not stop null from Java callers, so it is caught here with the parameter
        // name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new TabProfileNewBinding((LinearLayout) rootView);
    }
}
