/*
 * Shows a pop-up window for one zone with a title, a close button and a tab strip over a pager of
 * two child pages (zone info, then zone notifications), both built from the zone id given to
 * newInstance. onCreateView reads the id and name from the arguments, binds the views and calls
 * init. init wires the close button to the container's listener and builds the adapter. When the
 * pager selects a page that implements TabFragment, that page is told through tabSelected. The
 * container found in onAttach must implement PopUpFrugmentListener.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.NonSwipeableViewPager;

public class PopUpZoneFragment extends Fragment {

    public static final String UNIT_ID = "unit_id";
    public static final String UNIT_NAME = "zone";

    private TextView titleTextView;
    private View closeButton;
    private NonSwipeableViewPager mViewPager;
    private TabLayout tabLayout;

    /**
     * Receives dismiss from the close button; set in onAttach and cleared in onDetach, so it is
     * only valid while the fragment is attached.
     */
    private PopUpFrugmentListener parentListener;
    /**
     * Stays -1 until onCreateView reads the real id from the arguments.
     */
    private long mId;
    private String mName;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    //==============================================================================================
    // Fragment life cycle
    public PopUpZoneFragment() {
        mId = -1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A nested pop-up reports to its parent fragment; otherwise the hosting activity is
            // the listener. A container of the wrong type fails here with a ClassCastException
            // naming the required interface, instead of on the first close click.
            if (getParentFragment() != null) {
                parentListener = (PopUpFrugmentListener) getParentFragment();
            } else {
                parentListener = (PopUpFrugmentListener) getActivity();
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("Class container must implement PopUpFrugmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentListener = null;
    }

    /**
     * Keeps the id and name in the arguments, so a fragment recreated by the system after a
     * configuration change gets the same data.
     */
    public static PopUpZoneFragment newInstance(long id, String name) {
        Bundle args = new Bundle();
        args.putLong(UNIT_ID, id);
        args.putString(UNIT_NAME, name);
        PopUpZoneFragment fragment = new PopUpZoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_popup, container, false);
        // Arguments are assumed present, as set by newInstance; a missing name becomes an empty
        // title.
        mId = getArguments().getLong(UNIT_ID);
        mName = getArguments().getString(UNIT_NAME);
        if (mName == null) mName = "";
        findViews(rootView);
        init();
        return rootView;
    }

    private void findViews(View rootView) {
        titleTextView = (TextView) rootView.findViewById(R.id.window_title);
        mViewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.container);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        closeButton = rootView.findViewById(R.id.close_window_button);
    }

    private void init() {
        titleTextView.setText(mName);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentListener.dismiss();
            }
        });

        mViewPager.setPagingEnabled(false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // instantiateItem returns the instance the pager already holds, so the page the
                // pager shows is notified, not a fresh copy.
                Fragment fragment = (Fragment) mSectionsPagerAdapter.instantiateItem(mViewPager, position);
                // Only pages that implement TabFragment are notified; other pages are left alone.
                if (fragment instanceof TabFragment)
                    ((TabFragment) fragment).tabSelected();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setChilds();
    }

    private void setChilds() {
        // The child fragment manager owns the pages because they live inside this fragment; the
        // order returned by getPages sets the tab order.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), getPages());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Creates one tab per adapter page, titled by getPageTitle, so it must run after
        // setAdapter and before the tabs are resized.
        tabLayout.setupWithViewPager(mViewPager);
        allotEachTabWithEqualWidth();
    }

    private void allotEachTabWithEqualWidth() {
        // Assumes the TabLayout's first child is the strip holding one LinearLayout-parented view
        // per tab. Each tab gets weight 1, so with two tabs each takes half the strip width.
        ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = slidingTabStrip.getChildAt(i);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
            layoutParams.weight = 1;
            tab.setLayoutParams(layoutParams);
        }
    }

    private List<BaseFragment> getPages() {
        List<BaseFragment> pages = new ArrayList<>();

        // Index 0 is the info page and index 1 the notification page; both receive the same zone
        // id.
        pages.add(PopUpZoneInfoFragment.buildFragment(mId));
        pages.add(PopUpZoneNotificationFragment.buildFragment(mId));

        return pages;
    }

    //----------------------------------------------------------------------------------------------
    // SectionsPagerAdapter
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds the already-built page fragments; getItem hands these out instead of creating new
         * ones.
         */
        List<BaseFragment> pages;
        /**
         * Starting at -1 means the first setPrimaryItem call, at any position, measures the pager.
         */
        private int mCurrentPosition = -1;

        public SectionsPagerAdapter(FragmentManager fm, List<BaseFragment> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each title comes from the page's own title resource, set in that page's constructor.
            return getContext().getResources().getString(pages.get(position).getTitleResourceId());
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Measures the pager only when the primary page changes. If the page has no view yet,
            // mCurrentPosition is left as it was, so a later call at the same position tries
            // again. For example, a switch from 0 to 1 measures page 1 once, and repeated calls at
            // 1 then do nothing.
            if (position != mCurrentPosition) {
                Fragment fragment = (Fragment) object;
                NonSwipeableViewPager pager = (NonSwipeableViewPager) container;
                if (fragment != null && fragment.getView() != null) {
                    mCurrentPosition = position;
                    pager.measureCurrentView(fragment.getView());
                }
            }
        }

    }

    //==============================================================================================
    // Interfaces
    public interface PopUpFrugmentListener {
        /**
         * Called when the close button is clicked.
         */
        void dismiss();
    }

}
