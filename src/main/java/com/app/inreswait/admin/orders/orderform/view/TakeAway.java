/*
 * Specializes the order builder for take-away orders. create builds an Order of type TAKE_AWAY
 * from the callback's local and server ids, then runs the base onCreate. init looks up the views,
 * applies display settings and wires listeners, in that order. The prepaid-bill field is shown and
 * filled from the order. validateCustomOrderData stores an edited prepaid amount only when it
 * parses as a number and does not exceed the order cost.
 */
package com.app.inreswait.admin.orders.orderform.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.app.inrestowait.R;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.orders.orderlist.view.Order;

import java.util.Locale;

public class TakeAway extends OrderBuilder {
    private EditText mPrepaidBill;




    public TakeAway(OrderBuilder.ViewCallback callback) {
        super(callback);
    }

    @Override
    public void initializeViews() {
        // The prepaid field is looked up before the base views, and init calls this before
        // setDisplayPreperances, which reads it.
        mPrepaidBill    = mRootView.findViewById(R.id.prepaid_bill);

        super.initializeViews();
    }

    @Override
    public void create() {
        // order type 3 is take away
        mOrder          = new Order(TAKE_AWAY,
                mCallback.getLocalOrderID(),
                mCallback.getOrderID());

        onCreate();
    }

    @Override
    public void init() {
        initializeViews();
        setDisplayPreperances();
        setListeners();
    }

    @Override
    public void setDisplayPreperances() {
        ((View) mPrepaidBill.getParent()).setVisibility(View.VISIBLE);
        ActionBar ac          = mCallback.getSupportActionBar();
        TextView mTextView = ac.getCustomView().
                findViewById(androidx.media.R.id.title);
        String mTitle       = mContext.getString(R.string.add_take_away);

        // Edit mode switches to the edit title; any other builder type keeps the add title.
        mTitle         = getOrderBuilderType() == OrderBuilder.OrderBuilderType.EDIT?
                mContext.getString(R.string.edit_take_away):mTitle;

        mTextView.setText(mTitle);
        mOrderDetailsForm.setListIndex(2);
        // Locale.US keeps a dot as the decimal separator, so Double.parseDouble can read the value
        // back during validation; roundOff 2 and prepaid 5 show "5.00".
        mPrepaidBill.setText(String.format(Locale.US, "%."+
                roundOff +"f", mOrder.getPrepaidAmount()));

        super.setDisplayPreperances();
    }

    @Override
    public void setListeners() {
        super.setListeners();
    }

    @Override
    public void onResume() {
        // Only edited orders fetch the customer profile on resume.
        if (getOrderBuilderType() == OrderBuilder.OrderBuilderType.EDIT) {
            mCustomerDetails.requestUserProfile();
        }
    }

    @Override
    boolean validateCustomOrderData() {

        // An empty field passes and leaves the stored prepaid amount unchanged. Example with cost
        // 20: "25" shows the greater-than-bill toast and returns false. "abc" throws
        // NumberFormatException, caught below, and also returns false. "20" is stored, because
        // equal to the cost is allowed.
        if (!mPrepaidBill.getText().toString().isEmpty()) {
            try {
                Double paid = Double.parseDouble
                        (mPrepaidBill.getText().toString().isEmpty()?"0":
                                mPrepaidBill.getText().toString());
                if(paid>mOrder.getCost()) {
                    ToastHelper.
                        showFailToast(mContext,
                                mContext.getResources().getString(R.string.preb_greater_bill));
                return false;
                } else {
                    mOrder.setPrepaidAmount(paid);
                }
            } catch (Exception ex) {
                ToastHelper.showFailToast(mContext,
                        "Enter proper value in Prepaid bill");
                return false;
            }
        }

        return true;
    }


}
