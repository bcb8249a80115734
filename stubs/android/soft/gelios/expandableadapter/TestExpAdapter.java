// Stand-in for the maker's expandable-list library (not served): the legacy expandable adapter over a Realm collection.
package soft.gelios.expandableadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.Case;
import io.realm.OrderedRealmCollection;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups of the collection, each followed by its getChildCount() child rows while expanded. With
 * a filter set, a managed collection keeps only the groups whose filterPath field contains it
 * (ignoring case). Group rows have view type 0 and child rows 1.
 */
public abstract class TestExpAdapter<GVH extends GroupVH, CVH extends ChildVH, T>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected String mFilter = "";

    private final OrderedRealmCollection<T> data;
    private final String filterPath;
    private List<T> groups = new ArrayList<>();
    private final Set<T> expanded = new HashSet<>();

    @SuppressWarnings("unchecked")
    public TestExpAdapter(OrderedRealmCollection<T> data, boolean autoUpdate, String filterPath) {
        this.data = data;
        this.filterPath = filterPath;
        if (autoUpdate && data != null && data.isManaged()) {
            if (data instanceof RealmResults) ((RealmResults<T>) data).addChangeListener(results -> setFilter(mFilter));
            if (data instanceof RealmList) ((RealmList<T>) data).addChangeListener(list -> setFilter(mFilter));
        }
        setFilter(mFilter);
    }

    protected abstract int getChildCount(T group);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int groupPosition, T group);

    public abstract void onBindChildViewHolder(CVH holder, int groupPosition, T group, int childPosition);

    public void setFilter(String filter) {
        mFilter = filter == null ? "" : filter;
        if (data == null) {
            groups = new ArrayList<>();
        } else if (mFilter.isEmpty() || filterPath == null || !data.isManaged()) {
            groups = data;
        } else {
            groups = data.where().contains(filterPath, mFilter, Case.INSENSITIVE).findAll();
        }
        notifyDataSetChanged();
    }

    public boolean isGroupExpanded(T group) {
        return expanded.contains(group);
    }

    void toggleGroup(GroupVH holder) {
        int[] row = row(holder.getBindingAdapterPosition());
        if (row == null || row[1] != -1) return;
        T group = groups.get(row[0]);
        int position = holder.getBindingAdapterPosition();
        if (expanded.remove(group)) {
            notifyItemRangeRemoved(position + 1, getChildCount(group));
            holder.collapse();
        } else {
            expanded.add(group);
            notifyItemRangeInserted(position + 1, getChildCount(group));
            holder.expand();
        }
    }

    /** Group index and child index (-1 for the group row itself) of a list position. */
    private int[] row(int position) {
        if (position < 0) return null;
        for (int g = 0; g < groups.size(); g++) {
            if (position == 0) return new int[]{g, -1};
            position--;
            int children = isGroupExpanded(groups.get(g)) ? getChildCount(groups.get(g)) : 0;
            if (position < children) return new int[]{g, position};
            position -= children;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int count = groups.size();
        for (T group : groups) {
            if (isGroupExpanded(group)) count += getChildCount(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return row(position)[1] == -1 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = row(position);
        T group = groups.get(row[0]);
        if (row[1] == -1) {
            ((GroupVH) holder).adapter = this;
            onBindGroupViewHolder((GVH) holder, row[0], group);
        } else {
            onBindChildViewHolder((CVH) holder, row[0], group, row[1]);
        }
    }
}
