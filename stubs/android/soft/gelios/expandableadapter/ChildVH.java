// Stand-in for the maker's expandable-list library (not served): a child row of the legacy TestExpAdapter.
package soft.gelios.expandableadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildVH extends RecyclerView.ViewHolder {

    public ChildVH(View itemView) {
        super(itemView);
    }
}
