package com.app.inreswait.admin.addTakeAway.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.addTakeAway.controller.AddTakeAwayController;
import com.app.inreswait.admin.addTakeAway.controller.IAddTakeAwayController;
import com.app.inreswait.admin.common.ReserveActivity;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;

/**
 * Add/edit take-away screen. The form lives in AddTakeAwayBaseUI; this activity creates it, hands
 * it to the controller and forwards the lifecycle calls.
 */
public class AddTakeAwayActivity extends ReserveActivity {

    private IAddTakeAwayUI mAddTakeAwayUI;
    private AddTakeAwayController mAddTakeAwayController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        // The UI is created before the controller, whose onCreate attaches it and runs its
        // onCreate.
        mAddTakeAwayUI = createUI();
        mAddTakeAwayController = new AddTakeAwayController(this);
        mAddTakeAwayController.setUI(mAddTakeAwayUI);
        mAddTakeAwayController.onCreate();
        // "editDetails" is checked first; the second argument is true only for a history entry.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras.containsKey("editDetails")) {
                TakeAwayList takeAwayList = extras.getParcelable("editDetails");
                if (takeAwayList != null) {
                    mAddTakeAwayUI.fillUserDetails(takeAwayList, false);
                }
            } else if (extras.containsKey("editDetailsFromHistory")) {
                TakeAwayList takeAwayList = extras.getParcelable("editDetailsFromHistory");
                if (takeAwayList != null) {
                    mAddTakeAwayUI.fillUserDetails(takeAwayList, true);
                }
            }
        }
    }

    private IAddTakeAwayUI createUI() {
        return new AddTakeAwayFormUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mAddTakeAwayUI.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back is delegated to the form, which asks before discarding a new entry.
     */
    @Override
    public void onBackPressed() {
        mAddTakeAwayUI.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mAddTakeAwayUI.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FenviZaWaitApplication.getInstance().setUiInForeground(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FenviZaWaitApplication.getInstance().setUiInForeground(false);
    }

    @Override
    protected void onDestroy() {
        mAddTakeAwayController.onDestroy();
        super.onDestroy();
    }

    /**
     * Concrete form: sets the content view, assigns the views the base class uses and wires them.
     * It shares the delivery form layout; the base class hides the delivery-only rows and shows
     * the prepaid row.
     */
    static class AddTakeAwayFormUI extends AddTakeAwayBaseUI {

        @Override
        public void attachController(IAddTakeAwayController controller, AddTakeAwayActivity activity) {
            mUIController = controller;
            mActivity = activity;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            mActivity.setContentView(R.layout.add_delivery_screen);
            mGName = (EditText) mActivity.findViewById(R.id.guestName);
            mGPhno = (EditText) mActivity.findViewById(R.id.guestPhNo);
            mCountryCode = (AutoCompleteTextView) mActivity.findViewById(R.id.guestPhNoCountyCode);
            mGEmail = (EditText) mActivity.findViewById(R.id.guestEmail);
            mBill = (EditText) mActivity.findViewById(R.id.bill);
            mPrepaidBill = (EditText) mActivity.findViewById(R.id.prepaid_bill);
            mBillNumber = (EditText) mActivity.findViewById(R.id.bill_number);
            tvBillNo = (TextView) mActivity.findViewById(R.id.tv_bill_no);
            mAddress = (EditText) mActivity.findViewById(R.id.address);
            mComment = (EditText) mActivity.findViewById(R.id.user_comments);
            mTimeText = (EditText) mActivity.findViewById(R.id.est_time);
            mAddDelivery = (TextView) mActivity.findViewById(R.id.add_to_wl);
            mCancel = (TextView) mActivity.findViewById(R.id.cancel);
            mDelete = (TextView) mActivity.findViewById(R.id.delete);
            mGuestCheck = (AppCompatImageView) mActivity.findViewById(R.id.guest_check);
            mProgressBar = (ProgressBar) mActivity.findViewById(R.id.phone_progress);
            mProgressView = (RelativeLayout) mActivity.findViewById(R.id.progressBar);
            setPrefrences();
            // Also sets the title and the Save/Update action button.
            createActionBar();
            initializeListerners();
        }
    }
}
