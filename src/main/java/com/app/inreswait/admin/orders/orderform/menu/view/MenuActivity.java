/*
 * Screen that hosts the menu list fragment and connects it to the shared order controller.
 * onCreate sets the layout, the theme background and the action bar, and loads MenuFragment. Only
 * after the fragment reports its view through onViewCreated is a MenuBaseUI created and registered
 * as an observer on the controller; onDestroy removes that observer. The search action places a
 * SearchFragment in a separate container and hides the menu content, and collapsing the search
 * rebuilds the controller's menu map and pops that fragment. Refresh, Done and search are refused
 * with a toast while MenuBaseUI reports that the menu is updating.
 */
package com.app.inreswait.admin.orders.orderform.menu.view;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.ReserveActivity;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.inputforms.FormUtils;
import com.app.inreswait.admin.orders.orderform.controller.IOrderController;
import com.app.inreswait.admin.orders.orderform.controller.OrderController;

/**
 * MenuActivity consist of {@link MenuFragment} where the restaurant menu are listed.
 * <p/>
 * {@link OrderController} serves as the controller for MenuActivity.
 *
 * @see MenuFragment
 * @see OrderController
 * @see MenuBaseUI
 */

public class MenuActivity extends ReserveActivity implements FragmentCallBack {

    /**
     * Result code set both when Done succeeds and on back press, so the caller receives the same
     * code either way.
     */
    private static final int RESULT_DONE = 6002;

    /**
     * Shared controller from OrderController.getInstance. It is set in onCreate and then used by
     * onViewCreated, search and onDestroy.
     */
    private IOrderController mIMenuController = null;

    private ThemeUtils mThemeUtils = null;
    /**
     * Null until MenuFragment calls onViewCreated. Refresh, Done, search and onDestroy all use it,
     * so they depend on the fragment having created its view first.
     */
    private MenuBaseUI mMenuBaseUi = null;

    private View contentView;
    /**
     * Static, so a single value is shared by all instances of this activity and outlives any one
     * of them.
     */
    public static boolean isOrder = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor();
        setContentView(R.layout.activity_menu_view);
        contentView = findViewById(R.id.root_layout);
        mThemeUtils = new ThemeUtils(this);

        // A value of -1 is treated as no colour, which leaves the background defined in the
        // layout.
        final int backgroundColor = mThemeUtils.getIForegroundColor();
        if (backgroundColor != -1) {
            contentView.setBackgroundColor(backgroundColor);
        }

        if (getIntent() != null) {
            getIntent().getIntExtra("status", 2);
        }

        // Committing the fragment is asynchronous, so its view, and with it the onViewCreated
        // callback, arrives only after onCreate returns.
        replaceContentFragment(MenuFragment.newInstance(), "MENU_FRAGMENT_TAG");

        // Because the fragment's view comes later, the controller set here is already available
        // when onViewCreated builds MenuBaseUI from it.
        mIMenuController = OrderController.getInstance(this);
        createActionBar();
    }

    /**
     * Callback from MenuFragment when the view is created.  This is required
     * as there is no order of onActivityCreated() and onStart() for a fragment,
     * and onStart() is usually called before onActivityCreated().
     */
    @Override
    public void onViewCreated() {
        // MenuBaseUI needs the controller from onCreate; registering it as an observer lets
        // controller data changes reach the UI.
        mMenuBaseUi = new MenuBaseUI(mIMenuController, this);
        mIMenuController.addDataChangeObserver(mMenuBaseUi);
    }

    //-----------------------------------------------------------------------------------
    //  MenuActivity view
    //-----------------------------------------------------------------------------------

    /**
     * Creates the top navigation panel of the MenuActivity.
     * This includes the refresh Menu button.
     */
    protected void createActionBar() {
        final ActionBar actionBar = getSupportActionBar();

        // getSupportActionBar returns null when the theme has no action bar, in which case all bar
        // setup, including the title and refresh button, is skipped.
        if (null != actionBar) {

            final FenviZaWaitApplication app = FenviZaWaitApplication.getInstance();

            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setCustomView(getLayoutInflater().inflate(R.layout.menu_actionbar, null));
            actionBar.setDisplayShowCustomEnabled(true);

            // Color.parseColor throws IllegalArgumentException if the stored preference is not a
            // valid colour string such as "#RRGGBB", so the preference must hold one.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(app.getSharedPreferenceItem(InRestaurantCommonResultData
                    .GUEST_PREF_ACTION_BAR_COLOR))));

            // Must follow setCustomView, because the title setup looks up its views inside the
            // custom view.
            setActionBarTitle();
        }
    }

    protected void setActionBarTitle() {
        TextView actionTitle = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.textView1);
        ImageView refresh = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.refresh);
        actionTitle.setGravity(Gravity.CENTER);

        final FenviZaWaitApplication app = FenviZaWaitApplication.getInstance();
        // The title colour comes from its own preference, separate from the bar background, and
        // must also be a parseable colour string.
        actionTitle.setTextColor(Color.parseColor(app.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR)));
        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRefreshClicked();

            }
        });
    }

    private void onRefreshClicked() {
        // Refresh is refused while an update runs, so a second forced refresh is not started on
        // top of one already in progress.
        if (mMenuBaseUi.isMenuUpdating()) {
            ToastHelper.showFailToast(this, "Menu is updating, please wait!");
        } else {
            OrderController.getInstance(this).forceRefreshMenu();
        }
    }

    private void onDoneClicked() {
        if (mMenuBaseUi.isMenuUpdating()) {
            ToastHelper.showFailToast(this, "Menu is updating, please wait!");
        } else {
            // contentView supplies the window token for hiding the keyboard before the activity
            // closes.
            FormUtils.hideSoftKeyboard(contentView);
            // The result has to be set before finish() for it to reach the calling activity.
            setResult(RESULT_DONE);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        FenviZaWaitApplication app = FenviZaWaitApplication.getInstance();
        // The application-wide flag is true only between onResume and onPause of this screen.
        app.setUiInForeground(true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        FenviZaWaitApplication app = FenviZaWaitApplication.getInstance();
        app.setUiInForeground(false);
    }

    @Override
    public void onBackPressed() {
        // Back sets the same result code as Done but skips the menu-updating check, so it still
        // works during an update.
        setResult(RESULT_DONE);
        super.onBackPressed();

    }

    /**
     * Gets the order controller used by this activity
     *
     * @return - the order controller
     */
    public IOrderController getMenuController() {
        return mIMenuController;
    }

    private void replaceContentFragment(Fragment frag, String tag) {

        // replace removes whatever fragment is in content_frame. No back stack entry is added, so
        // back closes the activity instead of showing an empty frame.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.content_frame, frag, tag)
                .commit();
    }

    //-----------------------------------------------------------------------------------
    // Search UI
    //-----------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menuview_activity, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Cast to the AndroidX SearchView, so the menu XML must declare that class as the search
        // item's action view or the cast fails.
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.requestFocusFromTouch();
        searchView.setFocusable(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting and typing both run the same trimmed search, so results update on
                // every keystroke; returning true marks each event as handled.
                search(query.trim());

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText.trim());

                return true;
            }
        });

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // Hide the menu content while searching
                        findViewById(R.id.content_frame).setVisibility(View.GONE);
                        return true;  // Return true to expand action view
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Reset menu map to all avaible items
                        mIMenuController.updateMenuMap();

                        // popBackStack undoes the transaction that added SearchFragment with
                        // addToBackStack, removing it from search_view after the menu content is
                        // shown again.
                        findViewById(R.id.content_frame).setVisibility(View.VISIBLE);
                        getSupportFragmentManager().popBackStack();
                        return true;  // Return true to collapse action view
                    }
                });
        return super.onCreateOptionsMenu(menu);
    }

    private void search(String searchString) {
        // The fragment is found by the tag used when it was added; if it is not present yet, the
        // query is ignored.
        SearchFragment fragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("SEARCH_VIEW_FRAGMENT");
        if (fragment != null) {
            fragment.search(searchString);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.search);

        // The search item is made visible every time the options menu is prepared.
        searchItem.setVisible(true);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.search) {

            if (mMenuBaseUi.isMenuUpdating()) {
                ToastHelper.showFailToast(this, "Menu is updating, please wait!");
                return true;
            } else {
                // The search screen opens only when the controller holds a non-empty menu map; a
                // null or empty map shows a toast instead.
                if (null != mIMenuController.getMenuMap() && !mIMenuController.getMenuMap().isEmpty()) {
                    // SearchFragment goes into search_view, separate from content_frame, and is
                    // added to the back stack so that collapsing the search can pop it.
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                            .replace(R.id.search_view, SearchFragment.newInstance(1), "SEARCH_VIEW_FRAGMENT")
                            .addToBackStack("SEARCH_VIEW_FRAGMENT")
                            .commit();
                } else {
                    Toast.makeText(this, "Failed to fetch food item list", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (itemId == R.id.done) {
            onDoneClicked();
        }

        // Even after search or Done has been handled, the superclass is still called and its
        // return value is passed back.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Removes the observer so the shared controller stops notifying the MenuBaseUI of a
        // destroyed screen.
        mIMenuController.removeObserver(mMenuBaseUi);
        super.onDestroy();
    }
}
