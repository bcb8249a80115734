/*
 * Lists zone groups in a RecyclerView and shows a selection indicator on each row. It also keeps
 * the selected ids and names in two sets that the owning fragment reads and changes directly.
 * setFilter swaps the bound list between the full collection and a case-insensitive Realm query on
 * "name". Each row click goes to the OnUnitClicked listener with the row's id and the text shown
 * for it.
 */
package ru.rallerel.gelios.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArraySet;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Case;
import io.realm.OrderedRealmCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;

public class ZoneGroupAdapter extends RecyclerView.Adapter<ZoneGroupAdapter.ViewHolder> implements SelectedAdapter {

    private Context mContext;
    private OrderedRealmCollection<GroupOfZone> mData;
    /**
     * The list that rows are bound from. The constructor replaces the initial empty ArrayList with
     * the full collection, and setFilter later swaps in either that collection or a filtered query
     * result.
     */
    private List<GroupOfZone> mVisibleData = new ArrayList<>();
    private OnUnitClicked mOnClickListener = OnUnitClicked.NULL;
    private boolean mMultiselect;
    private String defaultGropeName;

    public ZoneGroupAdapter(Context context, OrderedRealmCollection<GroupOfZone> data, OnUnitClicked onUnitClicked, boolean multiSelect) {
        mContext = context;
        mData = data;
        mVisibleData = data;
        mOnClickListener = onUnitClicked;
        mMultiselect = multiSelect;
        // Shown instead of the title for the group whose id is 0.
        defaultGropeName = context.getString(R.string.default_geofence_group_name);
    }

    public ZoneGroupAdapter(Context context, OrderedRealmCollection<GroupOfZone> data, OnUnitClicked onUnitClicked) {
        this(context, data, onUnitClicked, false);
    }


    private String mFilter = "";

    /**
     * Returned as the same instance, not a copy. Callers add and remove ids here and then call
     * notifyDataSetChanged, and onBindViewHolder reads it again to set each indicator.
     */
    private Set<Long> mIds = new ArraySet<>();

    @Override
    public Set<Long> getSelectedIds() {
        return mIds;
    }

    private Set<String> mNames = new ArraySet<>();

    @Override
    public Set<String> getSelectedNames() {
        return mNames;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_list_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        // The indicator is only made visible in multiselect mode; otherwise the layout's own
        // visibility applies.
        if (mMultiselect)
            viewHolder.indicator.setVisibility(View.VISIBLE);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        GroupOfZone item = mVisibleData.get(position);
        String name = item.getTitle();

        // For example, a group with id 0 shows the default group name string whatever its title
        // is, and that text is also what a click reports.
        holder.setName(item.getId() == 0 ? defaultGropeName : name);
        holder.mId = item.getId();
        // The indicator is recomputed on every bind, so a recycled holder never keeps a previous
        // row's selection state.
        holder.setSelected(getSelectedIds().contains(holder.mId));
    }

    @Override
    public int getItemCount() {
        return mVisibleData.size();
    }


    @Override
    public void setFilter(String filter) {
        mFilter = filter;
        // Three cases. A non-empty filter over managed, valid data runs a sorted, case-insensitive
        // query. A null or empty filter restores the full collection. A non-empty filter over
        // invalid or unmanaged data changes nothing, and the previous visible list stays bound.
        if (mFilter != null && !mFilter.isEmpty() && isDataValid()) {
            mVisibleData = mData.where()
                    .contains("name", mFilter, Case.INSENSITIVE).sort("name").findAll();
            notifyDataSetChanged();
        } else if (mFilter == null || mFilter.isEmpty()) {
            mVisibleData = mData;
            notifyDataSetChanged();
        }
    }

    private boolean isDataValid() {
        // An unmanaged collection, such as a newly created RealmList, fails this check, so no
        // query is run on it.
        return mData != null && mData.isManaged() && mData.isValid();
    }


    // провайдер вьюхи для списка
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView indicator;
        long mId;

        ViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.childTextView);
            indicator = v.findViewById(R.id.childIndicatorView);
            // Reads mId and the displayed text at click time, so the values are the ones from the
            // latest bind.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickListener.onUnitSelected(mId, nameView.getText().toString());
                }
            });
        }

        void setSelected(boolean on) {
            // Level 1 marks the row as selected and level 0 as not selected.
            indicator.setImageLevel(on ? 1 : 0);
        }

        public void setName(String name) {
            nameView.setText(name);
        }
    }
}
