/*
 * Links a guest-name field to a name search: tapping the search icon checks the typed name and
 * launches SearchNameActivity, and onActivityResult fills the form from the guest record it
 * returns. The userinfo flag decides what the same icon does. While it is false a tap starts a
 * search; after fillUserDetails runs with canFillPhNo, a tap shows the guest's timeline dialog,
 * and any edit to the name resets it. create() must run before searches or fills, since it looks
 * up the icon and progress bar both use. The other views are optional, set through chainable
 * setters, and fillUserDetails skips any left null.
 */
package com.app.inreswait.admin.common.searchbyname.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.dialog.TimelineSummaryDialog;
import com.app.inreswait.admin.common.searchbyname.view.SearchNameActivity;
import com.app.inreswait.admin.tools.NetworkTools;
import com.app.inreswait.admin.usertimeline.data.DinerProfile;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Date;

import kotlin.Pair;

public class SearchByNameHelper {
    /**
     * Names shorter than this are rejected before any search starts; for example "Al" (2
     * characters) fails and "Ali" passes.
     */
    private static final int INPUT_MIN_LENGTH                = 3;
    // Request code for SearchNameActivity and the result codes it answers with
    private static final int SEARCH_NAME_REQUEST             = 11112;
    private static final int RESULT_CODE_USER_DETAILS        = 11110;
    private static final int RESULT_CODE_DINER_PROFILE       = 11111;
    private EditText           mGPhno;
    private EditText           mGEmail;
    private AppCompatImageView mGuestNameSeach;
    private TextView           mGBday;
    private TextView           mGAnniv;
    private EditText           mAddress;
    private RadioGroup         mGenderGroup;
    private Activity           mActivity;
    private EditText           mGName;
    private AutoCompleteTextView mGPhCountryCode;

    private ISearchByNameCallback mCallback;
    private boolean mIsCreated = false;

    /**
     * Sent to SearchNameActivity with each search; either ORDER or OTHER_SCREEN.
     */
    private int mScreenType = OTHER_SCREEN;

    private ProgressBar mProgress;

    /**
     * Last list returned with RESULT_CODE_USER_DETAILS; the non-migrated timeline dialog receives
     * the whole list, while the form is filled from its first entry.
     */
    private ArrayList<UserDetails> mUserDetails;
    private UserDetails mUserDetail;
    /**
     * Set only from a RESULT_CODE_DINER_PROFILE result and passed to the diner timeline dialog for
     * migrated restaurants.
     */
    private DinerProfile mDinerProfile;
    public TimelineSummaryDialog mTimelineSummaryDialog;

    public static int ORDER = 1;
    public static int OTHER_SCREEN = 0;
    /**
     * True once a search result has filled the phone fields, which switches the icon's tap from
     * searching to showing the timeline; any change to the name text clears it.
     */
    private boolean userinfo = false;


    /**
     * The dialog is initialised here, so it is ready for whichever timeline method the icon later
     * calls.
     */
    public SearchByNameHelper(Activity activity, EditText guestName) {
        mActivity = activity;
        mGName = guestName;
        mTimelineSummaryDialog = new TimelineSummaryDialog();
        mTimelineSummaryDialog.init(mActivity);
    }


    /**
     * Always true; no condition here turns search off.
     */
    public static boolean isSearchEnabled() {
        return true;
    }

    public UserDetails getUserDetail(){
        return mUserDetail;
    }

    public void setScreenType(int screenType) {
        mScreenType = screenType;
    }

    public void setCallBack(ISearchByNameCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Checks run in order: network, then empty, then too short, each showing a toast and
     * returning. Only a name passing all three swaps the icon for the progress bar and starts
     * SearchNameActivity, whose reply arrives in onActivityResult.
     */
    private void searchByName(Activity activity, String value) {
        if (!NetworkTools.isNetworkConnected()) {
            ToastHelper.showFailToast(activity, R.string.no_internet);
            return;
        }
        if (value.isEmpty()) {
            ToastHelper.showFailToast(activity, R.string.enter_name);
            return;
        }
        if (value.length() < INPUT_MIN_LENGTH) {
            ToastHelper.showFailToast(activity, "Input atleast " + INPUT_MIN_LENGTH + " characters to search name");
            return;
        }
        mProgress.setVisibility(View.VISIBLE);
        mGuestNameSeach.setVisibility(View.GONE);
        Intent intent = new Intent(activity, SearchNameActivity.class);
        intent.putExtra("username", value);
        intent.putExtra(SearchNameActivity.EXTRA_SCREEN_TYPE, mScreenType);
        activity.startActivityForResult(intent, SEARCH_NAME_REQUEST);
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Editing the name makes the loaded guest stale, so the icon goes back to a plain
            // search and any progress indicator is hidden.
            userinfo = false;
            mProgress.setVisibility(View.GONE);
            mGuestNameSeach.setVisibility(View.VISIBLE);
            mGuestNameSeach.setImageResource(R.drawable.ic_search_vector);


        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Must come before any search or fill, as it looks up the icon and progress bar they use; if
     * the icon is absent it returns at once, attaching neither the click listener nor the text
     * watcher.
     */
    public SearchByNameHelper create() {

        mIsCreated = true;
        mGuestNameSeach = mActivity.findViewById(com.app.inrestoreserveind.R.id.guest_search);
        mProgress = mActivity.findViewById(R.id.name_progress);

        if (mGuestNameSeach == null) {
            RuntimeException runtimeException = new RuntimeException(mActivity.toString() + " must add image button with id as guest_search");
            return this;
        }
        mGuestNameSeach.setVisibility(View.VISIBLE);

        mGuestNameSeach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The country code and phone views must be set before this branch runs, since
                // their text is read without null checks.
                if (!userinfo) {
                    searchByName(mActivity, mGName.getText().toString());
                } else {
                    // Migrated restaurants get the diner profile; others get the user details list
                    // from the last search.
                    if (FenviZaWaitApplication.getInstance().isRestaurantMigrated()) {
                        mTimelineSummaryDialog.showDinerTimelineDialog(mActivity, mGPhCountryCode.getText().toString(), mGPhno.getText().toString(), mGName.getText().toString(), mDinerProfile);
                    } else {
                        mTimelineSummaryDialog.showUserTimelineDialog(mActivity, mGPhCountryCode.getText().toString(), mGPhno.getText().toString(), mGName.getText().toString(), mUserDetails);
                    }

                }
            }
        });
        mGName.addTextChangedListener(textWatcher);

        return this;
    }

    /**
     * This and the other view setters return this for chaining; a view never set stays null and
     * fillUserDetails leaves it alone.
     */
    public SearchByNameHelper setPhoneView(EditText phoneView) {

        if (!mIsCreated) {
            RuntimeException runtimeException = new RuntimeException(mActivity.toString() + " must call create() method first");
        }

        this.mGPhno = phoneView;
        return this;
    }

    public SearchByNameHelper setEmailView(EditText emailView) {
        if (!mIsCreated) {
            RuntimeException runtimeException = new RuntimeException(mActivity.toString() + " must call create() method first");
        }
        this.mGEmail = emailView;
        return this;
    }

    public SearchByNameHelper setBirthdayView(TextView mBdayView) {
        if (!mIsCreated) {
            RuntimeException runtimeException = new RuntimeException(mActivity.toString() + " must call create() method first");
        }
        this.mGBday = mBdayView;
        return this;
    }

    public SearchByNameHelper setAnnivView(TextView mAnnivView) {
        if (!mIsCreated) {
            RuntimeException runtimeException = new RuntimeException(mActivity.toString() + " must call create() method first");
        }
        this.mGAnniv = mAnnivView;
        return this;
    }

    public SearchByNameHelper setGenderGroup(RadioGroup genderGroup) {
        if (!mIsCreated) {
            RuntimeException runtimeException = new RuntimeException(mActivity.toString() + " must call create() method first");
        }
        this.mGenderGroup = genderGroup;
        return this;
    }

    /**
     * Returns true when the request code is this helper's, so the host activity can tell the
     * result was handled; any other result code, such as a cancel, only restores the icon.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SEARCH_NAME_REQUEST) {

            mProgress.setVisibility(View.GONE);
            mGuestNameSeach.setVisibility(View.VISIBLE);
            if (resultCode == RESULT_CODE_USER_DETAILS) {
                if (data != null) {
                    mUserDetails = (ArrayList<UserDetails>) data.getSerializableExtra("userdata");
                    if (mUserDetails != null) {
                        // Only the first matching guest is filled into the form.
                        mUserDetail = mUserDetails.get(0);
                        fillUserDetails(mUserDetail, true);
                    }
                }
            } else if (resultCode == RESULT_CODE_DINER_PROFILE) {
                if (data != null) {
                    Pair<DinerProfile, UserDetails> profileAndDetails = (Pair<DinerProfile, UserDetails>) data.getSerializableExtra("userdata");
                    mDinerProfile = profileAndDetails.getFirst();
                    // The Pair holds the diner profile first and the user details second; the form
                    // is filled only when a profile is present.
                    if (mDinerProfile != null) {
                        mUserDetail = profileAndDetails.getSecond();
                        fillUserDetails(mUserDetail, true);
                    }
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Notifies the callback first, then updates each bound view. A text value counts as missing
     * when it is null, blank after trimming, or contains the substring "null"; a missing value
     * empties the field and shows a hint. With canFillPhNo false, the country code, phone and icon
     * state stay as they are.
     */
    public void fillUserDetails(UserDetails detail, Boolean canFillPhNo) {
        if (mCallback != null) {
            mCallback.onUserProfileReceived(detail);
        }
        if (mGName != null) {
            if (detail.getName() != null && !detail.getName().contains("null") && detail.getName().trim().length() > 0) {
                mGName.setText(detail.getName());
                mGName.setSelection(detail.getName().length());
            } else {
                mGName.setHint("User Not Found");
                mGName.setText("");

            }
        }

        String phoneNo = detail.getPhno();

        if (mGEmail != null) {
            mGEmail.getEditableText().clear();
            if (detail.getEmail() != null && !detail.getEmail().contains("null") && detail.getEmail().trim().length() > 0) {
                mGEmail.setText(detail.getEmail());
                mGEmail.setSelection(detail.getEmail().length());
            } else {
                mGEmail.setHint("Email Not Found");
                mGEmail.setText("");

            }
        }

        if (mGBday != null) {
            if (detail.getBday() != null && !detail.getBday().contains("null") && detail.getBday().trim().length() > 0) {
                Date date = detail.getBdate();
                // With years hidden the text is rebuilt from the Date: day 3 with month index 2
                // becomes 3, then the suffix from getDayOfMonthSuffix, then " of ", then the
                // default locale's third month name, such as March.
                if (FenviZaWaitApplication.getInstance().isYearDisabled()) {
                    mGBday.setText(
                            date.getDate()
                                    + InResturantUtility.INSTANCE.getDayOfMonthSuffix(date.getDate())
                                    + " of "
                                    + new DateFormatSymbols().getMonths()[date.getMonth()]);
                } else {
                    mGBday.setText(detail.getBday());
                }
            } else {
                mGBday.setHint("Birthday");
                mGBday.setText("");

            }
        }

        if (mGAnniv != null) {
            if (detail.getAnniv() != null && !detail.getAnniv().contains("null") && detail.getAnniv().trim().length() > 0) {
                Date date = detail.getAnnivDate();
                // Same year-free format as the birthday.
                if (FenviZaWaitApplication.getInstance().isYearDisabled()) {
                    mGAnniv.setText(
                            date.getDate()
                                    + InResturantUtility.INSTANCE.getDayOfMonthSuffix(date.getDate())
                                    + " of "
                                    + new DateFormatSymbols().getMonths()[date.getMonth()]);
                } else {
                    mGAnniv.setText(detail.getAnniv());
                }
            } else {
                mGAnniv.setHint("Anniversary");
                mGAnniv.setText("");

            }
        }
        if (mGenderGroup != null) {
            // Gender 0, 1 and 2 map to male, female and others. Any other value apart from -1
            // leaves radioId at -1, and RadioGroup.check(-1) clears the selection, just as
            // clearCheck does for -1 itself.
            int radioId = -1;
            if (detail.getGender() != -1) {
                if (detail.getGender() == 0) {
                    radioId = com.app.inrestoreserveind.R.id.male;
                } else if (detail.getGender() == 1) {
                    radioId = com.app.inrestoreserveind.R.id.female;
                } else if (detail.getGender() == 2) {
                    radioId = com.app.inrestoreserveind.R.id.others;
                }
                mGenderGroup.check(radioId);
            } else {

                mGenderGroup.clearCheck();
            }

        }

        if (mGPhCountryCode != null && canFillPhNo) {
            // The country code comes from the application, not from the guest record.
            mGPhCountryCode.setText(FenviZaWaitApplication.getAppendedCountryCode());
            mGPhCountryCode.setSelection(mGPhCountryCode.getText().length());
        }

        if (mGPhno != null && canFillPhNo) {
            mGPhno.setText(FenviZaWaitApplication.trimPhoneNumber(phoneNo));
            mGPhno.setSelection(mGPhno.getText().length());


        }
        // Unlike the other fields, a missing address leaves the current text in place, and only
        // the exact string "null" counts as missing.
        if (mAddress != null && detail.getAddress() != null && !"null".equals(detail.getAddress())) {
            mAddress.setText(detail.getAddress());
            mAddress.setSelection(mAddress.getText().length());
        }

        // This must come after the setText calls above: setting the name text fires the text
        // watcher, which resets userinfo to false, so setting it any earlier would be undone.
        if (canFillPhNo) {
            userinfo = true;
            mGuestNameSeach.setImageResource(R.drawable.ic_timeline_vector);
        }
        mProgress.setVisibility(View.GONE);
        mGuestNameSeach.setVisibility(View.VISIBLE);


    }

    /**
     * Clears each bound view except country code and phone, restoring the hints fillUserDetails
     * shows for missing values; clearing a non-empty name fires the text watcher, which puts the
     * icon back in search mode.
     */
    public void resetDetails() {
        if (mGName != null) {
            mGName.getEditableText().clear();
            mGName.setHint("User Not Found");
        }
        if (mGEmail != null) {
            mGEmail.setHint("Email Not Found");
            mGEmail.setText("");
        }
        if (mGBday != null) {
            mGBday.setHint("Birthday");
            mGBday.setText("");
        }

        if (mGAnniv != null) {
            mGAnniv.setHint("Anniversary");
            mGAnniv.setText("");

        }
        if (mAddress != null) {
            mAddress.setText("");

        }
        if (mGenderGroup != null) {
            mGenderGroup.clearCheck();
        }
    }

    public SearchByNameHelper setCountryCodeView(AutoCompleteTextView countryCodeView) {
        if (!mIsCreated) {
            RuntimeException runtimeException = new RuntimeException(mActivity.toString() + " must call create() method first");
        }
        this.mGPhCountryCode = countryCodeView;
        return this;
    }

    public SearchByNameHelper setAddressView(EditText addressView) {
        if (!mIsCreated) {
            RuntimeException runtimeException = new RuntimeException(mActivity.toString() + " must call create() method first");
        }
        this.mAddress = addressView;
        return this;
    }

    public boolean isCreated() {
        return mIsCreated;
    }

    /**
     * Implemented by the host to receive each guest record before the form fields are filled.
     */
    public interface ISearchByNameCallback {
        void onUserProfileReceived(UserDetails details);
    }

}
