/*
 * Holds typed references to the views of the test_unit_list layout: a RelativeLayout root, a
 * button, a RecyclerView, a header LinearLayout and a SwipeRefreshLayout. Both inflate overloads
 * end in bind. bind looks up the four children by ID in a fixed order and builds the binding only
 * when all are found; otherwise it throws, naming the first ID it could not find.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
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
public final class TestUnitListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button add;

    @NonNull
    public final RecyclerView expandedListUnitT;

    @NonNull
    public final LinearLayout headerContainer;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshUnitT;

    private TestUnitListBinding(@NonNull RelativeLayout rootView, @NonNull Button add,
            @NonNull RecyclerView expandedListUnitT, @NonNull LinearLayout headerContainer,
            @NonNull SwipeRefreshLayout swipeRefreshUnitT) {
        this.rootView = rootView;
        this.add = add;
        this.expandedListUnitT = expandedListUnitT;
        this.headerContainer = headerContainer;
        this.swipeRefreshUnitT = swipeRefreshUnitT;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TestUnitListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TestUnitListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here makes inflate return the layout root rather than parent, so bind
        // receives the right view, while a non-null parent still supplies layout params. When
        // attachToParent is true, parent must be non-null or addView fails.
        View root = inflater.inflate(R.layout.test_unit_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TestUnitListBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it still holds the ID of the view that was not
        // found.
        int id;
        // Each break skips the constructor and falls through to the throw below. For example, if
        // add is found but expanded_list_unit_t is not, the checks stop there and the message
        // names expanded_list_unit_t.
        missingId: {
            id = R.id.add;
            Button add = ViewBindings.findChildViewById(rootView, id);
            if (add == null) {
                break missingId;
            }

            id = R.id.expanded_list_unit_t;
            RecyclerView expandedListUnitT = ViewBindings.findChildViewById(rootView, id);
            if (expandedListUnitT == null) {
                break missingId;
            }

            id = R.id.header_container;
            LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
            if (headerContainer == null) {
                break missingId;
            }

            id = R.id.swipe_refresh_unit_t;
            SwipeRefreshLayout swipeRefreshUnitT = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshUnitT == null) {
                break missingId;
            }

            return new TestUnitListBinding((RelativeLayout) rootView, add, expandedListUnitT,
                    headerContainer, swipeRefreshUnitT);
        }
        // Converts the numeric ID into its resource name, in package:type/entry form, so the
        // message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
