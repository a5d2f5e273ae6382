/*
 * Screen that shows name-search results and returns the chosen guest's profile to the activity
 * that started it. onCreate reads the guest name and screen type from the intent, hands the name
 * to SearchNameController and adds SearchNameListFragment. The fragment registers itself as an
 * observer through registerObserver. When the user taps a row, the selected phone number is
 * remembered and a profile lookup starts. The profile callbacks stamp that phone number on the
 * returned UserDetails, set a result code and extra, and finish the activity.
 */
package com.app.inreswait.admin.common.searchbyname.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.ReserveActivity;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.common.searchbyname.controller.SearchByNameHelper;
import com.app.inreswait.admin.common.searchbyname.controller.SearchNameController;
import com.app.inreswait.admin.usertimeline.data.DinerProfile;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import kotlin.Pair;

public class SearchNameActivity extends ReserveActivity implements
        SearchNameListFragment.ActivityCallback {
    public static final String EXTRA_USER_DATA = "userdata";
    /**
     * Custom result codes that let the caller tell a plain user-details result from a Pair of
     * diner profile and user details; both put their payload under EXTRA_USER_DATA.
     */
    public static final int RESULT_USER_DETAILS_SUCCESS = 11110;
    public static final int RESULT_DINER_PROFILE_SUCCESS = 11111;
    public static final int ACTIVITY_REQUEST_AUTOFILL = 11112;
    public static final String EXTRA_NAME = "username";
    public static final String FRAGMENT_USER_DETAILS_LIST = "USER_INFO_LIST";
    public static String EXTRA_SCREEN_TYPE = "screentype";
    private SearchNameController mController;
    private String mSelectedPhoneNumber;
    /**
     * Screen type from the intent, defaulting to OTHER_SCREEN, and passed on with every profile
     * lookup.
     */
    private int mScreenType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.activity_search_name);
        createActionBar();
        View view = findViewById(R.id.content_frame);
        int color = new ThemeUtils(this).getIForegroundColor();
        // The layout background is only overridden when the theme foreground color differs from
        // white.
        if (color != Color.WHITE) {
            view.setBackgroundColor(color);
        }

        Intent intent = getIntent();
        String guestName = intent.getStringExtra(EXTRA_NAME);
        mScreenType = intent.getIntExtra(EXTRA_SCREEN_TYPE, SearchByNameHelper.OTHER_SCREEN);

        mController = new SearchNameController(this);
        // The search is started before the fragment is added.
        mController.requestUserDetails(guestName);
        SearchNameListFragment searchFragment = SearchNameListFragment.newInstance(1);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.content_frame, searchFragment, FRAGMENT_USER_DETAILS_LIST).commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app UI as foreground while this screen is resumed, and onPause clears the flag
        // again.
        FenviZaWaitApplication.getInstance().setUiInForeground(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FenviZaWaitApplication.getInstance().setUiInForeground(false);
    }

    protected void createActionBar() {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            FenviZaWaitApplication application = FenviZaWaitApplication
                    .getInstance();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater inflater = getLayoutInflater();
            View customView = inflater.inflate(R.layout.ir_custom_actionbar,
                    null);
            actionBar.setCustomView(customView);
            actionBar.setDisplayShowCustomEnabled(true);
            // The stored color string must be one that Color.parseColor accepts, such as
            // "#RRGGBB", or it throws IllegalArgumentException.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color
                    .parseColor((application
                            .getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR)))));
            // Must run after setCustomView, because setActionBarTitle reads the custom view back
            // and looks up its title TextView.
            setActionBarTitle();

        }
    }

    protected void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        View customView = actionBar.getCustomView();
        TextView titleBar = (TextView) customView.findViewById(R.id.textView1);
        titleBar.setTextColor(Color
                .parseColor((FenviZaWaitApplication
                        .getInstance()
                        .getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR))));
        titleBar.setText(getString(R.string.search_result_title));
    }


    @Override
    public void onListFragmentInteraction(UserDetails item) {
        // The phone number is kept here so the profile callbacks can stamp it on the result that
        // is returned.
        mSelectedPhoneNumber = item.getPhno();
        mController.searchUserProfile(item.countryCode, item.getPhno(), mScreenType);
    }

    @Override
    public void onUserProfileDataReceived(ArrayList<UserDetails> userdetails) {

        // Only the first entry gets the selected phone number, and only when the list is non-null,
        // non-empty and that entry is non-null; the list is returned as it is otherwise.
        if (userdetails != null && !userdetails.isEmpty() && userdetails.get(0) != null)
            userdetails.get(0).setPhno(mSelectedPhoneNumber);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_USER_DATA, userdetails);
        setResult(RESULT_USER_DETAILS_SUCCESS, intent);
        finish();
    }

    @Override
    public void onDinerProfileDataReceived(Pair<DinerProfile, UserDetails> dinerDetails) {

        // Assumes the Pair's UserDetails is non-null; the model's error path also supplies a
        // default one.
        dinerDetails.getSecond().setPhno(mSelectedPhoneNumber);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_USER_DATA, dinerDetails);
        setResult(RESULT_DINER_PROFILE_SUCCESS, intent);
        finish();
    }

    @Override
    public List<UserDetails> getUserList() {
        return mController.getUserList();
    }


    @Override
    public void registerObserver(Observer observer) {
        // Forwards the fragment's observer to the controller so that the model's Messages reach
        // the fragment's update method.
        mController.addDataChangeObserver(observer);
    }

    @Override
    protected void onDestroy() {
        // Controller cleanup runs before super.onDestroy.
        mController.onDestroy();
        super.onDestroy();

    }


}
