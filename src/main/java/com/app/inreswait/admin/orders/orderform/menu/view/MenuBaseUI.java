/*
 * Builds the menu screen's category tabs and paging once a category-to-items map is available, and
 * reacts to controller notifications about loading. The constructor either uses a map the order
 * controller already holds or shows a progress view and waits for update(). update() receives
 * Message objects and dispatches on their what code. The first successful initView creates the
 * tabs, the pager adapter and the listeners; later calls only hand the new map to that adapter.
 * The visibility of the progress view doubles as the loading flag that isMenuUpdating reads.
 */
package com.app.inreswait.admin.orders.orderform.menu.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.app.inrestoreserveind.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.orders.orderform.controller.IOrderController;
import com.app.inreswait.admin.orders.orderform.controller.OrderController;
import com.app.inreswait.admin.orders.orderform.model.OrderUpdateIdentifier;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MenuBaseUI implements Observer {


    //Groups the menu categories into tabs, each backed by a page of menu items.

    private IOrderController mIMenuController;
    /**
     * This is static, so it is shared by every instance; it is reset to false when the tabs are
     * first built.
     */
    public static boolean itemPresentInCart;
    private FragmentActivity mFragmentActivity;
    public static int status;
    private MenuPagerAdapter mAdapter;
    private RelativeLayout mProgressView;
    /**
     * It is set on the first initView even when no tabs could be built; together with mAdapter it
     * decides between a full setup and a list swap.
     */
    private boolean mIsInitialized = false;
    private Map<String, ArrayList<Menu>> mMenuMap;

    public MenuBaseUI(IOrderController imc, FragmentActivity fragmentActivity){
        mIMenuController = imc;
        mFragmentActivity = fragmentActivity;
        //set progress bar visible.
        mProgressView = fragmentActivity.findViewById(R.id.progressBar);

        // A null or empty map means the menu is still loading, so the progress view stays up until
        // a notification arrives.
        if(mIMenuController.getMenuMap() == null || mIMenuController.getMenuMap().isEmpty()){
            mProgressView.setVisibility(View.VISIBLE);
        }else{
            mMenuMap = mIMenuController.getMenuMap();
            initView();
        }
    }

    private void initView() {

        // Full setup runs whenever no adapter exists yet, so a first call that found an empty map
        // is retried on the next one.
        if(mIsInitialized && mAdapter != null){
            //just set adapter again with updated map
            mAdapter.setList(mMenuMap);
            return;

        }else{
            mIsInitialized = true;
        }

        itemPresentInCart = false;

        LinearLayout progressBar = mFragmentActivity.findViewById(com.app.inrestowait.R.id.menu_progressBar);

        // Tabs are built only when there is at least one category and the activity has the menu
        // progress layout; otherwise that layout, if present, switches to the no-items message.
        if(mMenuMap != null && mMenuMap.size() > 0 && progressBar != null){

            progressBar.setVisibility(View.GONE);

            final TabLayout tabLayout = (TabLayout) mFragmentActivity.findViewById(R.id.tab_layout);
            FenviZaWaitApplication app = FenviZaWaitApplication.getInstance();
            // The tab background comes from a saved colour string, which Color.parseColor must be
            // able to parse or it throws IllegalArgumentException.
            tabLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(app.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR))));


            // There is one tab per map key, in the map's own iteration order, so the tab count
            // passed to the pager adapter equals the number of keys.
            for(String key : mMenuMap.keySet()){
                tabLayout.addTab(tabLayout.newTab().setText(key));
            }

            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

            final ViewPager viewPager = mFragmentActivity.findViewById(com.app.inrestowait.R.id.pager_mt);

            mAdapter = new MenuPagerAdapter(mFragmentActivity.getSupportFragmentManager(), tabLayout.getTabCount(), mMenuMap);
            viewPager.setAdapter(mAdapter);
            viewPager.setVisibility(View.VISIBLE);
            // Two listeners keep the controls in step: swiping moves the tab highlight, and
            // selecting a tab moves the pager.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            //apply the font to the tab titles
            Typeface font = Typeface.createFromAsset(mFragmentActivity.getAssets(), "Montserrat-Regular.ttf");

            // This reaches into the TabLayout view tree: its first child holds one view per tab,
            // and each TextView inside a tab view gets the font.
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTypeface(font);
                    }
                }
            }
        }else{
            // With no data, the spinner hides and the text becomes the no-items string, while the
            // layout itself stays visible.
            if(progressBar != null){
                //Content not there
                progressBar.findViewById(com.app.inrestowait.R.id.menu_pb).setVisibility(View.GONE);
                TextView contentp = progressBar.findViewById(com.app.inrestowait.R.id.menu_pb_txt);
                contentp.setText(com.app.inrestowait.R.string.no_item_present);
            }
        }
    }

    @Override
    public void update(Observable observable, Object o) {

        // Every notification must carry an android.os.Message; any other object fails this cast.
        Message msg = (Message) o;
        if(msg.what == OrderUpdateIdentifier.MENU_MAP){
            // Only the first map hides it; during a refresh (14) it stays until 15.
            if(!mIsInitialized){
                mProgressView.setVisibility(View.GONE);
            }
            // The map is stored before initView, which either builds the tabs or passes the map to
            // the existing adapter.
            mMenuMap = (Map)msg.obj;
            initView();
        }else if(msg.what == OrderUpdateIdentifier.LOAD_MENU_COMPLETE){
            // This reloads the map from the controller singleton rather than from the message, and
            // it relies on initView having already created mAdapter.
            mProgressView.setVisibility(View.GONE);
            mMenuMap = OrderController.getInstance(mFragmentActivity).getMenuMap();
            mAdapter.setList(mMenuMap);
            mAdapter.notifyDataSetChanged();
        }else{
            // A failed request shows a toast and leaves the progress view showing, so
            // isMenuUpdating keeps returning true. Codes other than these four are ignored.
            if(msg.what == OrderUpdateIdentifier.MENU_REQUEST_ERROR){
                mProgressView.setVisibility(View.VISIBLE);
                ToastHelper.showFailToast(mFragmentActivity,"Problem in fetching menu items!!");
            }else if(msg.what == OrderUpdateIdentifier.RELOADING_MENU){
                mProgressView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True while the progress view is visible; codes 5 and 14 show it, and 15 or the first 0
     * hides it.
     */
    public boolean isMenuUpdating() {
        if(mProgressView != null && mProgressView.getVisibility() == View.VISIBLE){
            return true;
        }
        return false;
    }
}
