/*
 * Binds the yandex_cluster layout, a FrameLayout root with one TextView, so callers reach that
 * text view as tvCount. Both inflate overloads delegate to bind, which checks the single child and
 * throws if it is absent.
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

public final class YandexClusterBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TextView tvCount;

    private YandexClusterBinding(FrameLayout rootView, TextView tvCount) {
        this.rootView = rootView;
        this.tvCount = tvCount;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static YandexClusterBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static YandexClusterBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent, when given, only shapes layout params; attaching happens through addView,
        // which needs a non-null viewGroup.
        View view = layoutInflater.inflate(R.layout.yandex_cluster, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static YandexClusterBinding bind(View view) {
        int id = R.id.tvCount;
        TextView tvCount = (TextView) ViewBindings.findChildViewById(view, id);
        if (tvCount != null) {
            // With one required child there is no lookup chain; the root must be a FrameLayout for
            // the cast to succeed.
            return new YandexClusterBinding((FrameLayout) view, tvCount);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
