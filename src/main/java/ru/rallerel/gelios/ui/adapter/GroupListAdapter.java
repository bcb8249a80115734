/*
 * Shows unit groups as tappable rows and keeps the selection as one set of group ids and one set
 * of display names. A tap toggles both sets together, updates the row's indicator image level,
 * then notifies the listener. Binding restores the indicator from the id set, so the selection
 * survives row recycling. The multiselect flag only makes the indicator visible; tapping toggles
 * the selection in either case.
 */
package ru.rallerel.gelios.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Set;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios_core.mvp.model.entity.UnitsGroup;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {

    public interface OnItemListItemClick {
        void onMyListItemClick(Long id, String name);

        //null item
        OnItemListItemClick NULL = new OnItemListItemClick() {
            @Override
            public void onMyListItemClick(Long id, String name) {
            }
        };
    }

    private Context mContext;
    private List<UnitsGroup> mData;
    /**
     * Returned live by the getters. The two sets are updated only together, on the same tap.
     */
    private Set<Long> mIds = new ArraySet<>();
    private Set<String> mNames = new ArraySet<>();
    private OnItemListItemClick mOnClickListener;
    private String defaultGropeName;
    private boolean mMultiselect;

    public GroupListAdapter(Context context, List<UnitsGroup> data, OnItemListItemClick onClickListener, boolean multiselect) {
        this.mContext = context;
        this.mData = data;
        this.mOnClickListener = onClickListener;
        defaultGropeName = context.getString(R.string.default_group_name);
        mMultiselect = multiselect;
    }

    public Set<Long> getSelectedIds() {
        return mIds;
    }

    public Set<String> getSelectedNames() {
        return mNames;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_list_view, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        // The indicator view is left in its layout state unless multiselect is on.
        if (mMultiselect) {
            viewHolder.multiselectView.setVisibility(View.VISIBLE);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Long mId;
        private String mName;

        private TextView nameView;
        private ImageView multiselectView;


        ViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.childTextView);
            multiselectView = v.findViewById(R.id.childIndicatorView);


            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mId and mName come from the last bind, so the toggle acts on the group this
                    // holder currently shows.
                    boolean isSelected = getSelectedIds().contains(mId);

                    if (isSelected) {
                        mIds.remove(mId);
                        mNames.remove(mName);
                    } else {
                        mIds.add(mId);
                        mNames.add(mName);
                    }

                    setSelected(!isSelected);

                    mOnClickListener.onMyListItemClick(mId, mName);
                }
            });
        }

        void bind(UnitsGroup item) {
            mId = item.getId();
            mName = item.getTitle();

            // Id 0 is shown with the default group name from resources instead of its title, and
            // that name is what enters the name set.
            if (item.getId() == 0) {
                mName = defaultGropeName;
            }

            setName(mName);
            setSelected(getSelectedIds().contains(mId));
        }

        void setName(String name) {
            nameView.setText(name);
        }

        void setSelected(boolean selected) {
            // Level 1 of the indicator drawable marks a selected row and level 0 an unselected
            // one.
            multiselectView.setImageLevel(selected ? 1 : 0);
        }
    }
}
