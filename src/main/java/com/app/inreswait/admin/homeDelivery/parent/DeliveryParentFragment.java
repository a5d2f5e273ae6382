/*
 * Presents the home delivery and take-away lists as two swipeable pages in a ViewPager with a
 * themed tab strip, and forwards search and data-reload requests to those page fragments. Both
 * fragments are created along with this object. initViews, run once the activity exists, registers
 * them with a FragmentPagerAdapter on the child fragment manager. The adapter then swaps the
 * fields for the instances the fragment manager actually holds. search reaches only the visible
 * page, while stopSearch and getData reach both.
 */
package com.app.inreswait.admin.homeDelivery.parent;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.history.view.HistoryParentViewPagerFragment;
import com.app.inreswait.admin.homeDelivery.HomeDeliveryFragment;
import com.app.inreswait.admin.takeaway.TakeAwayFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DeliveryParentFragment extends Fragment {
    private View mView = null;
    public static final String TAG = HistoryParentViewPagerFragment.class.getName();
    /**
     * Replaced by the adapter in instantiateItem when the fragment manager supplies a different
     * instance for the page, such as one restored after recreation.
     */
    public HomeDeliveryFragment mHomeDeliveryFragment = HomeDeliveryFragment.newInstance();
    public TakeAwayFragment mTakeAwayFragment = TakeAwayFragment.newInstance();
    ThemeUtils mThemeUtils = null;
    ViewPager viewPager = null;
    public ArrayList<String> mTitle = new ArrayList<String>();
    /**
     * Pending refresh replayed by onResume.
     */
    private FenviZaWaitConstants.DELIVERY_REFRESH mRefresh = FenviZaWaitConstants.DELIVERY_REFRESH.NONE;
    private PagerAdapter mPagerAdapter;

    public static DeliveryParentFragment newInstance() {
        return new DeliveryParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_parent_viewpager, container, false);

        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) mView.findViewById(R.id.viewPager);
        mThemeUtils = new ThemeUtils(getActivity());
        PagerTabStrip indicator = (PagerTabStrip) viewPager.findViewById(R.id.pagerTabStrip);
        indicator.setBackground(mThemeUtils.generateStateListDrawable());
        // The title colour comes from a stored preference string; Color.parseColor throws
        // IllegalArgumentException if it isn't a colour string it can parse.
        indicator.setTextColor(Color.parseColor(FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR)));
        // Fragments and titles are added in matching order, so page 0 is home delivery and page 1
        // take-away; search and instantiateItem depend on these positions.
        List<Fragment> data = new Vector<Fragment>();
        data.add(mHomeDeliveryFragment);
        mTitle.add("Home Delivery");
        data.add(mTakeAwayFragment);
        mTitle.add("Take Away");
        // The offscreen limit equals the page count (2), so the page not on screen keeps its
        // fragment and state.
        viewPager.setOffscreenPageLimit(data.size());
        mPagerAdapter = new PagerAdapter(getChildFragmentManager(), data);
        viewPager.setAdapter(mPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Sends the query only to the fragment of the visible page; for a position other than 0 or 1
     * nothing happens.
     */
    public void search(String search) {
        int page = viewPager.getCurrentItem();
        switch (page) {
            case 0:
                mHomeDeliveryFragment.search(search);
                break;
            case 1:
                mTakeAwayFragment.search(search);
                break;
        }
    }

    /**
     * Clears the search on both pages, including the one not shown.
     */
    public void stopSearch() {
        mHomeDeliveryFragment.stopSearch();
        mTakeAwayFragment.stopSearch();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads just the pane named by mRefresh; NONE does nothing.
        if(mRefresh == FenviZaWaitConstants.DELIVERY_REFRESH.DELIVERY) {
            mHomeDeliveryFragment.getData();
        } else if(mRefresh == FenviZaWaitConstants.DELIVERY_REFRESH.TAKEAWAY) {
            mTakeAwayFragment.getData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    public void getData() {
        // viewPager is null until initViews has run, so calls made earlier do nothing.
        if(viewPager != null) {
            mHomeDeliveryFragment.getData();
            mTakeAwayFragment.getData();
        }
    }

    public class PagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            // With this behavior only the current page's fragment reaches RESUMED; the other is
            // held at STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already registered for this position if the
            // fragment manager has one, and calls getItem only otherwise. The fields below are
            // therefore updated to the attached instances.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0 && fragment instanceof HomeDeliveryFragment) {
                mHomeDeliveryFragment = (HomeDeliveryFragment) fragment;
            } else if (position == 1 && fragment instanceof TakeAwayFragment) {
                mTakeAwayFragment = (TakeAwayFragment) fragment;
            }
            return fragment;
        }

        public void onDestory(){
            // Releases the adapter's reference to the page list.
            fragments = null;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes mTitle by page position, in the order initViews added the titles.
            return mTitle.get(position);
        }
    }

    /**
     * Reloads the home delivery page straight away and clears any pending refresh. The field is
     * set at construction, so it is non-null even before initViews.
     */
    public void refershDeliveryView() {
        // refresh home delivery
        mHomeDeliveryFragment.getData();
        mRefresh = FenviZaWaitConstants.DELIVERY_REFRESH.NONE;
    }

    /**
     * Take-away counterpart of refershDeliveryView.
     */
    public void refershTakeAwayView() {
        mTakeAwayFragment.getData();
        mRefresh = FenviZaWaitConstants.DELIVERY_REFRESH.NONE;
    }
}
