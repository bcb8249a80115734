/*
 * Hosts four analytic pages (report, notifications, driving quality and parameter graphs) in a
 * pager with a tab strip whose tabs share the width equally. The adapter creates the pages on
 * demand. Because the offscreen limit equals the page count, every page stays alive once created.
 * The adapter records each instantiated page by position so the live instance can be looked up
 * later. The fragment is retained across configuration changes and does nothing when its own tab
 * is selected.
 */
package ru.rallerel.gelios.ui.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ru.rallerel.gelios.R;

public class TabAnalyticFragment extends BaseFragment implements TabFragment {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private ProgressBar progress;

    public TabAnalyticFragment() {
        // Before onCreate the title resource is the tab button label; onCreate then replaces it
        // with the screen title.
        setTitleResourceId(R.string.tab_button_analytic);
    }

    //==============================================================================================
    // Fragment life cycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleResourceId(R.string.tab_analytic_title);
        // The fragment instance survives configuration changes, but onCreateView still rebuilds
        // the views and the adapter.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_analytic, container, false);
        findViews(rootView);
        init(inflater);
        return rootView;
    }

    private void findViews(View rootView) {
        mViewPager = (ViewPager) rootView.findViewById(R.id.container_analytic);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        progress = (ProgressBar) rootView.findViewById(R.id.progress_bar);
    }

    private void init(LayoutInflater inflater) {
        // The child fragment manager holds the four pages because they are nested in this
        // fragment.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 4 with 4 pages keeps every page attached, so switching tabs never recreates a
        // page.
        mViewPager.setOffscreenPageLimit(mSectionsPagerAdapter.getCount());
        tabLayout.setupWithViewPager(mViewPager);
        allotEachTabWithEqualWidth();
    }

    private void allotEachTabWithEqualWidth() {
        // Assumes the TabLayout's first child is the strip holding one LinearLayout-parented view
        // per tab. With weight 1 each, the four tabs take a quarter of the width apiece.
        ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = slidingTabStrip.getChildAt(i);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
            layoutParams.weight = 1;
            tab.setLayoutParams(layoutParams);
        }
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public void tabSelected() {
    }


    //----------------------------------------------------------------------------------------------
    // SectionsPagerAdapter
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Live page instances keyed by position, kept in step by instantiateItem and destroyItem.
         */
        SparseArray<Fragment> registeredFragments = new SparseArray<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 map to the four pages. getCount keeps the pager inside that range,
            // so the pager does not reach the null return.
            switch (position) {
                case 0:
                    return new AnalyticReportFragment();
                case 1:
                    return new AnalyticNotificationsFragment();
                case 2:
                    return new AnalyticDrivingQualityFragment();
                case 3:
                    return new AnalyticGraphParamsFragment();
                default:
                    break;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Falls back to the app name for any position outside 0 to 3.
            int titleRsc = R.string.app_name;
            switch (position) {
                case 0:
                    titleRsc = R.string.tab_analytic_report;
                    break;
                case 1:
                    titleRsc = R.string.tab_analytic_notif;
                    break;
                case 2:
                    titleRsc = R.string.tab_analytic_driving;
                    break;
                case 3:
                    titleRsc = R.string.tab_analytic_graph;
                    break;
            }
            return getContext().getResources().getString(titleRsc);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the manager already holds when there is one, or else one
            // from getItem; either way it is recorded here.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before super, so the map never hands out a page that is being torn down.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Returns null for a position that has not been instantiated or has been destroyed.
         */
        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }

    }
}
