/*
 * Shows the command history of one unit in a pull-to-refresh list, driven by a CmdHistoryPresenter
 * created in the constructor. The unit id travels in the fragment arguments set by getInstanse and
 * is handed to the presenter once the view exists. The presenter has this fragment as its view
 * only between onStart and onStop, and it calls back showProgress and showHistory. A swipe clears
 * the list and asks for the history again.
 */
package ru.rallerel.gelios.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.adapter.CmdHistoryAdapter;
import ru.rallerel.gelios_core.mvp.model.entity.Command;
import ru.rallerel.gelios_core.mvp.presenter.CmdHistoryPresenter;
import ru.rallerel.gelios_core.mvp.presenter.CmdHistoryPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.CmdHistoryView;

public class CommandHistoryActivityFragment extends BaseFragment<CmdHistoryPresenter> implements CmdHistoryView {
    public static final String KEY_ID = "id";


    RecyclerView mListView;
    CmdHistoryAdapter mAdapter;
    SwipeRefreshLayout mSwipeRefresh;
    View progrssBar;
    TextView emptyTextView;
    /**
     * Created in the constructor, and kept across activity recreation because onCreateView retains
     * the instance.
     */
    CmdHistoryPresenter presenter = null;

    public CommandHistoryActivityFragment() {
        presenter = new CmdHistoryPresenterImpl();
    }

    /**
     * Stores the id under KEY_ID so that onViewCreated can read it back.
     */
    public static CommandHistoryActivityFragment getInstanse(long id){
        CommandHistoryActivityFragment instance = new CommandHistoryActivityFragment();

        Bundle arguments = new Bundle();
        arguments.putLong(KEY_ID, id);
        instance.setArguments(arguments);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_command_history, container, false);
        // Retaining the instance keeps the presenter and its state when the activity is recreated.
        setRetainInstance(true);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound before init sets up the list and the refresh listener.
        findView(view);
        init();

        // A missing id reads as -1, and any negative id leaves the presenter without a selected
        // unit.
        long unitID = getArguments().getLong(KEY_ID, -1);
        if(unitID >= 0) {
            presenter.unitSelected(unitID);
        }
    }

    private void findView(View root){
        mListView = (RecyclerView) root.findViewById(R.id.listView);
        mSwipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefresh);
        progrssBar = root.findViewById(R.id.progress_bar);
        emptyTextView = (TextView) root.findViewById(R.id.tvEmptyHistory);
    }

    private void init(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(layoutManager);
        mListView.addItemDecoration(new DividerItemDecoration(getContext(), layoutManager.getOrientation()));
        mAdapter = new CmdHistoryAdapter(getContext());
        mListView.setAdapter(mAdapter);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startLoadData();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The view is attached here and detached in onStop, so presenter callbacks reach the
        // fragment only while it is started.
        presenter.onAttachView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onDetachView();
    }

    private void startLoadData() {
        if (mAdapter != null) {
            // The adapter is cleared first so that the results delivered to showHistory start from
            // an empty list.
            mAdapter.clearData();
        }
        presenter.onGetHistory();
    }

    @Override
    public void showHistory(List<Command> history) {
        mAdapter.addData(history);
        // The empty-history text appears only when the delivered list has no entries.
        int empty = history.isEmpty() ? View.VISIBLE : View.GONE;
        emptyTextView.setVisibility(empty);
    }

    @Override
    public void showProgress(boolean show) {
        // Progress is shown through the swipe-refresh spinner, not through a separate progress
        // bar.
        mSwipeRefresh.setRefreshing(show);
    }
}
