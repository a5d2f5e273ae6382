/*
 * Backs an add-or-edit screen for delivery orders. Concrete subclasses supply the activity and
 * widgets, and a controller does the saving, updating, deleting, restoring and guest lookups. A
 * submit path checks the form and turns the minutes typed into hours and minutes. It then routes
 * the values to one of three controller calls, depending on whether the screen is adding, editing
 * a live entry or editing a history entry. The controller reports back through notifyUI,
 * notifyUpdateUI, notifyDelete and the guest-result callbacks, which fill fields or close the
 * activity with a result code. Mode flags, the guest-lookup flag and the phone-watcher flags are
 * shared between these paths. They are set by fillUserDetails and the callbacks before the
 * listeners read them.
 */
package com.app.inreswait.admin.delivery.view;

import android.app.AlertDialog;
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
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.dialog.FenvizaDialog;
import com.app.inreswait.admin.common.inputforms.FormUtils;
import com.app.inreswait.admin.common.searchbyname.controller.SearchByNameHelper;
import com.app.inreswait.admin.common.searchbyname.view.SearchNameActivity;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.delivery.controller.IAddDeliveryController;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must assign mActivity and every widget field before onCreate, setPrefrences,
 * createActionBar or initializeListerners run, since those methods dereference them directly.
 */
public abstract class AddDeliveryBaseUI
        implements IAddDeliveryUI, SearchByNameHelper.ISearchByNameCallback {
    protected AppCompatActivity mActivity;
    /**
     * Estimated time split into whole hours and leftover minutes. It is filled from a stored
     * entry, from the time picker or from the minutes typed at submit, and passed to the
     * controller as two separate values.
     */
    protected int mHrs;
    protected int mMins;
    /**
     * True while an existing live delivery is edited. It is set only by fillUserDetails and
     * cleared by resetFields; with mEditFromHistory it chooses titles, button labels and which
     * controller call a submit makes.
     */
    protected boolean mEditMode = false;
    protected EditText mGName, mGPhno, mGEmail, mBill, mBillNumber, mAddress, mComment, mCalenderText, mTimeText;
    protected AutoCompleteTextView mCountryCode;
    protected TextView mAddDelivery, mCancel, mDelete, tvBillNo;
    protected LinearLayout mDeliveryCtnr;
    protected RelativeLayout mAddDeliveryParent, mProgressView;
    private ThemeUtils mTheme;
    /**
     * Holds whichever confirmation dialog was built last, so that its button handlers can dismiss
     * it.
     */
    private AlertDialog alert;
    private FenvizaDialog mDialog;
    private ArrayList<UserDetails> userDetailList;
    protected SearchByNameHelper mSearchByNameHelper;
    protected IAddDeliveryController mUIController;
    private String mlocalId, mguestId;
    private int mEmailEnabled = 1;
    /**
     * True while a past (history) entry is edited. The delete button then acts as Restore, and
     * saves report the history result code.
     */
    protected boolean mEditFromHistory = false;
    protected AppCompatImageView mGuestCheck;
    /**
     * False until a guest lookup has answered for the current number. While true, the guest icon
     * opens the user timeline instead of starting a lookup; any change to the phone text sets it
     * back to false.
     */
    private boolean userinfo = false;
    protected ProgressBar mProgressBar;
    /**
     * Maps each drop-down label to its dial code. A background load replaces the whole map in one
     * assignment, and the field is volatile so the UI thread sees the finished map. It stays empty
     * until that load ends.
     */
    private volatile HashMap<String, String> mCountryMap = new HashMap<>();
    /**
     * Expected phone length. It stays 100 until setPrefrences reads the configured value, and it
     * drives the length filter, the short-number check and the automatic lookup.
     */
    private int mDigits = 100;
    
    /**
     * While false in either edit mode, the first change to the phone text wipes the number so a
     * new one must be typed. fillUserDetails sets it to true around its own setText so that
     * loading a number does not trigger the wipe.
     */
    protected boolean mIsNumberEditable;
    
    /**
     * One-shot switch. When the phone text reaches full length while this is true, the automatic
     * guest lookup is skipped and the switch flips back to false, so only that one fill is
     * ignored.
     */
    private boolean blockSearchOnEdit = false;

    @Override
    public void onCreate() {
        // ThemeUtils needs a context, so mActivity must already be set when this runs.
        mTheme = new ThemeUtils(mActivity);
    }

    protected void setPrefrences() {
        FenviZaWaitApplication application = FenviZaWaitApplication.getInstance();
        Log.i("456", "GUEST_PREF_BG_COLOR :::::::::: " + application.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR));
        // The default dial code goes in first. The field is enabled for editing only when the
        // country-code preference is on; otherwise the default stays fixed.
        String countryCode = FenviZaWaitApplication.getAppendedCountryCode();

        mCountryCode.setText(countryCode);
        // Starts the background load of the country list. The drop-down and mCountryMap stay empty
        // until it finishes, so doGuestCheck rejects every code until then.
        initializeCountryCodeView(application);
        if (application.isCountryCodeEnabled()) {
            mCountryCode.setEnabled(true);
        } else {
            mCountryCode.setEnabled(false);
        }
        // For example, a configured value of 10 limits the field to 10 characters and shows the
        // hint "Enter 10 digit phone number".
        mDigits = application.getSharedPreference(InRestaurantCommonResultData.PHONE_NUMBER_DIGITS);
        mGPhno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mDigits)});
        mGPhno.setHint("Enter " + mDigits + " digit phone number");
    }

    /**
     * Replaces the stock action bar with the custom layout and colours it from preferences. It
     * must run before setActionBarTitle or setActionButton, which look up views inside that custom
     * layout.
     */
    protected void createActionBar() {
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null) {
            FenviZaWaitApplication application = FenviZaWaitApplication.getInstance();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(mActivity.getLayoutInflater().inflate(R.layout.rlwl_actionbar, null));
            actionBar.setDisplayShowCustomEnabled(true);
            // Color.parseColor throws on a value it cannot parse, so the stored colour has to be a
            // valid colour string.
            actionBar.setBackgroundDrawable(new ColorDrawable(
                    Color.parseColor(application.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR))));
            
            setActionBarTitle();
        }
    }

    protected void setActionButton() {
        ActionBar actionbarObj = mActivity.getSupportActionBar();
        // This view comes from the custom layout inflated in createActionBar. The label reads
        // "Save" for a new entry and "Update" in either edit mode, and both labels lead to the
        // same submit path as the form button.
        TextView save = (TextView) actionbarObj.getCustomView().findViewById(R.id.actionbutton);
        save.setVisibility(View.VISIBLE);
        if (!mEditMode && !mEditFromHistory) {
            save.setText("Save");
        } else {
            save.setText("Update");
        }
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addUpdateDelivery();
            }
        });

        ImageView back = (ImageView) actionbarObj.getCustomView().findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Checks run in a fixed order: permission, name, foreign number validity, empty or short
     * number, bill amount, then estimated time. The first failure shows a toast and stops.
     */
    protected void addUpdateDelivery() {
        hideSoftKeyBoardOnTabClicked(mAddDelivery);
        if (!InResturantUtility.INSTANCE.canPerformOperation()) {
            InResturantUtility.INSTANCE.operationNotAllowedMessage();
            return;
        }
        // The button is disabled here to block a second submit while this one runs. Each early
        // return turns it back on, and so does each branch after its controller call.
        mAddDelivery.setEnabled(false);
        String userName = mGName.getText().toString();
        if (userName.isEmpty()) {
            ToastHelper.showFailToast(mActivity, R.string.fill_name);
            mAddDelivery.setEnabled(true);
            return;
        }


        String getPhNo = mGPhno.getText().toString();
        // foreign phone number validation
        String countryCode = mCountryCode.getText().toString();

        if (!getPhNo.isEmpty() && InResturantUtility.INSTANCE.isForeignAccount(countryCode)) {
            if(!InResturantUtility.INSTANCE.isValidForeignPhoneNumber(getPhNo,countryCode)){
                ToastHelper.showFailToast(mActivity, R.string.fill_ph);
                mAddDelivery.setEnabled(true);
                return;
            }
        }

        // The short-number rule applies only when the code is "+91" or empty. For example, with
        // mDigits 10, a five-digit number with code "+91" is rejected, while the same number with
        // another code passes this check.
        boolean indianPhoneNumberRule = (!getPhNo.isEmpty()) && (
                (
                        //for indian numbers
                        countryCode.equalsIgnoreCase("+91")
                                ||
                                countryCode.length() == 0
                ) && (

                        
                        getPhNo.length() < mDigits)
        );


        if (getPhNo.isEmpty() || indianPhoneNumberRule) {
            ToastHelper.showFailToast(mActivity, R.string.fill_ph);
            mAddDelivery.setEnabled(true);
            return;
        }

        String bill = String.valueOf(mBill.getText());
        if (mBill.getText().toString().isEmpty()) {
            ToastHelper.showFailToast(mActivity, R.string.fill_bill_amount);
            mAddDelivery.setEnabled(true);
            return;
        }

        if (mTimeText.getText().toString().isEmpty()) {
            ToastHelper.showFailToast(mActivity, R.string.time_exp);
            mAddDelivery.setEnabled(true);
            return;
        }

        // The time field is read as a whole number of minutes and split by the helpers below. For
        // example, "135" gives mHrs 2 and mMins 15, and "45" gives 0 and 45. Integer.parseInt
        // throws on text that is not a plain integer.
        mHrs = calculateEstimatedTimeInHours(Integer.parseInt(mTimeText.getText().toString()));
        mMins = calculateEstimatedTimeInMins(Integer.parseInt(mTimeText.getText().toString()));

        // The first character of the code, the plus sign, is dropped and the rest is put in front
        // of the number. For example, "+91" and "9876543210" give "919876543210"; with an empty
        // code the number is sent as typed.
        String customPhoneNumber = (countryCode.isEmpty() ? "" : countryCode.substring(1)) + getPhNo;

        String billnumber = mBillNumber.getText().toString();
        String address = mAddress.getText().toString();
        String comment = mComment.getText().toString();



        // mEditMode is tested before mEditFromHistory, so if both flags were set, the live-edit
        // update would win.
        if (!mEditMode && !mEditFromHistory) {
            mUIController.handleSaveClick(userName, customPhoneNumber, comment, mHrs, mMins, bill, billnumber, address);
            mAddDelivery.setEnabled(true);
        } else if (mEditMode) {
            mUIController.handleUpdateClick(mlocalId, userName,customPhoneNumber, comment, mHrs, mMins, bill,billnumber,address);
            mAddDelivery.setEnabled(true);
        } else if (mEditFromHistory) {
            mUIController.handleUpdateHistory(mlocalId, userName, customPhoneNumber, comment, mHrs, mMins, bill,billnumber,address);
            mAddDelivery.setEnabled(true);
        }
    }

    /**
     * A new entry asks for confirmation before leaving. In either edit mode the screen closes at
     * once without asking.
     */
    void onBackPressed() {
        if (!mEditMode && !mEditFromHistory) {
            alertCancel();
        } else {
            DatabaseNotifier.getInstance().unRegisterAddWatingList();
            mActivity.finish();
        }
    }

    @Override
    public void notifyUI() {
        // The toast and the field reset are posted to the UI thread, so this callback can come
        // from any thread. The result code, the unregister call and finish run on the calling
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showSuccessToast(mActivity, "Added to delivery");
                resetFields();
            }
        });

        // The caller gets the history-update code when a history entry was saved, and the add code
        // otherwise.
        if (mEditFromHistory) {
            mActivity.setResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_DELIVERY_HISTORY_UPDATE);
        } else {
            mActivity.setResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_DELIVERY_ADD);
        }
        DatabaseNotifier.getInstance().unRegisterAddDelivery();
        mEditFromHistory = false;
        DatabaseNotifier.getInstance().unRegisterAddDelivery();
        mActivity.finish();
    }

    @Override
    public void notifyDelete(String msg) {
        // The views are touched directly here, with no runOnUiThread, so the controller has to
        // call this on the main thread. It hides the progress view that handleDelete showed.
        mProgressView.setVisibility(View.GONE);
        ToastHelper.showSuccessToast(mActivity, msg);
        DatabaseNotifier.getInstance().unRegisterAddDelivery();
        mActivity.setResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_DELIVERY_DELETE);
        mActivity.finish();
    }

    @Override
    public void notifyUpdateUI() {
        // Only the toast is posted to the UI thread; the result code and finish run on the calling
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showSuccessToast(mActivity, "Updated delivery Successfully");
            }
        });
        if (mEditFromHistory) {
            mActivity.setResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_DELIVERY_HISTORY_UPDATE);
        } else {
            mActivity.setResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_DELIVERY_ADD);
        }
        DatabaseNotifier.getInstance().unRegisterAddDelivery();
        mActivity.finish();
    }

    /**
     * Wires the name search, the guest icon, the phone watcher, the submit, cancel and delete
     * buttons, and focus handling. It also shows or hides the optional rows from preferences. It
     * must run after the widgets are assigned.
     */
    protected void initializeListerners() {
        initializeNameSearch();
        mGuestCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGuestCheck();
            }
        });
        mGPhno.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Only the first change in an edit mode clears the field and switches it to a
                // plain number keyboard. The flag set first keeps the nested change made by
                // setText("") from coming back into this branch.
                if ((mEditFromHistory || mEditMode) //for history and edit mode
                        && !mIsNumberEditable)// mIsNumber editable - flag for tracking num change,.
                {
                    mIsNumberEditable = true;
                    mGPhno.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mGPhno.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any change drops the previous lookup result, so the icon goes back to search and the
            // next tap starts a new lookup.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userinfo = false;
                mGuestCheck.setImageResource(R.drawable.ic_search_vector);
                mGuestCheck.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                

                // When the text reaches exactly mDigits characters, a lookup starts on its own.
                // Pasting a longer value past the filter does not reach this equality.
                if (s.length() == mDigits) {


                    if(!blockSearchOnEdit) {
                        doGuestCheck();
                    }
                    else{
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
        mTimeText.setOnFocusChangeListener(edittextFocusChange);
        mBillNumber.setOnFocusChangeListener(edittextFocusChange);
        mAddress.setOnFocusChangeListener(edittextFocusChange);
        mComment.setOnFocusChangeListener(edittextFocusChange);
        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideSoftKeyBoardOnTabClicked(v);
                if (!mEditMode && !mEditFromHistory) {
                    alertCancel();
                } else {
                    DatabaseNotifier.getInstance().unRegisterAddWatingList();
                    mActivity.finish();
                }
            }
        });
        // In history mode this button reads "Restore" and restores the entry; otherwise it
        // deletes. It is disabled until the user confirms or declines, so a second tap cannot open
        // a second dialog.
        mDelete.setOnClickListener(new View.OnClickListener() {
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

        FenviZaWaitApplication sharedPreference = FenviZaWaitApplication.getInstance();
        // A preference value of 1 shows the row; any other value hides it. The bill-number row is
        // the grandparent of the field, while the address row is its direct parent.
        if (sharedPreference.getSharedPreference("billno") == 1) {
            ((View) mBillNumber.getParent().getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) mBillNumber.getParent().getParent()).setVisibility(View.GONE);
        }

        if (sharedPreference.getSharedPreference("addr") == 1) {
            ((View) mAddress.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) mAddress.getParent()).setVisibility(View.GONE);
        }
        // The email row is hidden whatever this preference holds.
        mEmailEnabled = sharedPreference.getSharedPreference("email");
        ((View) mGEmail.getParent()).setVisibility(View.GONE);
    }

    /**
     * Acts as a toggle on userinfo. Before a lookup has answered it checks the number and asks the
     * controller for guest details; after that it opens the user timeline instead.
     */
    private void doGuestCheck() {
        if (!userinfo) {
            String getPhNo = mGPhno.getText().toString();
            String countryCode = mCountryCode.getText().toString();

            // The typed code must match a dial code from the loaded country list. Before that list
            // loads, the map is empty and every code is rejected here.
            if (!mCountryMap.containsValue(countryCode)) {
                ToastHelper.showFailToast(mActivity,R.string.fill_country_code);
                return;
            }

            if (!getPhNo.isEmpty() && InResturantUtility.INSTANCE.isForeignAccount(countryCode)) {
                if(!InResturantUtility.INSTANCE.isValidForeignPhoneNumber(getPhNo,countryCode)){
                    ToastHelper.showFailToast(mActivity, R.string.fill_ph);
                    return;
                }
            }

            boolean indianPhoneNumberRule = (!getPhNo.isEmpty()) && (
                    (
                            //for indian numbers
                            countryCode.equalsIgnoreCase("+91")
                                    ||
                                    countryCode.length() == 0
                    ) && (
                            getPhNo.length() < mDigits)
            );

            if (getPhNo.isEmpty() || indianPhoneNumberRule) {
                ToastHelper.showFailToast(mActivity, R.string.fill_ph);
                mAddDelivery.setEnabled(true);
                return;
            }

            hideSoftKeyBoardOnTabClicked(mGPhno);
            // With no network only the icon is disabled; the lookup request below is still made.
            if (!InResturantUtility.INSTANCE.isNetworkAvailable()) {

                mGuestCheck.setEnabled(false);
            }

            // The dial code without its leading plus is sent together with the number as typed.
            // The icon is swapped for the progress bar until setGuestCheckResult or onUserInfo
            // restores it.
            String customerPhoneNumber = mCountryCode.getText().toString().substring(1);
            mGuestCheck.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mUIController.checkGuest(customerPhoneNumber, getPhNo);
        } else {
            InResturantUtility.INSTANCE.triggerButtonEvent("IRR_INFO_FORM");
            mUIController.showUserTimeline();
        }
    }

    /**
     * Asks before dropping a new entry. Because the dialog cannot be cancelled, only YES, which
     * unregisters and finishes, or NO can close it.
     */
    public void alertCancel() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity);
        builder1.setMessage("Do you want to cancel this delivery ?").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                DatabaseNotifier.getInstance().unRegisterAddWatingList();
                alert.dismiss();
                mActivity.finish();
            }
        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                alert.dismiss();
            }
        });
        alert = builder1.create();
        alert.show();
    }

    private void initializeNameSearch() {

        // The name search is set up only when it is enabled. Otherwise mSearchByNameHelper stays
        // null, and onActivityResult then returns false for autofill results.
        if (SearchByNameHelper.isSearchEnabled()) {

            mSearchByNameHelper = new SearchByNameHelper(mActivity, mGName);
            mSearchByNameHelper.setCallBack(this);
            mSearchByNameHelper.setScreenType(SearchByNameHelper.ORDER);
            mSearchByNameHelper.create().setPhoneView(mGPhno).setCountryCodeView(mCountryCode).setEmailView(mGEmail);
        }
    }

    /**
     * Shared by every form field: the keyboard hides when a field loses focus and is asked for
     * when one gains it.
     */
    View.OnFocusChangeListener edittextFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                hideSoftKeyBoardOnTabClicked(v);
            } else {
                if (v != null && mActivity != null) {
                    ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    };

    /**
     * On YES the progress view covers the screen and the controller deletes the item, and
     * notifyDelete later hides it and closes the screen. On NO the buttons disabled by the tap are
     * turned back on.
     */
    protected void handleDelete() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity);
        builder1.setMessage("Do you want to delete the item?").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mProgressView.setVisibility(View.VISIBLE);
                mUIController.handleDeleteItem();
            }
        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                alert.dismiss();
                mDelete.setEnabled(true);
                mCancel.setEnabled(true);
                mAddDelivery.setEnabled(true);
            }
        });
        alert = builder1.create();
        alert.show();
    }

    /**
     * Checks the phone number, the name and the time, then asks the controller to put the history
     * entry back on the delivery list. It uses mguestId and the mHrs and mMins already held,
     * whether they came from fillUserDetails or from the picker. Each failed check turns the
     * buttons back on.
     */
    public void handleRestore() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity);
        builder1.setMessage("Do you want to restore the item back to delivery list?").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mAddDelivery.setEnabled(false);
                String getPhNo = mGPhno.getText().toString();
                // foreign phone number validation
                String countryCode = mCountryCode.getText().toString();

                if (!getPhNo.isEmpty() && InResturantUtility.INSTANCE.isForeignAccount(countryCode)) {
                    if(!InResturantUtility.INSTANCE.isValidForeignPhoneNumber(getPhNo,countryCode)){
                        ToastHelper.showFailToast(mActivity, R.string.fill_ph);
                        mAddDelivery.setEnabled(true);
                        mDelete.setEnabled(true);
                        return;
                    }
                }

                boolean indianPhoneNumberRule = (!getPhNo.isEmpty()) && (
                        (
                                //for indian numbers
                                countryCode.equalsIgnoreCase("+91")
                                        ||
                                        countryCode.length() == 0
                        ) && (

                                getPhNo.length() < mDigits)
                );


                if (getPhNo.isEmpty() || indianPhoneNumberRule) {
                    ToastHelper.showFailToast(mActivity, R.string.fill_ph);
                    mAddDelivery.setEnabled(true);
                    mDelete.setEnabled(true);
                    return;
                }


                String userName = mGName.getText().toString();
                if (userName.isEmpty()) {
                    ToastHelper.showFailToast(mActivity, R.string.fill_name);
                    mAddDelivery.setEnabled(true);
                    mDelete.setEnabled(true);
                    return;
                }
                FenviZaWaitApplication.getInstance().getSharedPreference("email");
                String bill = String.valueOf(mBill.getText());
                // Rejects an empty time and the zero texts "0:0" and "00:00". Any other text
                // passes, because here the time is not parsed.
                if (mTimeText.getText().toString().isEmpty() || mTimeText.getText().toString().equalsIgnoreCase("0:0") || mTimeText.getText().toString().equalsIgnoreCase("00:00")) {
                    ToastHelper.showFailToast(mActivity, R.string.time_exp);
                    mAddDelivery.setEnabled(true);
                    mDelete.setEnabled(true);
                    return;
                }


                String custompPhoneNumber = (countryCode.isEmpty() ? "" : countryCode.substring(1)) + getPhNo;
                String billnumber = mBillNumber.getText().toString();
                String address = mAddress.getText().toString();
                String comment = mComment.getText().toString();
                if (mEditFromHistory) {
                    mUIController.handleSaveHistoryClick(mguestId, userName, custompPhoneNumber, comment, mHrs, mMins, bill, billnumber, address);
                }
            }
        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                alert.dismiss();
                mDelete.setEnabled(true);
                mCancel.setEnabled(true);
                mAddDelivery.setEnabled(true);
            }
        });
        alert = builder1.create();
        alert.show();
    }

    /**
     * Whole hours in a minute count, with negative input taken as positive. For example, 45 gives
     * 0, 60 gives 1 through the final return, 135 gives 2, and -75 gives 1.
     */
    private int calculateEstimatedTimeInHours(int minutes) {
        if (minutes < 0) {
            return (-minutes) / 60;
        } else if (minutes >= 0 && minutes < 60) {
            return 0;
        } else if (minutes > 60) {
            return minutes / 60;
        }
        return 1;
    }

    /**
     * Minutes left after whole hours, using the absolute value. For example, 45 gives 45, 60 gives
     * 0, 135 gives 15, and -75 gives 15.
     */
    private int calculateEstimatedTimeInMins(int minutes) {
        int hours;
        if (minutes < 0) {
            minutes = -minutes;
            hours = minutes / 60;
            return minutes - (hours * 60);
        } else if (minutes >= 0 && minutes < 60) {
            return minutes;

        } else if (minutes <= 60) {
            return 0;
        }
        hours = minutes / 60;
        return minutes - (hours * 60);
    }

    /**
     * Time picker whose minute wheel moves in five-minute steps. The wheel holds an index from 0
     * to 11, so minutes are divided by five on the way in and multiplied by five on the way out.
     */
    public class CustomTimePickerDialog extends TimePickerDialog {
        private static final int TIME_PICKER_INTERVAL = 5;
        private final OnTimeSetListener callback;
        private TimePicker timePicker;

        /**
         * The starting minute becomes a wheel index. For example, 37 becomes index 7, which shows
         * as 35.
         */
        public CustomTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
            super(context, callBack, hourOfDay, minute / TIME_PICKER_INTERVAL, is24HourView);
            callback = callBack;
        }

        /**
         * Reads the picker directly and scales the index back to minutes. For example, index 7 is
         * reported as 35. It reports only when both the callback and the picker found in
         * onAttachedToWindow are present.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (callback != null && timePicker != null) {
                timePicker.clearFocus();
                callback.onTimeSet(timePicker, timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
            }
        }

        /**
         * The time picker and its minute wheel are found by reflection on the platform's internal
         * view ids. If the lookup throws, the trace is printed and the wheel keeps its normal
         * range.
         */
        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            try {
                Class<?> classForid = Class.forName("com.android.internal.R$id");
                Field timePickerField = classForid.getField("timePicker");
                timePicker = (TimePicker) findViewById(timePickerField.getInt(null));
                Field field = classForid.getField("minute");

                NumberPicker mMinuteSpinner = (NumberPicker) timePicker.findViewById(field.getInt(null));
                mMinuteSpinner.setMinValue(0);
                // The range becomes 0 to 11, one step for each label "00", "05", up to "55".
                mMinuteSpinner.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
                List<String> displayedValues = new ArrayList<String>();
                for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                    displayedValues.add(String.format("%02d", i));
                }
                mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The body is empty, so the base class's stop handling does not run.
         */
        @Override
        protected void onStop() {
        }
    }

    protected void showTimeDialog() {

        // The picker opens at the current mHrs and mMins. A choice of 0:00 is refused and the
        // field is cleared; any other choice is stored and shown as hours, a colon and two-digit
        // minutes, so 1 hour 5 minutes shows as "1:05".
        TimePickerDialog mTimePicker = new CustomTimePickerDialog(mActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                if (selectedHour == 0 && selectedMinute == 0) {
                    ToastHelper.showFailToast(mActivity, R.string.time_exp);
                    mTimeText.setText("");
                } else {
                    mHrs = selectedHour;
                    mMins = selectedMinute;
                    if (mMins < 10) {
                        mTimeText.setText(selectedHour + ":0" + selectedMinute);
                    } else {
                        mTimeText.setText(selectedHour + ":" + selectedMinute);
                    }
                }
            }
        }, mHrs, mMins, true);
        mTimePicker.setTitle("Select Estimated Time");
        mTimePicker.show();
    }

    // calender dialog
    protected void showCalenderDialog() {
        // Opens on today's date and writes the pick as day-month-year. One is added to the month
        // because Calendar months are zero-based, so index 2 is written as 3.
        final Calendar calendar = Calendar.getInstance();
        int cYear = calendar.get(Calendar.YEAR);
        int cMonth = calendar.get(Calendar.MONTH);
        int cDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        mCalenderText.setText(dayOfMonth + "-"
                                + (monthOfYear + 1) + "-" + year);

                    }
                }, cYear, cMonth, cDay);

        datePickerDialog.show();
    }

    private void hideSoftKeyBoardOnTabClicked(View v) {
        if (v != null && mActivity != null) {
            ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void fillUserDetails(DeliveryList list, boolean fromHistory) {
        // Loading the stored number fills the phone field to full length. Setting this first makes
        // the watcher skip the automatic lookup once.
        blockSearchOnEdit = true;
        FenviZaWaitApplication sharedPreference = FenviZaWaitApplication.getInstance();

        // The local id is used for updates, and the guest id is used only when a history entry is
        // restored.
        mlocalId = list.getmLocalId();
        mguestId = list.getM_ID();
        mGName.setText(list.getmCustomerName());
        String code = FenviZaWaitApplication.getAppendedCountryCode();
        // A number that does not start with the default code shows the code it starts with.
        code = FormUtils.dialCodeOf(mActivity, list.getPhoneNumeber(), code);
        // The stored time is turned into total minutes for the field, so 1 hour 20 minutes shows
        // as "80" and is split again on submit.
        mCountryCode.setText(code);
        mBill.setText(list.getBill());
        mComment.setText(list.getmComment());
        mHrs = list.getmEsthrs();
        mMins = list.getmEstMin();
        if (mHrs > 0) {
            mTimeText.setText("" + (mHrs * 60 + mMins));
        } else {
            mTimeText.setText("" + mMins);
        }

        mAddDelivery.setText(R.string.update);
        // The history path turns the delete button into Restore and locks the time field;
        // otherwise the screen is in live-edit mode. Either way the controller gets the entry, and
        // the delete or restore button is shown.
        if (fromHistory) {
            mEditFromHistory = true;
            mDelete.setText("Restore");
            mTimeText.setEnabled(false);
        } else {
            mEditMode = true;
        }
        mUIController.setDeliveryObject(list);
        mDelete.setVisibility(View.VISIBLE);
        mBillNumber.setText(list.getBillnumber());
        mAddress.setText(list.getAddress());

        /* password masking logic*/
        Calendar waitListCal = Calendar.getInstance();
        waitListCal.setTimeInMillis(list.getmRegTime().getTime());
        Calendar currentCal = Calendar.getInstance();

        String strMaskingDays = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredMaskingDays");
        // Stays at -1, which turns masking off, unless the stored value exists and is numeric.
        int intmaskingDays = -1;
        if (strMaskingDays != null) {
            if (InResturantUtility.INSTANCE.isNumberic(strMaskingDays))
                intmaskingDays = Integer.parseInt(strMaskingDays);
        }
        // The gap is measured from the registration time to now, and its absolute value is
        // compared below.
        long diff = waitListCal.getTimeInMillis() - currentCal.getTimeInMillis();

        // Stored numbers hold the code without its plus, so code.length()-1 leading characters are
        // skipped. For example, with code "+91", "919876543210" becomes "9876543210".
        String phoneNumber = list.getPhoneNumeber().substring(code.length()-1,list.getPhoneNumeber().length());

        boolean passwordEnabled = FenviZaWaitApplication.getInstance().getPhoneNumberMaskPreferenceValue();
        // The flag is raised only for the setText calls below, so the watcher does not wipe the
        // number just loaded, and is then put back. The user's first real edit still clears the
        // field.
        boolean numberEditable = mIsNumberEditable;
        mIsNumberEditable = true;
        // The number is masked only when the preference is on and the entry is older than the
        // configured number of days. For example, 2 days allows 172,800,000 ms. The 24L keeps the
        // product in long arithmetic.
        if (passwordEnabled && (intmaskingDays >= 0 && Math.abs(diff) > (intmaskingDays * 24L * 60 * 60 * 1000))) {
            mGPhno.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
            mGPhno.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mGPhno.setText(phoneNumber);
        } else {
            mGPhno.setTransformationMethod(null);
            mGPhno.setText(phoneNumber);
        }
        mIsNumberEditable = numberEditable;

        // When the uneditable preference is on, the field cannot take focus and so cannot be
        // changed.
        if (!FenviZaWaitApplication.getInstance().getPhoneNumberUneditablePreferenceValue()) {
            mGPhno.setFocusable(true);
        } else {
            mGPhno.setFocusable(false);
        }

        setActionBarTitle();
    }

    /**
     * The title depends on the mode: add, edit, or edit history. It then refreshes the action
     * button, so both stay in step after fillUserDetails changes the mode.
     */
    protected void setActionBarTitle() {
        ActionBar actionbarObj = mActivity.getSupportActionBar();
        TextView textView = (TextView) actionbarObj.getCustomView().findViewById(R.id.textView1);
        textView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(params);
        if (!mEditMode && !mEditFromHistory) {
            textView.setText("Add Delivery");
        } else if (mEditMode) {
            textView.setText("Edit Delivery");
        } else if (mEditFromHistory) {
            textView.setText("Edit Delivery History");
        }
        setActionButton();
    }

    /**
     * Clears the form after a successful add and turns off live-edit mode. The country code,
     * comment and mEditFromHistory are not reset here.
     */
    public void resetFields() {
        mGName.setText("");
        mGPhno.setText("");
        mTimeText.setText("");
        mHrs = 0;
        mMins = 0;
        mBill.setText("");
        mAddDelivery.setText(R.string.addToWaitList);
        mEditMode = false;
        mlocalId = null;//to avoid next add also to be treated as edit
        mguestId = null;//to avoid next add also to be treated as edit
        userinfo = false;
        mBillNumber.setText("");
        mAddress.setText("");
    }

    @Override
    public void setGuestCheckResult(ArrayList<UserDetails> mUserDetails) {
        userDetailList = mUserDetails;
        if (mUserDetails != null && mUserDetails.size() > 0) {
            // Only the last record in the list is used to fill the name and address. A null or
            // empty list clears both fields and shows "not found" hints.
            UserDetails userDetails = mUserDetails.get(userDetailList.size() - 1);
            String userName = userDetails.getName();
            if (userName != null)
                mGName.setText(userName);

            String address = userDetails.getAddress();
            if (address != null)
                mAddress.setText(address);
        } else {
            mGName.getEditableText().clear();
            mGName.setHint("User Not Found");
            mAddress.getEditableText().clear();
            mAddress.setHint("Address Not Found");
        }
        // Marks the lookup as answered, so the next tap on the icon, now showing the timeline
        // image, opens the timeline instead of starting a new lookup.
        userinfo = true;
        mGuestCheck.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mGuestCheck.setImageResource(R.drawable.ic_timeline_vector);
    }

    @Override
    public void onUserInfo(boolean userFound, UserDetails details) {
        // Values that are empty or equal to the text "null" are skipped, so the fields already
        // filled are kept. When no user is found, name, address and email are cleared.
        if (userFound) {
            String userName = details.getName();
            if (!TextUtils.isEmpty(userName) && !userName.equalsIgnoreCase("null")) {
                mGName.setText(userName.toString());
            }

            String address = details.getAddress();
            if (!TextUtils.isEmpty(address) && !address.equalsIgnoreCase("null")) {
                mAddress.setText(address.toString());
            }

            String email = details.getEmail();
            if (!TextUtils.isEmpty(email) && !email.equalsIgnoreCase("null")) {
                mGEmail.setText(email.toString());
            }

        } else {
            mGName.getEditableText().clear();
            mGName.setHint("User Not Found");
            mAddress.getEditableText().clear();
            mAddress.setHint("Address Not Found");
            mGEmail.getEditableText().clear();
        }
        userinfo = true;
        mGuestCheck.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mGuestCheck.setImageResource(R.drawable.ic_timeline_vector);
    }

    /**
     * Reads the country list off the main thread and builds the drop-down on it. If the asset is
     * missing or the JSON is bad, the list comes back empty and the drop-down has no entries.
     */
    private void initializeCountryCodeView(final FenviZaWaitApplication app) {
        AsyncTask<Void, Void, ArrayList<String>> task = new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(Void... voids) {
                try {
                    String basefilename = "country.txt";

                    String jsonString = FormUtils.loadAssetTextAsString(app, basefilename);
                    JSONObject obj = new JSONObject(jsonString);
                    JSONArray array = obj.getJSONArray("countries");

                    return extractCountryNames(array);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new ArrayList<>();
                }
            }

            @Override
            protected void onPostExecute(ArrayList<String> mCountryNameList) {
                // The adapter is built only when an activity is still set. mCountryMap, however,
                // was already replaced during the background step.
                if (mActivity != null) {
                    ArrayAdapter<String> countryNameAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, mCountryNameList);
                    mCountryCode.setAdapter(countryNameAdapter);
                    mCountryCode.setDropDownWidth(mActivity.getResources().getDisplayMetrics().widthPixels / 2);
                    mCountryCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // A picked label is turned back into its dial code through the map,
                            // and the cursor is put at the end of the text.
                            String dialCode = mCountryMap.get((String) adapterView.getItemAtPosition(i));
                            mCountryCode.setText(dialCode);
                            mCountryCode.setSelection(mCountryCode.getText().length());
                        }
                    });
                }
            }
        };
        task.execute();
    }

    private ArrayList<String> extractCountryNames(JSONArray mCountryArray) {
        // The map is rebuilt from scratch on each load and then published whole, keyed by the
        // display label the drop-down shows, so a picked label can be turned back into its dial
        // code.
        HashMap<String, String> countryMap = new HashMap<>();
        ArrayList<String> mCountryList = new ArrayList<>();

        // An element that cannot be read as an object is logged and skipped, and the rest are
        // still loaded. A repeated label keeps the last code in the map but appears twice in the
        // list.
        for (int i = 0; i < mCountryArray.length(); i++) {
            try {
                JSONObject object = mCountryArray.getJSONObject(i);
                String countryName = object.optString("name");
                String countryDialcode = object.optString("code");
                // The replace call applies only to the closing literal, so the label shows the
                // code as stored. For example, name "X" with code "+1" becomes "X ( +1 )".
                countryName = countryName + " ( " + countryDialcode + " )".replace("+", "");
                countryMap.put(countryName, countryDialcode);
                mCountryList.add(countryName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The map is built on the background thread and published here in a single assignment.
        mCountryMap = countryMap;
        return mCountryList;
    }

    @Override
    public void onUserProfileReceived(UserDetails details) {
        // Fills only values that are present and not the text "null". Unlike onUserInfo, it never
        // clears fields or changes userinfo.
        String userName = details.getName();
        if (!TextUtils.isEmpty(userName) && !userName.equalsIgnoreCase("null")) {
            mGName.setText(userName.toString());
        }

        String address = details.getAddress();
        if (!TextUtils.isEmpty(address) && !address.equalsIgnoreCase("null")) {
            mAddress.setText(address.toString());
        }
        String email = details.getEmail();
        if (!TextUtils.isEmpty(email) && !email.equalsIgnoreCase("null")) {
            mGEmail.setText(email.toString());
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SearchNameActivity.ACTIVITY_REQUEST_AUTOFILL) {
            if (mSearchByNameHelper != null) {

                // The autofill helper fills the phone field, which would otherwise start the
                // automatic guest lookup once the number reaches full length. Results for any
                // other request return false so the host activity can handle them.
                blockSearchOnEdit = true;
                return mSearchByNameHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
        return false;
    }
}
