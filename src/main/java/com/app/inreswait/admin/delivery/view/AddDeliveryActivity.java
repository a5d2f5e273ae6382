/*
 * Builds the add/edit delivery form, attaches it to a new AddDeliveryController, and then fills it
 * from an Intent extra when one carries a DeliveryList. The action bar's home button and the Back
 * key both go to the form's own back handling. Activity results are offered to the form before the
 * base class sees them. The app-wide foreground flag follows this screen's resume and pause. The
 * nested form class sets the layout, finds every view the base form uses, and wires them.
 */
package com.app.inreswait.admin.delivery.view;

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
import com.app.inreswait.admin.common.ReserveActivity;
import com.app.inreswait.admin.delivery.controller.AddDeliveryController;
import com.app.inreswait.admin.delivery.controller.IAddDeliveryController;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;

/**
 * Add/edit delivery screen. The form lives in AddDeliveryBaseUI; this activity creates it, hands
 * it to the controller and forwards the lifecycle calls.
 */
public class AddDeliveryActivity extends ReserveActivity {

    /**
     * Assigned in onCreate; every later callback uses it without a null check, so they rely on
     * onCreate having run.
     */
    private AddDeliveryFormUI mAddDeliveryUI;
    private AddDeliveryController mAddDeliveryController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        // The UI is created before the controller, whose onCreate attaches it and runs its
        // onCreate.
        mAddDeliveryUI = createUI();
        mAddDeliveryController = new AddDeliveryController(this);
        mAddDeliveryController.setUI(mAddDeliveryUI);
        mAddDeliveryController.onCreate();
        // "editDetails" is checked first; the second argument is true only for a history entry.
        Intent intent = getIntent();
        // The prefill comes after the controller's onCreate, so the form's views have already been
        // found. With no extras, or with a null parcel, the form stays blank.
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras.containsKey("editDetails")) {
                DeliveryList deliveryList = extras.getParcelable("editDetails");
                if (deliveryList != null) {
                    mAddDeliveryUI.fillUserDetails(deliveryList, false);
                }
            } else if (extras.containsKey("editDetailsFromHistory")) {
                DeliveryList deliveryList = extras.getParcelable("editDetailsFromHistory");
                if (deliveryList != null) {
                    mAddDeliveryUI.fillUserDetails(deliveryList, true);
                }
            }
        }
    }

    private AddDeliveryFormUI createUI() {
        return new AddDeliveryFormUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same path as the Back key, so both get the same confirmation
        // behaviour.
        if (item.getItemId() == android.R.id.home) {
            mAddDeliveryUI.onBackPressed();
        }
        // super is still called, and its result is returned for every item, including home.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back is delegated to the form, which asks before discarding a new entry.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back does not close the screen by itself.
        mAddDeliveryUI.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The form sees the result first; when it returns true, the base class never gets it.
        if (mAddDeliveryUI.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears the flag again, so it is true only while this screen is resumed.
        FenviZaWaitApplication.getInstance().setUiInForeground(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FenviZaWaitApplication.getInstance().setUiInForeground(false);
    }

    @Override
    protected void onDestroy() {
        // The controller is shut down before the activity's own teardown runs.
        mAddDeliveryController.onDestroy();
        super.onDestroy();
    }

    /**
     * Concrete form: sets the content view, assigns the views the base class uses and wires them.
     */
    static class AddDeliveryFormUI extends AddDeliveryBaseUI {

        /**
         * This only stores the two references. onCreate uses mActivity straight away, so calling
         * onCreate without this first would throw a NullPointerException.
         */
        @Override
        public void attachController(IAddDeliveryController controller, AddDeliveryActivity activity) {
            mUIController = controller;
            mActivity = activity;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // The layout must be set before the lookups below, which would otherwise all return
            // null.
            mActivity.setContentView(R.layout.add_delivery_screen);
            mGName = (EditText) mActivity.findViewById(R.id.guestName);
            mGPhno = (EditText) mActivity.findViewById(R.id.guestPhNo);
            mCountryCode = (AutoCompleteTextView) mActivity.findViewById(R.id.guestPhNoCountyCode);
            mGEmail = (EditText) mActivity.findViewById(R.id.guestEmail);
            mBill = (EditText) mActivity.findViewById(R.id.bill);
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
