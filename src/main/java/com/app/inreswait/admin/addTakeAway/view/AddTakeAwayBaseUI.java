/*
 * Backs the take-away add and edit screen: it validates the guest, bill and estimated-time inputs
 * and passes them to IAddTakeAwayController as a save, update, history update, restore or delete
 * call. The controller answers through notifyUI, notifyUpdateUI, notifyDelete and the guest lookup
 * callbacks, and each notify method shows a toast, sets the activity result, unregisters from
 * DatabaseNotifier and finishes the activity. A phone lookup runs when the number reaches the
 * configured length, and its result switches the lookup icon into a timeline shortcut.
 * fillUserDetails moves the screen into edit or history mode, and these two flags decide the
 * title, the button labels and which controller call a save makes. mActivity and the view fields
 * are protected and are never assigned here, so they must be set before setPrefrences,
 * initializeListerners or createActionBar runs.
 */
package com.app.inreswait.admin.addTakeAway.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.addTakeAway.controller.IAddTakeAwayController;
import com.app.inreswait.admin.baseriblet.DialogData;
import com.app.inreswait.admin.baseriblet.ReserveAlertBottomDialog;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.inputforms.FormUtils;
import com.app.inreswait.admin.common.searchbyname.controller.SearchByNameHelper;
import com.app.inreswait.admin.common.searchbyname.view.SearchNameActivity;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AddTakeAwayBaseUI implements IAddTakeAwayUI, SearchByNameHelper.ISearchByNameCallback {

    protected AppCompatActivity mActivity;
    protected EditText mGPhno, mGEmail, mGName, mBillNumber, mBill, mComment, mAddress, mPrepaidBill;
    protected AutoCompleteTextView mCountryCode;
    protected EditText mCalenderText, mTimeText;
    protected TextView mAddDelivery, mCancel, mDelete;
    protected TextView mBillAmount;
    protected TextView tvBillNo;
    protected Button mCalendarClick;
    protected ProgressBar mProgressBar;
    protected RelativeLayout mProgressView;
    /**
     * Estimated time, split into whole hours and leftover minutes; addUpdateDelivery recomputes
     * both from the minute count in mTimeText, while the restore path sends whatever
     * fillUserDetails loaded.
     */
    protected int mHrs;
    protected int mMins;
    protected IAddTakeAwayController mUIController;
    /**
     * Both flags are false in add mode; fillUserDetails sets one of them, and together they choose
     * update versus history update, the screen title and whether mDelete reads Delete or Restore.
     */
    protected boolean mEditMode = false;
    protected boolean mEditFromHistory = false;
    protected LinearLayout mDeliveryCtnr;
    protected RelativeLayout mAddDeliveryParent;
    protected SearchByNameHelper mSearchByNameHelper;
    protected AppCompatImageView mGuestCheck;
    protected TextView mTvPrepaidBill;
    /**
     * False only while mGPhno holds a masked number loaded by fillUserDetails; the phone
     * TextWatcher then clears the field on the first edit.
     */
    protected boolean mIsNumberEditable;
    /**
     * True once a lookup result has arrived, which turns the lookup icon into a timeline shortcut;
     * any edit to the phone number sets it back to false.
     */
    private boolean userinfo = false;
    private ArrayList<UserDetails> userDetailList;
    /**
     * mlocalId is passed to both update calls and mguestId to the restore call; both are filled by
     * fillUserDetails and cleared by resetFields.
     */
    private String mlocalId, mguestId;
    /**
     * Maps each dropdown label to its dialling code; it stays empty until the background loader
     * publishes a new map, and it is volatile because that publish happens off the UI thread.
     */
    private volatile HashMap<String, String> mCountryMap = new HashMap<>();
    private int mEmailEnabled = 1;
    /**
     * Required phone length from preferences, with 100 as the value before setPrefrences runs; it
     * sets the input length limit, the length that starts an automatic lookup, and the minimum
     * length for +91 or blank codes.
     */
    private int mDigits = 100;
    /**
     * When true, the next time the phone field reaches mDigits characters the automatic lookup is
     * skipped and the flag is cleared; it is set before a number is filled in by code.
     */
    private boolean blockSearchOnEdit = false;
    private ThemeUtils mTheme;

    @Override
    public void onCreate() {
        // Keeps a ThemeUtils built from mActivity, so mActivity has to be assigned before this
        // call.
        mTheme = new ThemeUtils(mActivity);
    }

    /**
     * Applies account settings to the phone inputs: the default country code text, the country
     * list load, whether the code may be changed, and the digit limit.
     */
    protected void setPrefrences() {
        FenviZaWaitApplication fenviZaWaitApplication = FenviZaWaitApplication.getInstance();
        Log.i("456", "GUEST_PREF_BG_COLOR :::::::::: " + fenviZaWaitApplication.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR));

        String appendedCountryCode = FenviZaWaitApplication.getAppendedCountryCode();
        mCountryCode.setText(appendedCountryCode);
        // Starts the asynchronous load of the country list; the dropdown and mCountryMap are
        // filled later in onPostExecute.
        initializeCountryCodeView(fenviZaWaitApplication);
        if (fenviZaWaitApplication.isCountryCodeEnabled()) {
            mCountryCode.setEnabled(true);
        } else {
            mCountryCode.setEnabled(false);
        }
        mDigits = fenviZaWaitApplication.getSharedPreference(InRestaurantCommonResultData.PHONE_NUMBER_DIGITS);
        // Replaces any earlier filters so the field cannot take more than mDigits characters; with
        // mDigits 10 the hint reads "Enter 10 digit phone number".
        mGPhno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mDigits)});
        mGPhno.setHint("Enter " + mDigits + " digit phone number");
    }

    protected void createActionBar() {
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null) {
            FenviZaWaitApplication fenviZaWaitApplication = FenviZaWaitApplication.getInstance();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            // The custom layout must contain the textView1, actionbutton and back views that
            // setActionBarTitle and setActionButton look up.
            actionBar.setCustomView(mActivity.getLayoutInflater().inflate(R.layout.rlwl_actionbar, null));
            actionBar.setDisplayShowCustomEnabled(true);
            // The colour comes from a stored string, and Color.parseColor throws
            // IllegalArgumentException if that string is not a colour it can parse.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(fenviZaWaitApplication.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR))));
            setActionBarTitle();
        }
    }

    /**
     * Shows the action-bar button as Update in either edit mode and Save otherwise; both it and
     * the back arrow go through the same paths as the on-screen buttons.
     */
    protected void setActionButton() {
        ActionBar actionBar = mActivity.getSupportActionBar();
        TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbutton);
        textView.setVisibility(View.VISIBLE);
        if (mEditMode || mEditFromHistory) {
            textView.setText("Update");
        } else {
            textView.setText("Save");
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUpdateDelivery();
            }
        });

        ((ImageView) actionBar.getCustomView().findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Checks run in a fixed order and the first failure stops the save: permission, foreign number
     * format, phone length, name, bill, prepaid versus bill, then time. Each failure shows a toast
     * and enables mAddDelivery again so the user can retry.
     */
    protected void addUpdateDelivery() {
        hideSoftKeyBoardOnTabClicked(mAddDelivery);
        if (!InResturantUtility.INSTANCE.canPerformOperation()) {
            InResturantUtility.INSTANCE.operationNotAllowedMessage();
            return;
        }
        // Disabled while the checks run so a second tap cannot start another save.
        mAddDelivery.setEnabled(false);
        String phonenumber = mGPhno.getText().toString();
        String countryCodeValue = mCountryCode.getText().toString();
        if (!phonenumber.isEmpty() && InResturantUtility.INSTANCE.isForeignAccount(countryCodeValue) && !InResturantUtility.INSTANCE.isValidForeignPhoneNumber(phonenumber, countryCodeValue)) {
            ToastHelper.showFailToast(mActivity, R.string.fill_ph);
            mAddDelivery.setEnabled(true);
            return;
        }
        // The && binds tighter than ||, so an empty number always fails, and a short number fails
        // only for +91 or a blank code; with mDigits 10, "+91" and "98765" fail, while "+44" and
        // "98765" pass this check.
        if (phonenumber.isEmpty() || (countryCodeValue.equalsIgnoreCase("+91") || countryCodeValue.length() == 0) && phonenumber.length() < mDigits) {
            ToastHelper.showFailToast(mActivity, R.string.fill_ph);
            mAddDelivery.setEnabled(true);
            return;
        }
        String name = mGName.getText().toString();
        if (name.isEmpty()) {
            ToastHelper.showFailToast(mActivity, R.string.fill_name);
            mAddDelivery.setEnabled(true);
            return;
        }

        String bill = String.valueOf(mBill.getText());
        if (mBill.getText().toString().isEmpty()) {
            ToastHelper.showFailToast(mActivity, R.string.fill_bill_amount);
            mAddDelivery.setEnabled(true);
            return;
        }
        // An empty prepaid field counts as 0.
        Double prebooked = Double.parseDouble(mPrepaidBill.getText().toString().isEmpty() ? "0" : mPrepaidBill.getText().toString());

        // Prepaid may equal the bill but not exceed it: a bill of 500 with 600 prepaid is
        // rejected, and 500 with 500 passes.
        if (bill != null && !bill.isEmpty() && prebooked > Double.parseDouble(bill)) {
            ToastHelper.showFailToast(mActivity, R.string.preb_greater_bill);
            mAddDelivery.setEnabled(true);
            mDelete.setEnabled(true);
            return;
        }

        if (mTimeText.getText().toString().isEmpty()) {
            ToastHelper.showFailToast(mActivity, R.string.time_exp);
            mAddDelivery.setEnabled(true);
            mDelete.setEnabled(true);
            return;
        }
        // mTimeText holds a total in minutes, so 80 becomes 1 hour and 20 minutes.
        mHrs = calculateEstimatedTimeInHours(Integer.parseInt(mTimeText.getText().toString()));
        mMins = calculateEstimatedTimeInMins(Integer.parseInt(mTimeText.getText().toString()));

        // The first character of the code, the plus sign, is dropped and the code is joined to the
        // number: "+91" and "9876543210" give "919876543210"; with a blank code only the number is
        // sent.
        String phno = (countryCodeValue.isEmpty() ? "" : countryCodeValue.substring(1)) + phonenumber;
        String mBillverify = mBillNumber.getText().toString();
        String address = mAddress.getText().toString();
        String comment = mComment.getText().toString();
        // mEditMode is checked first, so if both flags were set the call would be a plain update
        // and not a history update.
        if (mEditMode || mEditFromHistory) {
            if (mEditMode) {
                mUIController.handleUpdateClick(mlocalId, name, phno, comment, mHrs, mMins, bill, mBillverify, address, prebooked);
                mAddDelivery.setEnabled(true);
            } else if (mEditFromHistory) {
                mUIController.handleUpdateHistory(mlocalId, name, phno, comment, mHrs, mMins, bill, mBillverify, address, prebooked);
                mAddDelivery.setEnabled(true);
            }
        } else {
            mUIController.handleSaveClick(name, phno, comment, mHrs, mMins, bill, mBillverify, address, prebooked);
            mAddDelivery.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Edit modes close at once; add mode asks for confirmation through alertCancel first.
        if (mEditMode || mEditFromHistory) {
            DatabaseNotifier.getInstance().unRegisterAddWatingList();
            mActivity.finish();
        } else {
            alertCancel();
        }
    }

    @Override
    public void notifyUI() {
        // The toast and resetFields are posted to the UI thread; the result code and finish below
        // run on the calling thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showSuccessToast(mActivity, "Added to Take Away");
                resetFields();
            }
        });
        // The result code tells the caller whether a history entry or the live take-away list
        // changed.
        if (mEditFromHistory)
            mActivity.setResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_TAKEAWAY_HISTORY_UPDATE);
        else
            mActivity.setResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_TAKEAWAY_ADD_TAKEAWAY);

        // Cleared before finishing so no later code sees this screen still in history mode.
        mEditFromHistory = false;
        DatabaseNotifier.getInstance().unRegisterAddDelivery();
        mActivity.finish();
    }

    @Override
    public void notifyDelete(String successMessage) {
        // Hides the progress overlay that handleDelete's confirmation showed.
        mProgressView.setVisibility(View.GONE);
        ToastHelper.showSuccessToast(mActivity, successMessage);
        DatabaseNotifier.getInstance().unRegisterAddDelivery();
        mActivity.setResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_TAKEAWAY_DELETE);
        mActivity.finish();
    }

    @Override
    public void notifyUpdateUI() {
        // Only the toast is posted to the UI thread; unregistering, the result code and finish run
        // on the calling thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showSuccessToast(mActivity, "Updated delivery Successfully");
            }
        });
        DatabaseNotifier.getInstance().unRegisterAddDelivery();
        if (mEditFromHistory) {
            mActivity.setResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_TAKEAWAY_HISTORY_UPDATE);
        } else {
            mActivity.setResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_TAKEAWAY_ADD_TAKEAWAY);
        }
        mActivity.finish();
    }

    protected void initializeListerners() {
        initializeNameSearch();
        mGuestCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGuestCheck();
            }
        });
        // Drives masked-number clearing and the automatic guest lookup; onTextChanged runs before
        // afterTextChanged for each edit.
        mGPhno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // In edit modes, the first change to a masked loaded number clears the field and
                // switches it to plain digits. A masked number is therefore replaced whole instead
                // of edited blind. mIsNumberEditable is set first, so the setText("") below does
                // not repeat this.
                if ((mEditFromHistory || mEditMode) && !mIsNumberEditable) {
                    mIsNumberEditable = true;
                    mGPhno.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mGPhno.setText("");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the number makes an earlier lookup stale, so the icon returns to
                // search and the spinner is hidden.
                userinfo = false;
                mGuestCheck.setImageResource(R.drawable.ic_search_vector);
                mGuestCheck.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                // The lookup starts when the length equals mDigits exactly; a number filled in by
                // code consumes blockSearchOnEdit here instead. If that number has a different
                // length, the flag stays set until the field next reaches mDigits characters.
                if (s.length() == mDigits) {
                    if (!blockSearchOnEdit) {
                        doGuestCheck();
                    } else {
                        blockSearchOnEdit = !blockSearchOnEdit;
                    }
                }
            }
        });
        mAddDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUpdateDelivery();
            }
        });
        mGPhno.setOnFocusChangeListener(edittextFocusChange);
        mCountryCode.setOnFocusChangeListener(edittextFocusChange);
        mGName.setOnFocusChangeListener(edittextFocusChange);
        mGEmail.setOnFocusChangeListener(edittextFocusChange);
        mBill.setOnFocusChangeListener(edittextFocusChange);
        mPrepaidBill.setOnFocusChangeListener(edittextFocusChange);
        mTimeText.setOnFocusChangeListener(edittextFocusChange);
        // All eight inputs share one listener, which shows the keyboard on focus and hides it on
        // blur.
        mComment.setOnFocusChangeListener(edittextFocusChange);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // In history mode this button is labelled Restore and runs handleRestore, otherwise it
        // asks to delete; mDelete is disabled first so a second tap cannot start the action again.
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoardOnTabClicked(v);
                if (!InResturantUtility.INSTANCE.canPerformOperation()) {
                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                    return;
                }
                mDelete.setEnabled(false);
                if (mEditFromHistory) {
                    mAddDelivery.setEnabled(false);
                    handleRestore();
                } else {
                    handleDelete();
                }
            }
        });


        // This screen always hides the bill number label, its container two levels up, the address
        // and the email field, and always shows the prepaid row.
        FenviZaWaitApplication fenviZaWaitApplication = FenviZaWaitApplication.getInstance();
        tvBillNo.setVisibility(View.GONE);
        ((View) mBillNumber.getParent().getParent()).setVisibility(View.GONE);
        ((View) mPrepaidBill.getParent().getParent()).setVisibility(View.VISIBLE);
        ((View) mAddress.getParent()).setVisibility(View.GONE);
        mEmailEnabled = fenviZaWaitApplication.getSharedPreference("email");
        ((View) mGEmail.getParent()).setVisibility(View.GONE);
    }

    /**
     * Name search is wired only when the helper reports it is enabled; if not, mSearchByNameHelper
     * stays null and onActivityResult ignores autofill results.
     */
    private void initializeNameSearch() {
        boolean enabled = SearchByNameHelper.isSearchEnabled();
        if (enabled) {
            mSearchByNameHelper = new SearchByNameHelper(mActivity, mGName);
            mSearchByNameHelper.setCallBack(this);
            mSearchByNameHelper.setScreenType(SearchByNameHelper.ORDER);
            mSearchByNameHelper.create().setPhoneView(mGPhno).setCountryCodeView(mCountryCode).setEmailView(mGEmail);
        }
    }

    /**
     * Until a lookup has answered, the icon validates the number and asks the controller about the
     * guest; after an answer it opens the guest timeline instead.
     */
    private void doGuestCheck() {
        if (!userinfo) {
            String phonenumber = mGPhno.getText().toString();
            String countryCodeValue = mCountryCode.getText().toString();
            // The code must match a value from the loaded country list, so this fails while the
            // list is still loading or if it could not be read.
            if (!mCountryMap.containsValue(countryCodeValue)) {
                ToastHelper.showFailToast(mActivity, R.string.fill_country_code);
                return;
            }
            if (!phonenumber.isEmpty() && InResturantUtility.INSTANCE.isForeignAccount(countryCodeValue) && !InResturantUtility.INSTANCE.isValidForeignPhoneNumber(phonenumber, countryCodeValue)) {
                ToastHelper.showFailToast(mActivity, R.string.fill_ph);
                return;
            }

            if (phonenumber.isEmpty() || (countryCodeValue.equalsIgnoreCase("+91") || countryCodeValue.length() == 0) && phonenumber.length() < mDigits) {
                ToastHelper.showFailToast(mActivity, R.string.fill_ph);
                mAddDelivery.setEnabled(true);
                return;
            }
            hideSoftKeyBoardOnTabClicked(mGPhno);
            if (!InResturantUtility.INSTANCE.isNetworkAvailable()) {
                // Without a network the icon is disabled, but the lookup request below is still
                // sent.
                mGuestCheck.setEnabled(false);
            }
            // The controller gets the code without its plus sign and the local number as separate
            // arguments.
            String phno = mCountryCode.getText().toString().substring(1);
            // The icon is swapped for the spinner until setGuestCheckResult or onUserInfo puts it
            // back.
            mGuestCheck.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mUIController.checkGuest(phno, phonenumber);
        } else {
            InResturantUtility.INSTANCE.triggerButtonEvent("IRR_INFO_FORM");
            mUIController.showUserTimeline();
        }
    }

    /**
     * Deletion waits for a confirmation dialog; Yes shows the progress overlay until notifyDelete,
     * and No enables the action buttons again.
     */
    private void handleDelete() {
        DialogData dialogData = new DialogData("Confirm", "Do you want to delete the item?", "Yes", "No", 1);
        ReserveAlertBottomDialog alertDialog = ReserveAlertBottomDialog.Companion.newInstance(dialogData);
        alertDialog.setCallback(new ReserveAlertBottomDialog.AlertCallback() {
            @Override
            public void onPositiveButtonClicked() {
                mProgressView.setVisibility(View.VISIBLE);
                mUIController.handleDeleteItem();
            }

            @Override
            public void onNegativeButtonClicked() {
                mDelete.setEnabled(true);
                mCancel.setEnabled(true);
                mAddDelivery.setEnabled(true);
            }

            @Override
            public void onCancelButtonClicked() {
            }
        });
        alertDialog.show(mActivity.getSupportFragmentManager(), "tk_delete_alert_dialog");
    }

    /**
     * Repeats the phone and name checks of addUpdateDelivery; each failure enables both
     * mAddDelivery and mDelete again, because the Restore tap disabled them.
     */
    private void handleRestore() {
        mAddDelivery.setEnabled(false);
        String phonenumber = mGPhno.getText().toString();
        String countryCodeValue = mCountryCode.getText().toString();
        if (!phonenumber.isEmpty() && InResturantUtility.INSTANCE.isForeignAccount(countryCodeValue) && !InResturantUtility.INSTANCE.isValidForeignPhoneNumber(phonenumber, countryCodeValue)) {
            ToastHelper.showFailToast(mActivity, R.string.fill_ph);
            mAddDelivery.setEnabled(true);
            mDelete.setEnabled(true);
            return;
        }
        if (phonenumber.isEmpty() || (countryCodeValue.equalsIgnoreCase("+91") || countryCodeValue.length() == 0) && phonenumber.length() < mDigits) {
            ToastHelper.showFailToast(mActivity, R.string.fill_ph);
            mAddDelivery.setEnabled(true);
            mDelete.setEnabled(true);
            return;
        }
        final String name = mGName.getText().toString();
        if (name.isEmpty()) {
            ToastHelper.showFailToast(mActivity, R.string.fill_name);
            mAddDelivery.setEnabled(true);
            mDelete.setEnabled(true);
            return;
        }
        FenviZaWaitApplication fenviZaWaitApplication = FenviZaWaitApplication.getInstance();
        fenviZaWaitApplication.getSharedPreference("email");


        final String bill = String.valueOf(mBill.getText());
        // An empty prepaid field counts as 0; unlike a save, the bill here is neither required nor
        // compared with the prepaid amount.
        final Double prebooked = Double.parseDouble(mPrepaidBill.getText().toString().isEmpty() ? "0" : mPrepaidBill.getText().toString());

        // Besides an empty field, the literal texts "0:0" and "00:00" are rejected as a zero time.
        if (mTimeText.getText().toString().isEmpty() || mTimeText.getText().toString().equalsIgnoreCase("0:0") || mTimeText.getText().toString().equalsIgnoreCase("00:00")) {
            ToastHelper.showFailToast(mActivity, R.string.time_exp);
            mAddDelivery.setEnabled(true);
            mDelete.setEnabled(true);
            return;
        }

        // Built the same way as in a save: "+91" and "9876543210" give "919876543210".
        final String phno = (countryCodeValue.isEmpty() ? "" : countryCodeValue.substring(1)) + phonenumber;
        DialogData dialogData = new DialogData("Confirm", "Do you want to restore the item back to takeaway list?", "Yes", "No", 1);
        ReserveAlertBottomDialog alertDialog = ReserveAlertBottomDialog.Companion.newInstance(dialogData);
        alertDialog.setCallback(new ReserveAlertBottomDialog.AlertCallback() {
            @Override
            public void onPositiveButtonClicked() {
                String mBillverify = mBillNumber.getText().toString();
                String address = mAddress.getText().toString();
                String comment = mComment.getText().toString();
                if (mEditFromHistory) {
                    // The restore sends mguestId and the mHrs and mMins loaded by fillUserDetails,
                    // since the time field is disabled in history mode.
                    mUIController.handleSaveHistoryClick(mguestId, name, phno, comment, mHrs, mMins, bill, mBillverify, address, prebooked);
                }
            }

            @Override
            public void onNegativeButtonClicked() {
                mDelete.setEnabled(true);
                mCancel.setEnabled(true);
                mAddDelivery.setEnabled(true);
            }

            @Override
            public void onCancelButtonClicked() {
            }
        });
        alertDialog.show(mActivity.getSupportFragmentManager(), "tk_restore_alert_dialog");
    }

    /**
     * Splits a minute total into whole hours, using the absolute value for negatives: 125 gives 2,
     * -75 gives 1, and 60 reaches the final return and gives 1.
     */
    private int calculateEstimatedTimeInHours(int total_min) {
        if (total_min < 0) {
            return -total_min / 60;
        } else if (total_min >= 0 && total_min < 60) {
            return 0;
        } else if (total_min > 60) {
            return (total_min / 60);
        }
        return 1;
    }

    /**
     * Gives the minutes left after the hours from calculateEstimatedTimeInHours: 125 gives 5, -75
     * gives 15, 45 gives 45, and 60 reaches the final return and gives 0.
     */
    private int calculateEstimatedTimeInMins(int total_min) {
        if (total_min < 0) {
            int hrs = -total_min / 60;
            return -total_min - 60 * hrs;
        } else if (total_min >= 0 && total_min < 60) {
            return total_min;
        } else if (total_min > 60) {
            int hrs = total_min / 60;
            return total_min - 60 * hrs;
        }
        return 0;
    }

    /**
     * Losing focus hides the keyboard, and gaining focus asks for it implicitly, so the keyboard
     * follows focus between the form fields.
     */
    View.OnFocusChangeListener edittextFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                hideSoftKeyBoardOnTabClicked(v);
            } else {
                if (v != null && mActivity != null) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    };

    /**
     * Opens a 24-hour picker in 5-minute steps, starting at the current mHrs and mMins.
     */
    protected void showTimeDialog() {
        TimePickerDialog timePickerDialog = new CustomTimePickerDialog(mActivity,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // A zero time is refused and the field is cleared, so an empty time is
                        // caught later as missing.
                        if (hourOfDay == 0 && minute == 0) {
                            ToastHelper.showFailToast(mActivity, R.string.time_exp);
                            mTimeText.setText("");
                            return;
                        }
                        mHrs = hourOfDay;
                        mMins = minute;
                        // Single-digit minutes are zero-padded: 1 hour 5 minutes shows as "1:05".
                        if (mMins < 10) {
                            mTimeText.setText(String.valueOf(hourOfDay) + ":" + "0" + String.valueOf(minute));
                        } else {
                            mTimeText.setText(String.valueOf(hourOfDay) + ":" + String.valueOf(minute));
                        }
                    }
                }, mHrs, mMins, true);
        timePickerDialog.setTitle("Select Estimated Time");
        timePickerDialog.show();
    }


    /**
     * The picker opens on today's date and writes the choice as day-month-year.
     */
    protected void showCalenderDialog() {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                // DatePicker months start at 0, so month index 2 is written as 3.
                mCalenderText.setText(selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear);
            }
        }, mYear, mMonth, mDay);
        mDatePicker.show();
    }

    /**
     * Hides the keyboard through the window token of the given view; a null view or activity does
     * nothing.
     */
    private void hideSoftKeyBoardOnTabClicked(View v) {
        if (v != null && mActivity != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Loads a stored take-away into the form and switches to history mode when afterHistory is
     * true, otherwise to edit mode. It also decides whether the phone number is shown masked,
     * based on its age and the masking settings.
     */
    @Override
    public void fillUserDetails(TakeAwayList deliveryObj, boolean afterHistory) {
        // Set first so that filling mGPhno below does not start a guest lookup.
        blockSearchOnEdit = true;
        mlocalId = deliveryObj.getmLocalId();
        mguestId = deliveryObj.getM_ID();
        mGName.setText(deliveryObj.getmCustomerName());
        String appendedCountryCode = FenviZaWaitApplication.getAppendedCountryCode();
        // A number that does not start with the default code shows the code it starts with.
        appendedCountryCode = FormUtils.dialCodeOf(mActivity, deliveryObj.getPhoneNumeber(), appendedCountryCode);
        mCountryCode.setText(appendedCountryCode);

        mBill.setText(deliveryObj.getBill());
        mComment.setText(deliveryObj.getmComment());
        // The prepaid amount is shown as a double, so 150 appears as "150.0".
        mPrepaidBill.setText(Double.toString(deliveryObj.getPrepaidBill()));
        mHrs = deliveryObj.getmEsthrs();
        mMins = deliveryObj.getmEstMin();
        // The time field shows a total in minutes, the form addUpdateDelivery parses: 1 hour 20
        // minutes shows "80" and 0 hours 45 minutes shows "45".
        if (mHrs > 0) {
            mTimeText.setText("" + (mHrs * 60 + mMins));
        } else {
            mTimeText.setText("" + mMins);
        }
        mAddDelivery.setText(R.string.update);
        // History entries get a Restore button and a locked time field; live entries stay
        // editable.
        if (afterHistory) {
            mEditFromHistory = true;
            mDelete.setText("Restore");
            mTimeText.setEnabled(false);
        } else {
            mEditMode = true;
        }
        mUIController.setDeliveryObject(deliveryObj);
        mDelete.setVisibility(View.VISIBLE);
        mBillNumber.setText(deliveryObj.getBillnumber());
        mAddress.setText(deliveryObj.getAddress());
        Calendar mCalendar1 = Calendar.getInstance();
        mCalendar1.setTimeInMillis(deliveryObj.getmRegTime().getTime());
        Calendar mCalendar2 = Calendar.getInstance();
        // Stays -1 when the setting is missing or not numeric, and the masking condition then
        // never holds.
        int maskingDays = -1;
        String numberOfDays = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredMaskingDays");
        if (numberOfDays != null && InResturantUtility.INSTANCE.isNumberic(numberOfDays)) {
            maskingDays = Integer.parseInt(numberOfDays);
        }
        // Registration time minus now; its absolute value is the entry's age, whichever order the
        // two times are in.
        long diffmills = mCalendar1.getTimeInMillis() - mCalendar2.getTimeInMillis();
        // Drops the dialling code, which is stored without its plus sign: for "+91" the substring
        // starts at index 2, so "919876543210" becomes "9876543210".
        String result = deliveryObj.getPhoneNumeber().substring(appendedCountryCode.length() - 1, deliveryObj.getPhoneNumeber().length());
        FenviZaWaitApplication fenviZaWaitApplication = FenviZaWaitApplication.getInstance();
        // mask the number once the entry is older than the configured number of days (days in millis)
        if (fenviZaWaitApplication.getPhoneNumberMaskPreferenceValue() && maskingDays >= 0 && Math.abs(diffmills) > (maskingDays * 24L * 60 * 60 * 1000)) {
            // The masked number is set while mIsNumberEditable is true, so the TextWatcher does
            // not clear it; setting the flag to false afterwards makes the user's first edit clear
            // it. The 24L keeps the product in long, since 25 days in milliseconds is
            // 2,160,000,000, above the int maximum of 2,147,483,647.
            mGPhno.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            mGPhno.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mIsNumberEditable = true;
            mGPhno.setText(result);
            mIsNumberEditable = false;
        } else {
            mGPhno.setTransformationMethod(null);
            // An unmasked number stays editable in place, so later edits leave the field as it is.
            mIsNumberEditable = true;
            mGPhno.setText(result);

        }
        // When the number is marked uneditable, the field cannot take focus, which keeps the
        // keyboard from opening on it.
        if (!fenviZaWaitApplication.getPhoneNumberUneditablePreferenceValue()) {
            mGPhno.setFocusable(true);
        } else {
            mGPhno.setFocusable(false);
        }
        setActionBarTitle();
    }

    /**
     * Centres the title and words it by mode, then refreshes the action button so its label
     * matches the same mode.
     */
    protected void setActionBarTitle() {
        TextView textView = ((TextView) mActivity.getSupportActionBar().getCustomView().findViewById(R.id.textView1));
        textView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(layoutParams);
        if (mEditMode || mEditFromHistory) {
            if (mEditMode)
                textView.setText("Edit Take Away");
            else if (mEditFromHistory) {
                textView.setText("Edit Take Away History");
            }
        } else {
            textView.setText("Add Take Away");
        }
        setActionButton();
    }

    /**
     * Clears the inputs and lookup state for a new entry; mEditMode is cleared here, but
     * mEditFromHistory is not.
     */
    public void resetFields() {
        mGName.setText("");
        mGPhno.setText("");
        mTimeText.setText("");
        mHrs = 0;
        mMins = 0;
        mBill.setText("");
        mPrepaidBill.setText("");
        mAddDelivery.setText(R.string.addToWaitList);
        mEditMode = false;
        mlocalId = null;
        mguestId = null;
        userinfo = false;
        mBillNumber.setText("");
        mAddress.setText("");

    }

    /**
     * Fills the name from the first match only; an empty or null list clears the name and hints
     * "User Not Found".
     */
    @Override
    public void setGuestCheckResult(final ArrayList<UserDetails> detailsList) {
        userDetailList = detailsList;
        if (detailsList != null && detailsList.size() > 0) {
            final String name = detailsList.get(0).getName();
            if (name != null)
                mGName.setText(name);
        } else {
            mGName.getEditableText().clear();
            mGName.setHint("User Not Found");
        }
        // Marks the lookup as done, so the next tap on the icon opens the timeline instead of
        // looking the guest up again.
        userinfo = true;
        mGuestCheck.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mGuestCheck.setImageResource(R.drawable.ic_timeline_vector);
    }

    /**
     * With a match, only non-null fields are copied, and an email that is empty or the text "null"
     * is skipped; without a match, both name and email are cleared.
     */
    @Override
    public void onUserInfo(boolean avail, UserDetails userdetails) {
        if (avail) {
            final String name = userdetails.getName();
            if (name != null) {
                mGName.setText(name);
            }
            final String email = userdetails.getEmail();
            if (!TextUtils.isEmpty(email) && !email.equalsIgnoreCase("null")) {
                mGEmail.setText(email);
            }
        } else {
            mGName.getEditableText().clear();
            mGName.setHint("User Not Found");
            mGEmail.getEditableText().clear();
        }
        userinfo = true;
        mGuestCheck.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mGuestCheck.setImageResource(R.drawable.ic_timeline_vector);
    }

    /**
     * Yes discards the unsaved entry and closes the screen; No enables the action buttons again.
     */
    private void alertCancel() {
        DialogData dialogData = new DialogData("Confirm", "Do you want to cancel this take away ?", "Yes", "No", 1);
        ReserveAlertBottomDialog alertDialog = ReserveAlertBottomDialog.Companion.newInstance(dialogData);
        alertDialog.setCallback(new ReserveAlertBottomDialog.AlertCallback() {
            @Override
            public void onPositiveButtonClicked() {
                DatabaseNotifier.getInstance().unRegisterAddWatingList();
                mActivity.finish();
            }

            @Override
            public void onNegativeButtonClicked() {
                mDelete.setEnabled(true);
                mCancel.setEnabled(true);
                mAddDelivery.setEnabled(true);
            }

            @Override
            public void onCancelButtonClicked() {
            }
        });
        alertDialog.show(mActivity.getSupportFragmentManager(), "tk_cancel_alert_dialog");
    }

    /**
     * A time picker whose minute spinner moves in 5-minute steps; the spinner holds a step index,
     * so minutes are divided by 5 going in and multiplied by 5 coming out.
     */
    public class CustomTimePickerDialog extends TimePickerDialog {

        private static final int TIME_PICKER_INTERVAL = 5;
        private final OnTimeSetListener callback;
        private TimePicker timePicker;

        public CustomTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
            // The starting minute becomes a step index: 37 becomes 7, which the spinner shows as
            // "35".
            super(context, callBack, hourOfDay, minute / TIME_PICKER_INTERVAL, is24HourView);
            this.callback = callBack;
        }

        /**
         * Reports the time from the stored picker, with the step index turned back into minutes,
         * so index 7 arrives as 35; if timePicker was never found, nothing is reported.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (callback != null && timePicker != null) {
                timePicker.clearFocus();
                callback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
            }
        }

        /**
         * Finds the platform's picker and minute spinner by looking up internal view ids through
         * reflection, then limits the spinner to step indexes with labels.
         */
        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            try {
                Class<?> classForId = Class.forName("com.android.internal.R$id");
                Field timePickerField = classForId.getField("timePicker");
                this.timePicker = (TimePicker) findViewById(timePickerField.getInt(null));
                Field field = classForId.getField("minute");
                NumberPicker minutePicker = (NumberPicker) timePicker.findViewById(field.getInt(null));
                minutePicker.setMinValue(0);
                // With a 5-minute step this gives indexes 0 to 11 and the labels "00", "05", up to
                // "55".
                minutePicker.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
                List<String> displayedValues = new ArrayList<String>();
                for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                    displayedValues.add(String.format("%02d", i));
                }
                minutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onStop() {
        }
    }

    /**
     * Reads and parses the country asset on a background thread, then binds the labels to the code
     * field's dropdown on the UI thread.
     */
    private void initializeCountryCodeView(FenviZaWaitApplication fenviZaWaitApplication) {

        AsyncTask<Void, Void, ArrayList<String>> task = new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(Void... params) {
                String jsonData = "";
                ArrayList<String> countryNameList = new ArrayList<>();
                try {
                    // If reading or parsing fails, the list is returned empty, so the dropdown has
                    // no entries.
                    jsonData = FormUtils.loadAssetTextAsString(fenviZaWaitApplication, "country.txt");
                    JSONObject json = new JSONObject(jsonData);
                    JSONArray countryArray = json.getJSONArray("countries");
                    countryNameList = extractCountryNames(countryArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return countryNameList;
            }

            @Override
            protected void onPostExecute(ArrayList<String> countryNameList) {
                // Skipped when the activity reference is gone; otherwise the dropdown takes half
                // the screen width.
                if (mActivity != null) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
                            android.R.layout.simple_list_item_1,
                            countryNameList);
                    mCountryCode.setAdapter(adapter);
                    int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
                    mCountryCode.setDropDownWidth(screenWidth / 2);
                    mCountryCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Replaces the chosen label with its dialling code and moves the
                            // cursor to the end, so the field holds only a code such as "+91".
                            mCountryCode.setText(mCountryMap.get((String) parent.getItemAtPosition(position)));
                            mCountryCode.setSelection(mCountryCode.getText().length());
                        }
                    });
                }
            }
        };
        task.execute();
    }

    /**
     * The map key is the label shown in the dropdown and the value is the dialling code, so
     * choosing a label writes only the code into the field. A fresh map is built and then published
     * whole, so a reload leaves no stale labels. An unreadable entry is skipped on its own.
     */
    private ArrayList<String> extractCountryNames(JSONArray countryArray) {
        HashMap<String, String> countryMap = new HashMap<>();
        ArrayList<String> countryNameList = new ArrayList<>();
        for (int i = 0; i < countryArray.length(); i++) {
            try {
                JSONObject country = countryArray.getJSONObject(i);
                String name = country.optString("name");
                String code = country.optString("code");
                // Produces labels such as "India ( +91 )"; a repeated label keeps the code of the
                // last entry with that label in the map but appears twice in the list.
                String nameItem = name + " ( " + code + " )".replace("+", "");
                countryMap.put(nameItem, code);
                countryNameList.add(nameItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mCountryMap = countryMap;
        return countryNameList;
    }

    /**
     * Copies only values that are neither empty nor the text "null", so missing profile fields
     * keep what the user typed.
     */
    @Override
    public void onUserProfileReceived(UserDetails userdetails) {
        String name = userdetails.getName();
        if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase("null")) {
            mGName.setText(name);
        }
        String email = userdetails.getEmail();
        if (!TextUtils.isEmpty(email) && !email.equalsIgnoreCase("null")) {
            mGEmail.setText(email);
        }
    }

    /**
     * Autofill results go to the name-search helper, and blockSearchOnEdit is set first so the
     * number it fills in does not start a second lookup; any other request returns false.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SearchNameActivity.ACTIVITY_REQUEST_AUTOFILL) {
            if (mSearchByNameHelper != null) {
                blockSearchOnEdit = true;
                return mSearchByNameHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
        return false;
    }
}
