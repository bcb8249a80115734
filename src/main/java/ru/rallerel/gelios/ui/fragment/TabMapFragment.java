/*
 * Hosts the map tab. The first resume adds a MapFragment child under tag "cf" in content_frame,
 * and later calls swap a track or unit detail fragment into sliding_frame under tag "sf". The
 * toolbar title is a format string filled with the user's balance. It starts as "-" and is
 * refilled each time the ProfilePresenter hands user data to showUserData, which is requested on
 * start and on tab selection. Between onResume and onPause the fragment listens on the default
 * EventBus for DeleteUnitEvent, so panels showing a removed unit can be closed.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.MainActivity;
import ru.rallerel.gelios.ui.events.DeleteUnitEvent;
import ru.rallerel.gelios_core.mvp.model.entity.User;
import ru.rallerel.gelios_core.mvp.presenter.ProfilePresenter;
import ru.rallerel.gelios_core.mvp.presenter.ProfilePresenterImpl;
import ru.rallerel.gelios_core.mvp.views.ProfileView;

/**
 * Map tab: hosts the map and a sliding panel (unit details or track),
 * and shows the user's balance in the toolbar title.
 * The hosting Activity must be {@link MainActivity}.
 */
public class TabMapFragment extends BaseFragment<ProfilePresenter> implements TabFragment,  ProfileView{
    private Logger logger = LoggerFactory.getLogger(TabMapFragment.class);

    /**
     * Map child. onResume finds it by tag "cf" or creates it, and the DeleteUnitEvent handler
     * reads it.
     */
    private MapFragment mContentLayoutFragment;
    /**
     * Current sliding-panel child (tag "sf"). It is null until a panel is shown or restored by
     * tag.
     */
    private Fragment mSlidingFragment;

    private View mLeftToolBarButton;
    private View mRightToolBarButton;

    TextView toolbarTitle;
    /**
     * Format pattern with one placeholder, which receives either the balance or "-". findViews
     * loads it from tab_map_title.
     */
    String titleString;

    // Placeholder that is always disposed; no periodic balance update is running
    Disposable balanceSub = new Disposable() {
        @Override
        public void dispose() {
        }
        @Override
        public boolean isDisposed() {
            return true;
        }
    };


    public TabMapFragment() {
        // Resource id for the tab button; onCreate later sets a different id.
        setTitleResourceId(R.string.tab_button_map);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked at attach so the casts to MainActivity in the toolbar click handlers cannot fail
        // later.
        if (!(getActivity() instanceof MainActivity)){
            throw new ClassCastException("Parent activity mast be MainActivity (openDrawer() should implemented)");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleResourceId(R.string.tab_map_title);
        // The instance survives configuration changes, but onCreateView still runs again and
        // rebuilds the views and the presenter.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_map, container, false);

        // findViews must run before init, because init reads titleString and the button views that
        // findViews assigns.
        findViews(rootView);
        init();

        // A new presenter is created on every view creation, and it reports back through this
        // fragment's ProfileView methods.
        setPresenter(new ProfilePresenterImpl(getContext(), this));
        
        return rootView;
    }

    private void findViews(View rootView) {
        titleString = getContext().getString(R.string.tab_map_title);

        toolbarTitle = (TextView) rootView.findViewById(R.id.toolbar_title);

        mLeftToolBarButton = rootView.findViewById(R.id.toolbar_left_button);
        mRightToolBarButton = rootView.findViewById(R.id.toolbar_right_button);

    }

    private void init() {
        mLeftToolBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).openDrawer(Gravity.LEFT);
            }
        });
        mRightToolBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).openDrawer(Gravity.RIGHT);
            }
        });
        // Both drawer buttons are wired but stay disabled and invisible, so the click handlers
        // above cannot fire while these settings hold.
        mRightToolBarButton.setEnabled(false);
        mRightToolBarButton.setVisibility(View.INVISIBLE);

        mLeftToolBarButton.setEnabled(false);
        mLeftToolBarButton.setVisibility(View.INVISIBLE);

        // Shows "-" in place of the balance until user data arrives.
        String balanceText = String.format(titleString, "-");
        toolbarTitle.setText(balanceText);

    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentManager fm = getChildFragmentManager();
        // Looks up children by tag so ones restored by the child FragmentManager are reused. "cf"
        // is added only when absent, so the map is never added twice.
        mContentLayoutFragment = (MapFragment) fm.findFragmentByTag("cf");
        mSlidingFragment = fm.findFragmentByTag("sf");

        if (mContentLayoutFragment == null){
            mContentLayoutFragment = new MapFragment();
            fm.beginTransaction().add(R.id.content_frame, mContentLayoutFragment, "cf").commit();
        }

        // Registered after the map child is resolved, so mContentLayoutFragment is non-null when
        // onMessageEvent runs. Events posted while paused are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests a fresh balance every time the fragment starts.
        startUpdateTitle();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopUpdateTitle();
    }


    /**
     * Replaces whatever occupies sliding_frame with a track for the unit over the given time
     * range. The timestamps are passed unchanged to MapTrackFragment.
     */
    public void showTrack(long unitId, long fromTimestamp, long toTimestamp) {
        mSlidingFragment = MapTrackFragment.buildFraglent(unitId, fromTimestamp, toTimestamp);
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction().replace(R.id.sliding_frame, mSlidingFragment, "sf").commit();
    }

    /**
     * Replaces the sliding panel with the detail view for the given unit. The tag "sf" lets
     * closeFullInfo find it again.
     */
    public void showFullInfo(long unitId, String unitName) {
        mSlidingFragment = UnitDetailFragment.buildFraglent(unitId, unitName);
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction().replace(R.id.sliding_frame, mSlidingFragment, "sf").commit();
    }

    /**
     * Returns true when something was closed. A track panel is never removed here; the result is
     * whatever hideFabMenu reports. Any other panel found by tag "sf" is removed and true is
     * returned. With no panel, the result is false.
     */
    public boolean closeFullInfo() {
        if (mSlidingFragment != null && mSlidingFragment instanceof MapTrackFragment) {
            return ((MapTrackFragment) mSlidingFragment).hideFabMenu();
        } else {
            FragmentManager fm = getChildFragmentManager();
            Fragment slidingFragment = fm.findFragmentByTag("sf");
            if (slidingFragment != null) {
                fm.beginTransaction().remove(slidingFragment).commit();
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the main thread because it changes fragments and map UI. It first closes the sliding
     * panel, or only the track's fab menu. It then closes the info window if that window shows the
     * deleted unit; e.g. event id 42 with the info window on unit 42 calls onMapSingleTap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteUnitEvent event) {
        closeFullInfo();

        //если открыто информационное окно, то закрываем
        long openedUnitId = mContentLayoutFragment.infoWindowUnitId();
        if (openedUnitId == event.getId()){
            mContentLayoutFragment.onMapSingleTap();
        }
    }

    @Override
    public void tabSelected() {
        // Selecting the tab refreshes the balance shown in the title.
        updateBalance();
    }


    private void updateBalance() {
        getPresenter().onGetUserInfo();
    }

    @Override
    public void showProgress(boolean show) {

    }

    /**
     * Keeps the current title when the user or its balance is null. If formatting or setting the
     * text throws, the title falls back to "-".
     */
    @Override
    public void showUserData(User user) {

        try {
            if (user != null && user.getBalance()!=null){
                String balanceText = String.format(titleString, user.getBalance());
                toolbarTitle.setText(balanceText);
            }
        } catch (Exception e){
            String balanceText = String.format(titleString, "-");
            toolbarTitle.setText(balanceText);
        }
    }

    private void startUpdateTitle() {
        updateBalance();
    }

    private void stopUpdateTitle(){
        if (!balanceSub.isDisposed()){
            balanceSub.dispose();
        }
    }
}
