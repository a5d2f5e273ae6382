/*
 * Shows call-alert history with one tab and one pager page for each phone line. Line names come
 * from the "exolines" intent extra, or otherwise from a JSON preference, and the fallback list
 * always ends with "common". The TabHost and ViewPager are kept in step through each other's
 * listeners: picking a tab moves the pager, and a swipe selects the matching tab. The activity
 * registers with CallManager as the call listener, so an alert on a line reloads that line's
 * CallFragment unless it is the page on screen. onDestroy removes the listener, and a back press
 * gives control back to CallManager's call button.
 */
package com.app.inreswait.callNotification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.ReserveActivity;
import com.app.inreswait.admin.common.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallActvity extends ReserveActivity implements OnTabChangeListener, OnPageChangeListener, ICallAlertListener {


    public boolean isAppActive = false;

    private FrameLayout mBaseLayout;
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private static WindowManager mWindowManager;

    /**
     * Static and set in initViews before any tab is added; onDestroy clears it only while it still
     * points at this activity, so a newer instance keeps its own.
     */
    private static Context mContext;
    private static CallManager mCallManagerInstance;
    RelativeLayout mCallButton = null;
    Dialog dialog = null;

    /**
     * Animators for call alerts, keyed by line
     */
    HashMap<String, List<ObjectAnimator>> mAnimators = new HashMap<>();
    /**
     * Maps each line name (the tab tag) to its TabInfo; filled in initViews.
     */
    private HashMap<String, TabInfo> mapTabInfo = new HashMap<String, TabInfo>();
    private AlertDialog alert = null;

    /**
     * The line named by the "alert" extra; initViews opens the page for that line first.
     */
    private String mLines;

    /**
     * Describes one tab; the tag is the line name and also the key in mapTabInfo.
     */
    private class TabInfo {
        private String tag;
        @SuppressWarnings("unused")
        private Class<?> clss;
        @SuppressWarnings("unused")
        private Bundle args;
        private Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * The TabHost gets only an empty placeholder view from TabFactory, because the ViewPager shows
     * each line's content.
     */
    private static void AddTab(CallActvity callActvity,
                               TabHost tabHost, TabSpec tabSpec, TabInfo tabInfo) {
        // Reads the static mContext, so initViews must set it before the first call.
        tabSpec.setContent(callActvity.new TabFactory(mContext));
        tabHost.addTab(tabSpec);
    }

    /**
     * This initial instance is replaced by a new fragment for each line in initViews.
     */
    private CallFragment mCallFragment = CallFragment.newInstance();
    private ArrayList<String> mLinesArrayList = new ArrayList<String>();
    private ArrayList<WobbleAnimation> mWobbleAnimation = new ArrayList<WobbleAnimation>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();

        if (getIntent() != null) {
            mLines = (String) getIntent().getExtras().get("alert");
            mLinesArrayList = getIntent().getStringArrayListExtra("exolines");
        }
        // Used when the intent has no "exolines" list; the lines are then rebuilt from the saved
        // preference.
        if (mLinesArrayList == null) {
            extractExotelLines(FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.EXO_LINES));
        }
        initViews();
        createActionBar();
    }

    /**
     * Expects a JSON object whose EXO_LINES key holds an array of strings; for example the array
     * ["a","b"] gives ["a","b","common"]. Null input gives ["common"], and text that is not a JSON
     * object is logged and also gives just ["common"].
     */
    private void extractExotelLines(String linesString) {
        mLinesArrayList = new ArrayList<>();
        if (linesString == null) {
            mLinesArrayList.add("common");
            return;
        }
        try {
            JSONObject obj = new JSONObject(linesString);
            try {
                if (obj.has(InRestaurantCommonResultData.EXO_LINES)) {
                    JSONArray jsonArray = obj.getJSONArray(InRestaurantCommonResultData.EXO_LINES);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mLinesArrayList.add(jsonArray.getString(i));
                    }
                }
            } catch (JSONException e) {
                // keep the lines read so far
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // "common" is added last on every path that reaches here, including after a parse error.
        mLinesArrayList.add("common");
    }

    /**
     * @see TabFactory
     * @see PagerAdapter
     * @see ViewPager
     * @see TabInfo
     * <p>
     * Initialize UI
     */
    private void initViews() {
        // The inflated layout is added under android.R.id.content later in this method rather than
        // passed to setContentView.
        View view = getLayoutInflater().inflate(R.layout.call_manager_layout, null);
        mContext = this;
        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // A TabHost that is not inside a TabActivity needs setup() before tabs can be added.
        mTabHost.setup();
        int position = 0;
        Vector<Fragment> tabs = new Vector<Fragment>();
        for (int i = 0; i < mLinesArrayList.size(); i++) {
            // Each line name is both the tab tag and its label, so tab i and page i always refer
            // to the same line.
            TabSpec tabSpec = mTabHost.newTabSpec(mLinesArrayList.get(i)).setIndicator(createTabIndicator(mLinesArrayList.get(i)));
            TabInfo tabInfo = new TabInfo(mLinesArrayList.get(i), CallActvity.class, null);
            AddTab(this, mTabHost, tabSpec, tabInfo);
            mapTabInfo.put(tabInfo.tag, tabInfo);
            // Each line gets its own fragment, and setLine runs before the fragment is attached so
            // its first query uses that line.
            mCallFragment = CallFragment.newInstance();
            mCallFragment.setLine(mLinesArrayList.get(i));
            tabs.add(mCallFragment);
            // Case-insensitive match against the alert line; with no match the pager opens at page
            // 0, and if several lines match, the last one wins.
            if (mLinesArrayList.get(i).equalsIgnoreCase(mLines)) {
                position = i;
            }
        }
        mTabHost.setOnTabChangedListener(this);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        // With the limit equal to the page count, every line's fragment stays alive, so the pages
        // are not torn down and rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(tabs.size());
        mBaseLayout = (FrameLayout) findViewById(android.R.id.content);
        mBaseLayout.addView(view);
        // The call to setCurrentItem fires onPageSelected, which also moves the TabHost to the
        // matching tab.
        mViewPager.setCurrentItem(position);
        // The matching removeListner call is in onDestroy.
        CallManager.getInstance().setExotelCallListener(this);
    }

    /**
     * Create action bar
     */
    @SuppressWarnings("static-access")
    protected void createActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            FenviZaWaitApplication mApplication = FenviZaWaitApplication.getInstance();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);

            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(R.layout.ir_custom_actionbar, null);

            TextView actionbarTextView = (TextView) v.findViewById(R.id.textView1);

            actionBar.setCustomView(v);
            actionBar.setDisplayShowCustomEnabled(true);
            // The colour string from preferences is parsed with Color.parseColor, which takes
            // forms such as #RRGGBB.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mApplication.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR))));

            actionbarTextView.setText("EXOTEL CALLS");
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab index and page index match because both were built from mLinesArrayList in the same
        // order.
        int pos = mTabHost.getCurrentTab();
        mViewPager.setCurrentItem(pos);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int pageNumber) {
        if (mWobbleAnimation.size() < pageNumber && mLinesArrayList.size() < pageNumber) {
            mWobbleAnimation.get(pageNumber).stopWobble(true, mLinesArrayList.get(pageNumber));
        }
        // The tab and pager listeners call each other, and the loop ends because setting an index
        // that is already current fires no second notification.
        mTabHost.setCurrentTab(pageNumber);
    }

    /**
     * Serves a fixed list of fragments; BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the
     * page on screen and keeps the others at STARTED.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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

    }

    /**
     * Makes the zero-size empty view that each tab uses as its content.
     */
    public class TabFactory implements TabContentFactory {

        private final Context mContext;

        public TabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    private View createTabIndicator(String tabtext) {
        LayoutInflater inflater = getLayoutInflater();
        // The tab widget is passed so the layout params resolve, but with attachToRoot false the
        // view is not added here; addTab attaches it.
        View v = inflater.inflate(R.layout.fenviza_top_bar_image, mTabHost.findViewById(android.R.id.tabs), false);
        // Each tab gets a new state-list background built from the theme.
        v.setBackground(new ThemeUtils(this).generateStateListDrawable());
        // The view with this id is cast to TextView, so the inflated layout must have a TextView
        // at that id.
        TextView textView = (TextView) v.findViewById(androidx.preference.R.id.image);
        textView.setText(tabtext);
        FenviZaWaitApplication application = FenviZaWaitApplication.getInstance();
        String textColor = application.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR);
        // The title colour preference is optional; when it is null the layout's own text colour
        // stays.
        if (textColor != null) {
            textView.setTextColor(Color.parseColor(textColor));
        }
        return v;
    }

    /**
     * Rotates one view back and forth and records every animator it starts, so stopWobble can
     * cancel them all.
     */
    public class WobbleAnimation {

        List<ObjectAnimator> mWobbleAnimators = new LinkedList<>();
        private View mImageView;

        /**
         * Constructor
         *
         * @see View
         * @see ObjectAnimator
         * @see Animator
         */
        public WobbleAnimation(ImageView view) {
            mImageView = view;
        }

        /**
         * Method to animate callalert
         *
         * @see ObjectAnimator
         * @see ValueAnimator
         */
        private void animateWobble() {
            ObjectAnimator wobbleAnimator = createBaseWobble(mImageView);
            // Swings between -10 and +10 degrees of rotation.
            wobbleAnimator.setFloatValues(-10.0F, 10.0F);
            wobbleAnimator.start();
            mWobbleAnimators.add(wobbleAnimator);
        }

        /**
         * Method to animate alert
         *
         * @see Animator.AnimatorListener
         * @see AnimatorListenerAdapter
         * @see View
         * @see ObjectAnimator
         * @see ValueAnimator
         */
        private ObjectAnimator createBaseWobble(final View view) {
            if (!isPreLollipop()) {
                // use the view's software layer on Lollipop and above.
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            ObjectAnimator wobble = new ObjectAnimator();
            // Each sweep takes 75 ms; REVERSE with INFINITE repeats makes a 150 ms back-and-forth
            // that runs until it is cancelled.
            wobble.setDuration(75L);
            wobble.setRepeatMode(ValueAnimator.REVERSE);
            wobble.setRepeatCount(ValueAnimator.INFINITE);
            wobble.setPropertyName("rotation");
            wobble.setTarget(view);
            wobble.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator anim) {
                    // cancel() also delivers onAnimationEnd, so stopping the wobble restores the
                    // default layer type.
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            });
            return wobble;
        }

        /**
         * Method stops wobble
         *
         * @see Animator
         * @see ObjectAnimator
         */
        private void stopWobble(boolean resetRotation, String line) {
            // Cancels every animator from animateWobble, empties the list so they are not
            // cancelled twice, and sets rotation back to 0 because cancel leaves the view at its
            // last angle.
            for (Animator anim : mWobbleAnimators) {
                anim.cancel();
            }
            mWobbleAnimators.clear();
            mImageView.setRotation(0);
        }

        /**
         * Method to check build version
         *
         * @see android.os.Build
         */
        public boolean isPreLollipop() {
            // LOLLIPOP is API level 21.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        }

       
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; CallManager then puts its call button back in the window
        // manager and marks the task as no longer running.
        super.onBackPressed();
        CallManager mCallManager = CallManager.getInstance();
        mCallManager.addCallbuttontoWM();
        mCallManager.setTaskRunning(false);
       
    }


    @Override
    public void onAlertLine(String line) {

        // Finds the first line that matches the alert, ignoring case; since page i belongs to line
        // i, only a page that is not on screen is reloaded, and an unknown line changes nothing.
        for (int i = 0; i < mLinesArrayList.size(); i++) {
            if (mLinesArrayList.get(i).equalsIgnoreCase(line)) {
                if (mViewPager.getCurrentItem() != i) {
                    ((CallFragment) mPagerAdapter.getItem(i)).refresh();
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops CallManager from sending alerts to this destroyed activity.
        CallManager.getInstance().removeListner();
        if (mContext == this) {
            mContext = null;
        }
        // These collections are released after super.onDestroy has run.
        mLinesArrayList = null;
        mWobbleAnimation = null;
        mapTabInfo = null;
    }
}
