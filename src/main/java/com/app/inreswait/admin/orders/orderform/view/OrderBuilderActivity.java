/*
 * Drives the screen for building or editing one order by handing itself, as the builder's
 * ViewCallback, to the controller returned by OrderController.getInstance, which does the order
 * logic. onCreate reads the order type and builder type from the intent extras. For an edit it
 * swaps the generated local id and the "NA" server id for the ids passed in, then calls
 * prepareOrderBuilder. Most callback methods just forward to the controller. The activity itself
 * runs the fragment transactions for the address form and the menu cart, and it flags the app's UI
 * as foreground or background across its lifecycle.
 */
package com.app.inreswait.admin.orders.orderform.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.ReserveActivity;
import com.app.inreswait.admin.orders.orderform.builderdata.IOrderBuilder;
import com.app.inreswait.admin.orders.orderform.controller.IOrderController;
import com.app.inreswait.admin.orders.orderform.controller.OrderController;
import com.app.inreswait.admin.orders.orderform.menu.view.MenuActivity;
import com.app.inreswait.admin.orders.orderform.menu.view.MenuCartFragment;
import com.app.inreswait.admin.orders.orderform.model.OrderModel;
import com.app.inreswait.admin.tools.IntentTools;

import java.util.Observer;
import java.util.UUID;

public class OrderBuilderActivity extends ReserveActivity
        implements OrderBuilder.ViewCallback, AddressFragmentCallBack {
    /**
     * A fresh random id lets a new order be tracked locally before any server id exists; only the
     * edit path in onCreate replaces it.
     */
    private       String           mLocalOrderID = UUID.randomUUID().toString();
    /**
     * Stays "NA" for new orders; getOrderID hands this value back to the builder unchanged.
     */
    private       String           mOrderID      = "NA";
    private       RelativeLayout   mProgressBar;
    private       IOrderController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        FenviZaWaitApplication.getInstance().setUiInForeground(true);

        setContentView(R.layout.submit_order_screen);
        createActionBar();

        // The controller must be assigned before prepareOrderBuilder runs, because every
        // forwarding method below reads mController.
        mController = OrderController.getInstance(this);
        mProgressBar = (RelativeLayout) findViewById(com.app.inrestoreserveind.R.id.progressBar);

        Bundle extras       = getIntent().getExtras();
        // Bundle.getInt returns 0 when "order_type" is missing, while the builder type falls back
        // to a new-order request.
        int mOrderType      = extras.getInt("order_type");
        int mOrderBuilderType = extras.getInt("order_builder_type", IOrderBuilder.BUILD_REQUEST_NEW);

        // builder type 1 edits an existing order
        if (mOrderBuilderType == IOrderBuilder.BUILD_REQUEST_EDIT) {
            mLocalOrderID = extras.getString("local_order_id");
            mOrderID = extras.getString("order_id");
        }

        // Passing this gives the controller the ViewCallback whose overrides in this class route
        // menu, address and order actions back into it.
        mController.prepareOrderBuilder(
                mOrderType, mOrderBuilderType, this
        );
    }

    /**
     * Swaps the stock title for the custom order_builder_actionbar layout. The background colour
     * string comes from shared preferences, and Color.parseColor throws IllegalArgumentException
     * if that string is not a valid colour. setActionBarTitle is reached only when an action bar
     * exists, since it reads that bar's custom view.
     */
    protected void createActionBar() {
        ActionBar bar = getSupportActionBar();

        if (bar != null) {
            FenviZaWaitApplication        mApp = FenviZaWaitApplication.getInstance();

            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowTitleEnabled(false);
            bar.setCustomView(getLayoutInflater().
                    inflate(R.layout.order_builder_actionbar,null));
            bar.setDisplayShowCustomEnabled(true);
            bar.setBackgroundDrawable(new
                    ColorDrawable(Color.parseColor(mApp.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR))));

            setActionBarTitle();
        }
    }

    protected void setActionBarTitle() {
        View view = getSupportActionBar().getCustomView();
        TextView tv = (TextView) view.findViewById(androidx.media.R.id.title);
        tv.setGravity(Gravity.CENTER);
        // The cast expects the title's parent in the custom layout to be a RelativeLayout;
        // CENTER_IN_PARENT plus center gravity centre both the view and its text.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv.setLayoutParams(lp);
        FenviZaWaitApplication mApp = FenviZaWaitApplication.getInstance();
        tv.setTextColor(Color.
                parseColor(mApp.
                        getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the flag here as well as in onCreate means it is true again after every return
        // from onPause.
        FenviZaWaitApplication.getInstance().setUiInForeground(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FenviZaWaitApplication.getInstance().setUiInForeground(false);
    }

    @Override
    public void startMenuViewActivity() {
        Intent intent = new Intent(this, MenuActivity.class);
        // 6001: request code for picking menu items
        startActivityForResult(intent, FenviZaWaitConstants.REQUEST_CODE_MENU_ACTIVITY);
    }

    @Override
    public AddressInputFragment inflateAddressInputFragment() {
        // Looks up the form by tag first, so repeated calls reuse one fragment. When none exists,
        // a new one replaces the contents of address_frame with a fade. Otherwise the instance
        // hidden by hideAddressFragment is shown again.
        FragmentTransaction ft          = getSupportFragmentManager().beginTransaction();

        AddressInputFragment addressFragment = (AddressInputFragment) getSupportFragmentManager().
                findFragmentByTag("ADDNEWADDRESS_FRAGMENT");

        if (addressFragment == null) {
            AddressInputFragment mCreatedFrag =  AddressInputFragment.newInstance();
            addressFragment = mCreatedFrag;
            ft = ft.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out).
                    replace(R.id.address_frame,
                            mCreatedFrag, "ADDNEWADDRESS_FRAGMENT");
        } else {
            ft.show(addressFragment);
        }

        // commit only schedules the transaction, so a newly created fragment is returned before
        // its view exists.
        ft.commit();

        return addressFragment;
    }

    @Override
    public void takeOrder() {
        mController.takeOrder();
    }

    @Override
    public void updateOrder() {
        mController.updateOrder();
    }

    @Override
    protected void onActivityResult(
            int requestCode,int resultCode,Intent data) {

        // menu items were added, show the cart
        if (requestCode == FenviZaWaitConstants.REQUEST_CODE_MENU_ACTIVITY
                && resultCode == FenviZaWaitConstants.RESPONSE_CODE_MENU_SELECTED) {
            displayMenuCart();
        }

        if (mController.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void displayMenuCart() {
        // Each call builds a new cart fragment that replaces whatever is in content_frame.
        // commitAllowingStateLoss keeps this from throwing when it runs after state has been
        // saved, as can happen from onActivityResult, though the change may then be lost if the
        // activity is restored.
        MenuCartFragment mCart    = MenuCartFragment.newInstance();
        getSupportFragmentManager().beginTransaction().setCustomAnimations
                (android.R.anim.fade_in, android.R.anim.fade_out).
                replace(R.id.content_frame, mCart, "CART_FRAGMENT_TAG")
                .commitAllowingStateLoss();
    }

    public boolean isAddressFragmentShown() {
        AddressInputFragment addressFragment = (AddressInputFragment) getSupportFragmentManager().
                findFragmentByTag("ADDNEWADDRESS_FRAGMENT");

        // Gives false both when the form was never added and when it was only hidden.
        return addressFragment != null && addressFragment.isVisible();
    }

    public void hideAddressFragment() {
        FragmentTransaction ft  = getSupportFragmentManager().beginTransaction();

        AddressInputFragment addressFragment = (AddressInputFragment)
                getSupportFragmentManager().findFragmentByTag("ADDNEWADDRESS_FRAGMENT");

        // Hiding keeps the fragment attached under its tag, so inflateAddressInputFragment can
        // show the same instance and its input again; the fragment must already have been added.
        ft.hide(addressFragment);
        ft.commit();
    }

    @Override
    public void checkClientDetails(String mCountry, String mMob) {
        mController.checkClientDetails(mCountry, mMob);
    }

    @Override
    public void startLoginActivity() {
        IntentTools.INSTANCE.clearSessionAndShowLogin(this);
    }

    @Override
    public AppCompatActivity getActivity() {
        return OrderBuilderActivity.this;
    }

    public void setTotalCost(double subCost, int itemCount) {
        mController.setTotalCost(subCost, itemCount);
    }

    @Override
    public String getLocalOrderID() {
        return mLocalOrderID;
    }

    @Override
    public View getRootView() {
        // android.R.id.content is the framework container holding this activity's layout.
        return findViewById(android.R.id.content);
    }

    @Override
    public String getOrderID() {
        return mOrderID;
    }


    @Override
    public void queryDeliveryAddress(String localId, String addressId) {
        mController.queryDeliveryAddress(localId, addressId);
    }

    @Override
    public void addObserver(Observer mOrderBuilder) {
        // The observer is registered on the controller, whose model getObservable returns, so
        // observers see changes to that model.
        this.mController.addDataChangeObserver(mOrderBuilder);
    }

    @Override
    public boolean isDataInMemory() {
        return mController.isDataInMemory();
    }

    @Override
    public boolean checkMinOrderForDelivery(double subCost, double cost) {
        return mController.checkMinOrderForDelivery(subCost, cost);
    }

    @Override
    public OrderModel getObservable() {
        return mController.getModel();
    }

    @Override
    public void onAddressViewCreated() {
        mController.addressViewCreated();
    }

    @Override
    protected void onDestroy() {
        // The controller is told before the superclass tears the activity down.
        mController.onViewDestroy();
        super.onDestroy();
    }
}
