/*
 * Abstract base for an order entry screen that creates a new order or edits an existing one, tying
 * a customer details form and an order details form to one shared Order held in mOrder.
 * copyOrderedData stores the order and runs onCreate, which calls the subclass init, then
 * bindView, then the subclass onResume. bindView, setDisplayPreperances and setListeners all use
 * the views that initializeViews looks up, so initializeViews must run first. Save and update
 * clicks validate the input, copy form values into mOrder and hand off to ViewCallback.takeOrder
 * or updateOrder. Results come back through the Observer update method as Message codes, which
 * toast, finish the screen, open login or rebuild the views.
 */
package com.app.inreswait.admin.orders.orderform.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.inputforms.CustomerDetailsForm;
import com.app.inreswait.admin.common.inputforms.OrderDetailsForm;
import com.app.inreswait.admin.common.searchbyname.controller.SearchByNameHelper;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.orders.orderform.builderdata.IOrderBuilder;
import com.app.inreswait.admin.orders.orderform.menu.view.Coupon;
import com.app.inreswait.admin.orders.orderform.menu.view.Menu;
import com.app.inreswait.admin.orders.orderform.model.OrderModel;
import com.app.inreswait.admin.orders.orderform.model.OrderUpdateIdentifier;
import com.app.inreswait.admin.orders.orderlist.view.Order;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;
import com.app.inreswait.admin.orders.orderlist.view.Taxes;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import kotlin.Pair;

public abstract class OrderBuilder implements IOrderBuilder, Observer, OrderDetailsForm.IOrderDetails, SearchByNameHelper.ISearchByNameCallback {

    /**
     * Number of decimal places used when rounding costs in setCost, read once from the application
     * at construction.
     */
    protected final int roundOff;
    private final String currency;
    protected View mRootView;
    protected Context mContext;
    protected TextView mAddOrder;
    protected TextView mUpdateButton;
    protected TextView mCancel;
    protected TextView mMenuButton;
    protected Order mOrder;
    protected CustomerDetailsForm mCustomerDetails;
    protected OrderDetailsForm mOrderDetailsForm;
    /**
     * Menu flag; setDisplayPreperances overwrites the stored preference with 1.
     */
    protected int mIsMenuEnabled = 0;
    protected RelativeLayout mProgressView;
    protected ViewCallback mCallback;
    protected boolean mEditMode = false;
    protected boolean mEditFromHistory = false;
    protected OrderBuilderType orderBuilderType;
    private ThemeUtils mTheme;
    private AlertDialog alert;

    /**
     * Root view and context come from the callback at once, so the host must already have its
     * layout inflated when the builder is built.
     */
    public OrderBuilder(ViewCallback viewCallback) {

        mCallback = viewCallback;
        mRootView = viewCallback.getRootView();
        mContext = mRootView.getContext();
        FenviZaWaitApplication instance = FenviZaWaitApplication.getInstance();
        roundOff = instance.getRoundOff();
        currency = instance.getCurrencySymbol();
    }

    public OrderModel getObservable() {
        return mCallback.getObservable();
    }

    @Override
    public Observer getObserver() {
        return this;
    }

    @Override
    public void setOrderBuilderType(OrderBuilderType orderBuilderType) {
        this.orderBuilderType = orderBuilderType;
    }

    public OrderBuilderType getOrderBuilderType() {
        return orderBuilderType;
    }


    @Override
    public void copyOrderedData(Order mOrder) {
        // A null order is only logged: the previous mOrder stays in place and onCreate is not run.
        if (mOrder == null) {

            Log.i("OrderBuilder", "Error!!, OrderData is null, edit wont work");
            return;
        }
        this.mOrder = mOrder;
        String userphoneno = mOrder.getUserphoneno();
        String appendedCountryCode = FenviZaWaitApplication.getAppendedCountryCode();
        // The code without its leading sign, e.g. "+91" gives "91", is matched against the start
        // of the stored number.
        String substring = appendedCountryCode.substring(1);

        if (userphoneno.startsWith(substring)) {
            // Drops the code digits: with "+91", length 3 minus 1 gives index 2, so "919876543210"
            // becomes "9876543210". The form then shows the local part, and fillOrderData adds the
            // code back on save.
            userphoneno = userphoneno.substring(appendedCountryCode.length() - 1, userphoneno.length());
        }
        mOrder.setPhoneNumber(userphoneno);

        if (mOrder != null) {
            onCreate();
        }
    }


    /**
     * Also re-run when ORDER_CART_UPDATED replaces mOrder, so the subclass init, binding and
     * onResume must all cope with running more than once.
     */
    protected void onCreate() {

        init();
        bindView();
        onResume();
    }

    @Override
    public abstract void create();

    public abstract void init();

    public abstract void onResume();


    /**
     * Save, cancel and update live in the action bar's custom view, so that view must be set on
     * the support action bar before this runs. The builder also registers itself here as the model
     * observer, which is what makes update receive notifications.
     */
    protected void initializeViews() {

        mTheme = new ThemeUtils(mContext);


        mCustomerDetails = mRootView.findViewById(R.id.customer_details);
        mCustomerDetails.setCallback(this);

        mAddOrder = mCallback.getSupportActionBar().getCustomView().findViewById(com.app.inrestoreserveind.R.id.save);
        mCancel = mCallback.getSupportActionBar().getCustomView().findViewById(com.app.inrestoreserveind.R.id.cancel);

        mUpdateButton = mCallback.getSupportActionBar().getCustomView().findViewById(R.id.update);
        mMenuButton = mRootView.findViewById(R.id.menu);


        mAddOrder.setBackground(mTheme.getStateListDrawableForRoundedRectangle());
        mCancel.setBackground(mTheme.getStateListDrawableForRoundedRectangle());
        mUpdateButton.setBackground(mTheme.getStateListDrawableForRoundedRectangle());
        mProgressView = mRootView.findViewById(com.app.inrestoreserveind.R.id.progressBar);
        mOrderDetailsForm = mRootView.findViewById(R.id.menu_layout);
        mOrderDetailsForm.setCallback(this);
        mCallback.addObserver(this);
    }

    protected void bindView() {

        // Copies the current mOrder into both forms; it dereferences mOrder, so it needs an order
        // set by copyOrderedData or ORDER_CART_UPDATED.
        mOrderDetailsForm.onBindView();
        mCustomerDetails.setPhoneNumber(mOrder.getUserphoneno());
        mCustomerDetails.setCustomerName(mOrder.getUsername());
        mCustomerDetails.setEmail(mOrder.getUseremail());
        mOrderDetailsForm.setComments(mOrder.getComments());

        if (mOrder.getOrderItems() != null && (!mOrder.getOrderItems().isEmpty())) {
            // Only a non-empty cart is shown; MENU_MAP shows it again once menu data arrives.
            mCallback.displayMenuCart();
        }

        mCustomerDetails.setListSecondaryText();

        int est_delv_time = mOrder.getEst_delv_time();

        mOrderDetailsForm.setEstimatedWaitTime(est_delv_time);
        // Totals start at zero with a count of 0 and are replaced when setCost runs.
        mOrderDetailsForm.setGrandTotal(0.0, 0.0, 0);
        String orderTakenBy = mOrder.getOrderTakenBy();
        mOrderDetailsForm.setOrderTakenBy(orderTakenBy);

        // Only EDIT rechecks the stored coupon; a NEW order has none to check.
        if (orderBuilderType == OrderBuilderType.EDIT) {
            mOrderDetailsForm.checkCouponData();

        }
        mCustomerDetails.onBindView();
    }


    protected void setDisplayPreperances() {
        FenviZaWaitApplication instance = FenviZaWaitApplication.getInstance();

        Log.i("456", "GUEST_PREF_BG_COLOR :::::::::: " + instance.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR));
        // Colours are stored as strings and passed to Color.parseColor, which throws
        // IllegalArgumentException for text it cannot parse.
        mRootView.setBackground(new ColorDrawable(Color.parseColor(instance.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR))));

        mCancel.setTextColor(Color.parseColor(instance.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR)));
        mAddOrder.setTextColor(Color.parseColor(instance.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR)));

        mAddOrder.setBackground(new ThemeUtils(mContext).getStateListDrawableForRoundedRectangle());
        // Uses mTheme, which only initializeViews sets.
        mCancel.setBackground(mTheme.getStateListDrawableForRoundedRectangle());

        mUpdateButton.setBackground(mTheme.getStateListDrawableForRoundedRectangle());
        mCustomerDetails.setDisplayPreferances();
        mIsMenuEnabled = instance.getSharedPreference(InRestaurantCommonResultData.MENU_ENABLED);
        // the menu is enabled always irrespective of the stored preference
        mIsMenuEnabled = 1;
        mOrderDetailsForm.setVisibility(View.VISIBLE);

        // EDIT swaps the save button for update and opens the order details section; NEW opens the
        // customer section instead.
        if (orderBuilderType == OrderBuilderType.EDIT) {
            mUpdateButton.setVisibility(View.VISIBLE);
            mAddOrder.setVisibility(View.GONE);
            mOrderDetailsForm.expand();

        } else {
            mCustomerDetails.expand();

        }
        // When data is not yet in memory the spinner stays up until the MENU_MAP notification
        // hides it.
        if (mCallback.isDataInMemory()) {
            mProgressView.setVisibility(View.GONE);
        }

    }


    private void hideSoftKeyBoardOnTabClicked(View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    @Override
    public Order getOrder() {
        return mOrder;
    }

    protected void setListeners() {


        mCustomerDetails.setListeners();
        mOrderDetailsForm.setListeners();

        mAddOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears earlier input first; the button is then disabled so a second tap cannot
                // submit twice. Validation failures re-enable it here, and every model
                // notification re-enables it in update.
                mOrder.resetInputData();
                mOrder.setSource(ORDER_SOURCE);
                mAddOrder.setEnabled(false);
                hideSoftKeyBoardOnTabClicked(v);
                mOrder.setUserName(mCustomerDetails.getCustomerName());
                // The form gives the local number without its country code; fillOrderData adds the
                // code later.
                mOrder.setPhoneNumber(mCustomerDetails.getPhoneNumber());

                if (!validateCommonEntry()) {
                    mAddOrder.setEnabled(true);
                    return;
                }
                if (!validateCustomOrderData()) {
                    mAddOrder.setEnabled(true);
                    return;
                }
                fillOrderData();
                mCallback.takeOrder();
            }
        });

        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike save, this keeps the name, source and earlier input already on mOrder and
                // only refreshes the phone number.
                mUpdateButton.setEnabled(false);
                hideSoftKeyBoardOnTabClicked(v);
                // As for a new order: fillOrderData adds the country code to the local number, which
                // applying a coupon (getUserPhoneNumber) has already prefixed.
                mOrder.setPhoneNumber(mCustomerDetails.getPhoneNumber());
                // No re-enable is needed here, because each failing path of validateCommonEntry
                // already enables both buttons.
                if (!validateCommonEntry()) {

                    return;
                }

                if (!validateCustomOrderData()) {
                    mUpdateButton.setEnabled(true);
                    return;
                }
                fillOrderData();
                mCallback.updateOrder();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideSoftKeyBoardOnTabClicked(v);
                // When either edit flag is set the screen closes at once; otherwise the user must
                // confirm through alertCancel.
                if (mEditMode || mEditFromHistory) {
                    DatabaseNotifier.getInstance().unRegisterAddWatingList();
                    mCallback.finish();
                } else {
                    alertCancel();
                }
            }
        });

        // The listener goes on the parent so the whole row reacts. The parent must be a
        // LinearLayout or this cast throws.
        LinearLayout linearLayout = (LinearLayout) mMenuButton.getParent();
        linearLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                hideSoftKeyBoardOnTabClicked(v);
                                                // Opening the menu is blocked by the same operation
                                                // check that validateCommonEntry applies before
                                                // saving.
                                                if (!InResturantUtility.INSTANCE.canPerformOperation()) {
                                                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                                                    return;
                                                }
                                                mCallback.startMenuViewActivity();
                                            }
                                        }
        );

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returns true only when the customer form recognises and handles this result.
        return mCustomerDetails.checkSearchByNameResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isValidCountryCode() {
        return mCustomerDetails.isValidCountryCode();
    }

    @Override
    public String getUserPhoneNumber() {

        // For a missing number this returns "" and leaves mOrder untouched.
        if (mCustomerDetails.getPhoneNumber() == null || mCustomerDetails.getPhoneNumber().isEmpty()) {

            return "";
        }
        // Stores the full number, e.g. "+91" and "9876543210" give "919876543210". mOrder then
        // holds the prefixed form until the next setPhoneNumber.
        mOrder.setPhoneNumber(mCustomerDetails.getCountryCode().substring(1) + mCustomerDetails.getPhoneNumber());
        return mOrder.getUserphoneno();
    }


    private void fillOrderData() {
        Calendar currentCal = Calendar.getInstance();
        Date accepted_time = currentCal.getTime();
        mOrder.setAccepted_time(accepted_time);
        mOrder.setEmail(mCustomerDetails.getEmail());
        // Prepends the code to whatever mOrder holds, so the order must hold the local number at
        // this point. The click handlers reset it from the form just before validation, which
        // keeps a second call from doubling the code.
        mOrder.setPhoneNumber(mCustomerDetails.getCountryCode().substring(1) + mOrder.getUserphoneno());
        mOrder.setComments(mOrderDetailsForm.getComments());
        mOrder.setEst_delv_time(mOrderDetailsForm.getEstimatedWaitTime());
        mOrder.setOrderTakenBy((mOrderDetailsForm.getOrderTakenBy()));



    }

    abstract boolean validateCustomOrderData();//builder specific validation, run after validateCommonEntry

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one toast, re-enables
     * both buttons and returns false. The operation check comes first, so nothing else is checked
     * when operations are not allowed.
     */
    private boolean validateCommonEntry() {//common validation like empty cart , number etc

        if (!InResturantUtility.INSTANCE.canPerformOperation()) {
            InResturantUtility.INSTANCE.operationNotAllowedMessage();
            mAddOrder.setEnabled(true);
            mUpdateButton.setEnabled(true);
            return false;
        }

        String countryCode = mCustomerDetails.getCountryCode();

        if (!(mCustomerDetails.isValidCountryCode())) {
            ToastHelper.showFailToast(mContext, mContext.getString(R.string.fill_country_code));
            mAddOrder.setEnabled(true);
            mUpdateButton.setEnabled(true);
            return false;
        }

        // An empty, too short or invalid foreign number is rejected with the "fill phone" message.
        if (!mOrder.getUserphoneno().isEmpty() && InResturantUtility.INSTANCE.isForeignAccount(countryCode)) {
            if (!InResturantUtility.INSTANCE.isValidForeignPhoneNumber(mOrder.getUserphoneno(), countryCode)) {
                ToastHelper.showFailToast(mContext, mContext.getString(R.string.fill_ph));
                mAddOrder.setEnabled(true);
                mUpdateButton.setEnabled(true);

                return false;
            }

        }
        // Parsed as empty OR (code is "+91" or blank AND fewer than 10 characters). An empty
        // number is always rejected. "+91" with "98765" is rejected. "+44" with "98765" passes
        // this check and relies on the foreign check above.
        if (mOrder.getUserphoneno().isEmpty() || (countryCode.equalsIgnoreCase("+91") || countryCode.length() == 0) && mOrder.getUserphoneno().length() < 10) {
            ToastHelper.showFailToast(mContext, mContext.getString(R.string.fill_ph));
            mAddOrder.setEnabled(true);
            mUpdateButton.setEnabled(true);
            return false;
        }

        // More than 15 characters is rejected for every country code.
        if (mOrder.getUserphoneno().length() > 15) {
            ToastHelper.showFailToast(mContext, mContext.getString(R.string.fill_ph));
            mAddOrder.setEnabled(true);
            mUpdateButton.setEnabled(true);

            return false;
        }

        // In the save flow the name was just copied from the form; in the update flow it is
        // whatever mOrder already carries.
        if (mOrder.getUsername().isEmpty()) {
            ToastHelper.showFailToast(mContext, mContext.getString(R.string.fill_name));
            mAddOrder.setEnabled(true);
            mUpdateButton.setEnabled(true);

            return false;
        }

        // An empty cart blocks saving before either form runs its own validation.
        if (mOrder.getOrderItems().isEmpty()) {
            ToastHelper.showFailToast(mContext, mContext.getString(R.string.select_menu_items));
            mAddOrder.setEnabled(true);
            mUpdateButton.setEnabled(true);
            return false;
        }
        if (!mOrderDetailsForm.validateEntry()) {
            mAddOrder.setEnabled(true);
            mUpdateButton.setEnabled(true);
            return false;
        }
        if (!mCustomerDetails.validateEntry()) {
            mAddOrder.setEnabled(true);
            mUpdateButton.setEnabled(true);
            return false;
        }

        return true;
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so only YES or NO closes it. The
     * listeners dismiss through the alert field, which is assigned once create returns.
     */
    public void alertCancel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Do you want to cancel this delivery ?")
                .setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Mirrors the edit-mode cancel path: unregister from the notifier, then
                        // close the screen.
                        DatabaseNotifier.getInstance().unRegisterAddWatingList();
                        alert.dismiss();
                        mCallback.finish();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alert.dismiss();
                    }
                });

        alert = builder.create();
        alert.show();
    }

    @Override
    public void addMenuToCart(Menu menu) {
        // The cart helpers below only forward to mOrder, so they need an order set beforehand.
        mOrder.addMenuToCart(menu);
    }

    @Override
    public void minusMenuFromCart(Menu menu) {
        mOrder.minusMenuFromCart(menu);
    }

    @Override
    public void updateMenuCart(ArrayList<OrderItems> updateMenuCart) {
        mOrder.updateMenuCart(updateMenuCart);
    }

    @Override
    public ArrayList<OrderItems> getOrderedList() {
        return mOrder.getOrderItems();
    }

    @Override
    public void addressViewCreated() {
    }

    /**
     * Handles model notifications. mAddOrder and mUpdateButton are re-enabled on every call, even
     * one with null data.
     * obj is cast according to the what code, so a sender must pass the matching type or a
     * ClassCastException follows. Codes with no case are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        mAddOrder.setEnabled(true);
        mUpdateButton.setEnabled(true);

        Message object = (Message) data;

        if (object == null) {

            return;
        }
        RelativeLayout progressBar;
        switch (object.what) {
            case OrderUpdateIdentifier.MENU_MAP:
                // Falls back to a fresh lookup when mProgressView is null, i.e. before
                // initializeViews has stored it.
                if (mProgressView == null) {
                    progressBar = mRootView.findViewById(com.app.inrestoreserveind.R.id.progressBar);
                    progressBar.setVisibility(View.GONE);
                } else {
                    mProgressView.setVisibility(View.GONE);
                }
                // The cart shown before the menu and billing lines arrived is totalled again.
                if (mOrder != null && mOrder.getOrderItems() != null && !mOrder.getOrderItems().isEmpty()) {
                    mCallback.displayMenuCart();
                }
                break;

            case OrderUpdateIdentifier.CLIENT_DETAILS:
                ArrayList results = (ArrayList) object.obj;
                mCustomerDetails.setGuestCheckResult(results);
                break;

            case OrderUpdateIdentifier.ORDER_SUCCESS:
                ToastHelper.showSuccessToast(mContext, object.obj.toString());
                mCallback.finish();
                break;

            case OrderUpdateIdentifier.ORDER_FAILURE:
                VolleyError error = (VolleyError) object.obj;
                // A cause message containing "failed to connect" gets the fixed could-not-connect
                // toast. Every other failure shows the error text, and a 401 response or a "No
                // auth" message also sends the user to login and closes this screen.
                if (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("failed to connect")) {
                    ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect);

                } else {
                    ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), error.toString());
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        mCallback.startLoginActivity();
                        mCallback.finish();
                    } else {
                        if (error.getMessage() != null && error.getMessage().contains("No auth")) {
                            mCallback.startLoginActivity();
                            mCallback.finish();
                        }
                    }
                }
                break;

            case OrderUpdateIdentifier.ORDER_ERROR:
                mAddOrder.setEnabled(true);
                break;

            case OrderUpdateIdentifier.MENU_REQUEST_ERROR:
                onErrorResponse(object.obj);
                break;

            case OrderUpdateIdentifier.ORDER_NO_INTERNET:
                ToastHelper.showFailToast(mContext, object.obj.toString());
                break;

            case OrderUpdateIdentifier.ORDER_SUCCESS_OFFLINE:
                ToastHelper.showSuccessToast(mContext, object.obj.toString());
                mCallback.finish();
                break;

            case OrderUpdateIdentifier.STAFF_DATA_ERROR:
                onErrorResponse(object.obj);
                break;

            case OrderUpdateIdentifier.BILLING_REQUEST_ERROR:
                onErrorResponse(object.obj);
                break;

            // Replaces the shared order and rebuilds the whole view from it through onCreate.
            case OrderUpdateIdentifier.ORDER_CART_UPDATED:
                mOrder = (Order) object.obj;
                onCreate();
                break;

            case OrderUpdateIdentifier.COUPON_APPLIED:
                Coupon coupon = (Coupon) object.obj;
                mOrderDetailsForm.couponApplied(coupon);
                break;

            case OrderUpdateIdentifier.DINER_DETAILS:
                Pair dinerPair = (Pair) object.obj;
                mCustomerDetails.setDinerCheckResult(dinerPair);
                break;

            default:
                break;
        }
    }

    /**
     * Volley's NoConnectionError is a subclass of NetworkError, so the first branch must stay
     * ahead of the NetworkError branch. With that order a missing connection closes the screen
     * instead of opening login. Auth and plain network errors open login without finishing, and
     * any other VolleyError type is ignored.
     */
    private void onErrorResponse(Object response) {

        VolleyError error = (VolleyError) response;
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), "Network error occured!");
            mCallback.finish();
        } else if (error instanceof AuthFailureError) {
            ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), "Authentification failed !");
            mCallback.startLoginActivity();

        } else if (error instanceof ServerError) {
            ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), "ServerError failed !");

        } else if (error instanceof NetworkError) {
            ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), "Network error occured !");
            mCallback.startLoginActivity();

        } else if (error instanceof ParseError) {
            ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), "Parsing failed !");
        }
    }

    @Override
    public void exit(){
        // Called when needed data is missing; the screen closes after a fixed toast.
        ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), "Data unavailable!!");
        mCallback.finish();
    }


    @Override
    public void onUserProfileReceived(UserDetails profile) {


    }


    public void checkClientDetails(String countryCode, String phoneNumber) {
        mCallback.checkClientDetails(countryCode, phoneNumber);
    }

    public void onPhoneNumberEdited() {
        // A changed number can change the cost, so the order form is asked to recompute it.
        mOrderDetailsForm.onCostChangeExternal();
    }

    /**
     * The taxes list replaces the one on mOrder as a whole.
     */
    @Override
    public void setCost(double totalCost, double subCost, int count , ArrayList<Taxes> taxesList) {
        mOrder.setTaxes(taxesList);

        // Rounds by formatting, e.g. roundOff 2 turns 12.3456 into "12.35". Locale.US keeps the
        // dot separator that Double.valueOf needs.
        String format = String.format(Locale.US, "%." + roundOff + "f", totalCost);

        String formattedTotal = format;
        format = String.format(Locale.US, "%." + roundOff + "f", subCost);

        String formattedSubCost = format;
        mOrder.setOrderCost(Double.valueOf(formattedTotal));
        mOrder.setSubCost(Double.valueOf(formattedSubCost));
        // The form gets the unrounded values, subtotal first; only mOrder stores the rounded ones.
        mOrderDetailsForm.setGrandTotal(subCost, totalCost, count);

    }

    @Override
    public void addToTaxes(Taxes taxes) {
        boolean done = false;
        ArrayList<Taxes> tax = mOrder.getTaxes();  // order data

        // A null or empty list is replaced by a new list holding just this entry.
        if (tax == null || tax.isEmpty()) {
            tax = new ArrayList<>();
            tax.add(taxes);
        } else {

            for (int i = 0; i < tax.size(); i++) {

                // Matches when an existing name contains the incoming name, so "GST" updates an
                // entry named "GST 5%". Only the first match is changed in place; with no match
                // the entry is appended.
                if (tax.get(i).name.contains(taxes.name)) {
                    tax.get(i).amount = taxes.amount;
                    tax.get(i).percent = taxes.percent;
                    tax.get(i).name = taxes.name;
                    done = true;
                    break;
                }
            }

            if (!done)
                tax.add(taxes);
        }
        // Stored back in every branch, since the null or empty branch built a new list that mOrder
        // does not yet hold.
        mOrder.setTaxes(tax);

    }

    @Override
    public ArrayList<Taxes> getTaxes() {
        return mOrder.getTaxes();
    }


    @Override
    public void clearDiscount() {
        // Only the first entry whose name contains "Discount", with that exact case, is removed. A
        // null list is written back unchanged.
        ArrayList<Taxes> tax = mOrder.getTaxes();  // order data
        Taxes discountTax = null;

        if (tax != null && !tax.isEmpty()) {

            for (Taxes t :
                    tax) {
                if (t.name.contains("Discount")) {
                    discountTax = t;
                    break;
                }
            }

            if (discountTax != null)
                tax.remove(discountTax);
        }
        mOrder.setTaxes(tax);

    }

    /**
     * Chosen through setOrderBuilderType. It decides which buttons show, which section expands and
     * whether a coupon is rechecked while binding.
     */
    public enum OrderBuilderType {
        NEW,
        EDIT
    }

    /**
     * Implemented by the host screen. The builder calls takeOrder or updateOrder only after
     * validation, finish to close, and getRootView and getSupportActionBar at construction and in
     * initializeViews.
     */
    public interface ViewCallback {
        void updateOrder();
        boolean checkMinOrderForDelivery(double subTotal , double cost);
        void takeOrder();

        String getOrderID();

        String getLocalOrderID();

        void startLoginActivity();

        void queryDeliveryAddress(String localId, String addressId);

        boolean isDataInMemory();

        OrderModel getObservable();

        void startMenuViewActivity();

        void displayMenuCart();

        AppCompatActivity getActivity();

        View getRootView();

        ActionBar getSupportActionBar();

        void finish();

        void addObserver(Observer observer);

        void checkClientDetails(String countryCode, String phoneNumber);

        AddressInputFragment inflateAddressInputFragment();


    }

}
