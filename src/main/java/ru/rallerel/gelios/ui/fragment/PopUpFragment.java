/*
 * Shows a popup for one unit whose id, name and free flag come from the fragment arguments. It
 * sets the name as the title and builds four tab pages in a pager that cannot be swiped, linked to
 * a TabLayout. The close button calls a dismiss callback from the parent fragment, or from the
 * activity when there is no parent. That callback is resolved in onAttach and cleared in onDetach.
 * The adapter swaps its list entries for the fragments the FragmentManager actually instantiates,
 * so tab-selection calls reach live pages, and it remeasures the pager when the shown page
 * changes.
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

public class PopUpFragment extends Fragment {

    public static final String UNIT_NAME = "unit";
    public static final String UNIT_ID = "unit_id";
    public static final String UNIT_FREE = "is_free";
    /**
     * Stays -1 until onCreateView reads the arguments.
     */
    private long mId = -1;
    private String mName;
    private boolean mIsFree = false;

    private TextView titleTextView;
    private NonSwipeableViewPager mViewPager;
    private TabLayout tabLayout;
    private View closeButton;

    private PopUpFrugmentListener parentListener;

    public interface PopUpFrugmentListener {
        void dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The container is cast once at attach time, so a container without the callback fails
        // here with a clear message instead of later on a close click.
        try {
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
        // Drops the container reference so the detached fragment no longer holds it.
        parentListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popup, container, false);
        // Arguments must be set before the view is created; a missing key yields the Bundle
        // defaults of 0, null or false.
        mId = getArguments().getLong(UNIT_ID);
        mName = getArguments().getString(UNIT_NAME);
        mIsFree = getArguments().getBoolean(UNIT_FREE);
        // An empty name keeps the title and the report and command pages from receiving null.
        if (mName == null) mName = "";
        findViews(view);
        init();
        return view;
    }

    private void findViews(View view) {
        titleTextView = view.findViewById(R.id.window_title);
        mViewPager = view.findViewById(R.id.container);
        tabLayout = view.findViewById(R.id.tabs);
        closeButton = view.findViewById(R.id.close_window_button);
    }

    private void init() {
        titleTextView.setText(mName);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentListener.dismiss();
            }
        });
        //настроим ViewPager без возможности свайпа, страницы переключаются через вкладки
        mViewPager.setPagingEnabled(false);
        // Tab pages can refresh themselves when opened, since swiping is off and only tab clicks
        // change pages.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //если есть вкладки, требующие обновления при их открытии, сообщим фрагменту
                Fragment fragment = mSectionsPagerAdapter.getItem(position);
                // getItem returns the adapter's list entry, which instantiateItem keeps pointing
                // at the attached fragment, so this call reaches the instance on screen; pages
                // that are not TabFragment are ignored.
                if (fragment instanceof TabFragment) {
                    ((TabFragment) fragment).tabSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
        });

        // Runs after findViews, since it needs mViewPager and tabLayout.
        setChilds();
    }

    /**
     * Assigned in setChilds and read by the page-change listener above.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private void setChilds() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), getPages());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Creates one tab per adapter page, labelled with getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
        allotEachTabWithEqualWidth();
    }

    private void allotEachTabWithEqualWidth() {
        // The TabLayout's first child is the strip holding the tab views. Giving each tab weight 1
        // shares the strip width equally instead of sizing tabs by their text.
        ViewGroup childView = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = childView.getChildAt(i);
            //noinspection RedundantCast
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            layoutParams.weight = 1;
            tabView.setLayoutParams(layoutParams);
        }
    }

    /**
     * List order sets tab order: info at 0, track at 1, report at 2, command at 3.
     */
    private List<BaseFragment> getPages() {
        List<BaseFragment> pages = new ArrayList<>();
        pages.add(PopUpInfoFragment.buildFragment(mId));
        pages.add(PopUpTrackFragment.buildFragment(mId, mIsFree));
        pages.add(PopUpReportFragment.buildFragment(mId, mName, mIsFree));
        pages.add(PopUpCommandFragment.buildFragment(mId, mName));
        return pages;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        List<BaseFragment> pages;
        /**
         * Starts at -1 so the first setPrimaryItem call always measures.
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
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore, super may return a fragment already held by the FragmentManager
            // instead of the list entry. Storing it back keeps getItem and getPageTitle working on
            // the attached instance.
            Object fragment = super.instantiateItem(container, position);
            pages.set(position, (BaseFragment) fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each page supplies its own title string resource.
            return getContext().getResources().getString(pages.get(position).getTitleResourceId());
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // because of fragments can have different heights
            // ViewPager can match its height either to the largest (wrap content)
            // or to the smallest one
            // so we will remeasure height of the viewPager every time we change the page
            // by selected fragment height

            super.setPrimaryItem(container, position, object);
            // setPrimaryItem is called repeatedly, so measuring happens only on a real page
            // change.
            if (position != mCurrentPosition) {
                Fragment fragment = (Fragment) object;
                NonSwipeableViewPager pager = (NonSwipeableViewPager) container;
                // If the page has no view yet, mCurrentPosition is left unchanged, so a later call
                // for the same position measures again.
                if (fragment != null && fragment.getView() != null) {
                    mCurrentPosition = position;
                    pager.measureCurrentView(fragment.getView());
                }
            }
        }
    }
}
