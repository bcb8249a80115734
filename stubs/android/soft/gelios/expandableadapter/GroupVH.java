// Stand-in for the maker's expandable-list library (not served): the group row of the legacy TestExpAdapter.
package soft.gelios.expandableadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A tap on the row opens or closes the group; expand() and collapse() follow for the looks. */
public class GroupVH extends RecyclerView.ViewHolder {

    TestExpAdapter<?, ?, ?> adapter;

    public GroupVH(View itemView) {
        super(itemView);
        itemView.setOnClickListener(v -> {
            if (adapter != null) adapter.toggleGroup(this);
        });
    }

    public void expand() {
    }

    public void collapse() {
    }
}
