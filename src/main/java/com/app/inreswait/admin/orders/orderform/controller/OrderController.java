/*
 * Singleton controller between the order-form views and an OrderModel. It chooses a HomeDelivery
 * or TakeAway builder for the current order and routes cart, menu, coupon and save requests to the
 * model and the builder. prepareOrderBuilder must be called first, because most methods
 * dereference the builder it creates, and onViewDestroy drops that builder again. setTotalCost
 * prices the order from the model's billing entries and records the discount and the per-day
 * minimum amounts that checkMinOrderForDelivery later reads. onDestroy releases the model and
 * clears the singleton, so the next getInstance builds a fresh controller.
 */
package com.app.inreswait.admin.orders.orderform.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FireBaseEventTracker;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.SessionManager;
import com.app.inreswait.admin.orders.orderform.builderdata.Billing;
import com.app.inreswait.admin.orders.orderform.builderdata.IOrderBuilder;
import com.app.inreswait.admin.orders.orderform.menu.view.Menu;
import com.app.inreswait.admin.orders.orderform.model.OrderModel;
import com.app.inreswait.admin.orders.orderform.view.HomeDelivery;
import com.app.inreswait.admin.orders.orderform.view.OrderBuilder;
import com.app.inreswait.admin.orders.orderform.view.TakeAway;
import com.app.inreswait.admin.orders.orderlist.view.Order;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;
import com.app.inreswait.admin.orders.orderlist.view.Taxes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

public class OrderController implements IOrderController {

    /**
     * Shared instance. Only getInstance creates it and only onDestroy clears it.
     */
    private static IOrderController sInstance;
    private OrderModel mModel;
    /**
     * Builder for the order being edited. It is null until prepareOrderBuilder runs and becomes
     * null again after onViewDestroy.
     */
    private IOrderBuilder mOrderBuilder;
    private Context mContext;
    /**
     * Minimum delivery amounts keyed by billing name, such as mda_0 to mda_6. setTotalCost creates
     * the map lazily and keeps it across calls, and it stays null until an entry whose name
     * contains mda has been seen.
     */
    private Map mda = null;
    /**
     * Today's minimum amount, set by checkMinOrderForDelivery and used to build its toast text.
     */
    private double mda_amt;
    /**
     * deliveryThreshold comes from the DeliveryChargeThreshold billing entry and persists between
     * calls. mDiscount holds the discount found by the most recent setTotalCost.
     */
    private double deliveryThreshold = 0,mDiscount = 0;

    private OrderController(Context context){
        mContext = context;
        mModel = new OrderModel(context);
    }


    /**
     * The context is used only when the first instance is created. Later calls return that
     * instance and ignore their argument.
     */
    public static IOrderController getInstance(Context context) {

        if(sInstance == null) {
            sInstance = new OrderController(context);
        }

        return sInstance;
    }

    @Override
    public void setOrderData(Order order) {
        mModel.setOrderData(order);
    }

    @Override
    public Order getOrder() {
        return mOrderBuilder.getOrder();
    }

    /**
     * It delegates request to OrderBuilder
     */
    @Override
    public ArrayList<OrderItems> getOrderedList() {
        return mOrderBuilder.getOrderedList();
    }

    @Override
    public void queryDeliveryAddress(String localId, String deliveryAddressId) {
        mModel.queryDeliveryAddress(localId, deliveryAddressId);
    }

    /**
     * This request is delegated to Model.
     */
    @Override
    public Map<String, ArrayList<Menu>> getMenuMap() {
        return mModel.getMenuMap();
    }

    /**
     * It delegates request to Model and Order Builder.
     */
    @Override
    public void addMenuToCart(Menu menu) {
        mModel.updateMenuMap(menu);
        mOrderBuilder.addMenuToCart(menu);
    }

    /**
     * It delegates request to Order Builder and Model
     */
    @Override
    public void minusMenuFromCart(Menu menu) {
        // The selection is reset before the model stores the menu, so the map holds the cleared
        // item.
        menu.resetSelection();
        mModel.updateMenuMap(menu);
        mOrderBuilder.minusMenuFromCart(menu);
    }

    /**
     * It delegates responsibility to Model and Order Builder.
     */
    @Override
    public void addedToCart(ArrayList<OrderItems> menuCart, int position) {
        // position must be a valid index into menuCart. The item at that index goes to the model,
        // and the whole list then replaces the builder's cart.
        mModel.addedToCart(menuCart, menuCart.get(position));
        mOrderBuilder.updateMenuCart(menuCart);
    }

    /**
     * It delegates responsibility to Model and Order Builder.
     */
    @Override
    public void removedFromCart(ArrayList<OrderItems> menuCart, int adapterPosition) {
        mModel.removedFromCart(menuCart, menuCart.get(adapterPosition));
        mOrderBuilder.updateMenuCart(menuCart);
    }

    @Override
    public void updateMenuMap() {
        mOrderBuilder.getOrder().getOrderItems();
    }

    /**
     * It handover responsibility to Model
     */
    @Override
    public ArrayList<Menu> getAllMenuItems(boolean discardRecommended) {
        return mModel.getAllMenuItems(discardRecommended);
    }

    @Override
    public void onDestroy() {
        mModel.onDestroy();
        // Clearing the singleton makes the next getInstance create a new controller and model.
        sInstance = null;
    }

    @Override
    public void addDataChangeObserver(Observer observer) {
        mModel.addObserver(observer);
    }

    @Override
    public void removeObserver(Observer observer) {
        mModel.deleteObserver(observer);
    }

    @Override
    public void takeOrder() {

        // Records an analytics event tagged with the signed-in user's email before saving.
        Bundle bundle = new Bundle();
        bundle.putString("Order module", "Order added");
        bundle.putString("User",(String) SessionManager.INSTANCE.getUserDetails().get("email"));
        bundle.putString("APP_NAME","IRR");
        FireBaseEventTracker.INSTANCE.captureEvent("Order module", bundle);

        Order order = mOrderBuilder.getOrder();
        // Status 1 and synced 0 are set on the builder's order before it is handed to the model.
        // updateOrder sets the same values.
        order.setStatus(1);
        order.setSynced(0);
        mModel.placeOrder(order, false);
    }

    @Override
    public void updateOrder() {
        Bundle bundle = new Bundle();
        bundle.putString("Order module", "Order updated");
        bundle.putString("User",(String) SessionManager.INSTANCE.getUserDetails().get("email"));
        bundle.putString("APP_NAME","IRR");
        FireBaseEventTracker.INSTANCE.captureEvent("Order module", bundle);

        Order order = mOrderBuilder.getOrder();
        order.setStatus(1);
        order.setSynced(0);
        mModel.updateOrder(order);
    }

    @Override
    public void prepareOrderBuilder(int OrderType, int buildRequestType,OrderBuilder.ViewCallback callback) {

        // order type 2 is home delivery, everything else is built as take away
        if(OrderType == IOrderBuilder.HOME_DELIVERY){
            mOrderBuilder =  new HomeDelivery(callback);
        }else{
            mOrderBuilder =  new TakeAway(callback);
        }

        // An edit copies the order previously stored through setOrderData into the builder. Any
        // other request starts a new order through create.
        if(buildRequestType == IOrderBuilder.BUILD_REQUEST_EDIT){

            mOrderBuilder.setOrderBuilderType(OrderBuilder.OrderBuilderType.EDIT);
            mOrderBuilder.copyOrderedData(mModel.getOrderData());

        }else{
            mOrderBuilder.setOrderBuilderType(OrderBuilder.OrderBuilderType.NEW);
            mOrderBuilder.create();
        }


        // When menu data is not in memory, it is loaded from the database only if the model
        // reports IDLE; otherwise nothing is requested. If the database holds nothing, the builder
        // is told to exit.
        if(!mModel.isDataOnMemory()){
            // getDataFromDB from database
            if(mModel.isDataAvailableInDB()){
                if(mModel.getStatus() == OrderModel.ModelStatus.IDLE){
                    mModel.getDataFromDB();
                }
            }else{
                mOrderBuilder.exit();

            }
        }
    }

    @Override
    public void requestOrderDataFromServer() {
        mModel.loadDataFromServer();
    }


    /**
     * Asks the model to refresh the menu for the current order.
     */
    @Override
    public void forceRefreshMenu() {
        if(mOrderBuilder != null && mOrderBuilder.getOrder() != null) {
            mModel.forceRefreshMenu(mOrderBuilder.getOrder());
        }else{
            Log.i("OrderController", "forceRefreshMenu, order data is null");
        }
    }

    @Override
    public void checkClientDetails(String countryCode, String phoneNumber) {
        mModel.checkCleintDetails(countryCode, phoneNumber);
    }

    /**
     * Computes the payable cost from subCost and hands cost, subCost, item count and a list of
     * discount and charge lines to the builder. Example: subCost 100 with a Discount tax of 10
     * becomes subCost 90. A 5 percent billing entry then adds 90 * 5 / 100 = 4.5, so cost is 94.5.
     */
    @Override
    public void setTotalCost(double subCost,int itemCount) {
        ArrayList<Taxes> taxesList = mOrderBuilder.getOrder().getTaxes();
        ArrayList<Taxes> vouchers = new ArrayList<>();
        mDiscount = 0;
        if(taxesList != null){
            // Every tax whose name contains Discount or Loyalty Points is subtracted from subCost,
            // but mDiscount keeps only the last such amount.
            for(Taxes tax : taxesList){
                if(tax.name.contains("Discount")||tax.name.contains("Loyalty Points")){
                    mDiscount =  tax.amount;
                    subCost = subCost-tax.amount;
                    vouchers.add(new Taxes(tax.name, tax.amount,0));

                }
            }
        }
        // cost starts from the discounted subtotal, so the percentage charges below are taken on
        // that reduced value.
        double cost = subCost;
        if(mModel.getBillingData() != null) {
            ArrayList<Billing> billingArrayList = mModel.getBillingData();
            for (int i = 0; i < billingArrayList.size(); i++) {

                // Packaging Charge is skipped for order type 2 when the login check on this
                // condition also holds.
                if(billingArrayList.get(i).name.equalsIgnoreCase("Packaging Charge")
                            && mOrderBuilder.getOrder().getType() == 2
                        && InResturantUtility.INSTANCE.isSingaporeAnjapparLogin()){

                    continue;
                }else if(billingArrayList.get(i).name.equalsIgnoreCase("DeliveryChargeThreshold")){

                     // Threshold and mda entries are recorded rather than charged. Because
                     // deliveryThreshold is a field, a Delivery Charge listed before the threshold
                     // entry is tested against the value left by an earlier call.
                     deliveryThreshold = billingArrayList.get(i).value;
                }else if(billingArrayList.get(i).name.contains("mda")){

                     if(mda == null) mda = new HashMap();

                    mda.put(billingArrayList.get(i).name, billingArrayList.get(i).value);
                }else if(!((billingArrayList.get(i).name.equalsIgnoreCase("Delivery Charge") && mOrderBuilder.getOrder().getType() == 3) || (((billingArrayList.get(i).name.equalsIgnoreCase("Delivery Charge")) && deliveryThreshold != 0 && ((mDiscount > 0) ? (subCost+mDiscount): subCost) >= deliveryThreshold )))) {
                    // Entries with a value of zero add no line.
                    if (billingArrayList.get(i).value != 0) {
                        String tag = billingArrayList.get(i).name;
                        double temp = 0;
                        if (billingArrayList.get(i).name.equalsIgnoreCase("Delivery Charge"))
                        {
                            // Delivery Charge is a flat amount and is shown under the tag Delivery
                            // Cost.
                            temp = billingArrayList.get(i).value;
                            tag = "Delivery Cost";
                            cost = cost + temp;
                        }

                        else
                        if (!(
                                (billingArrayList.get(i).name.equalsIgnoreCase("Discount") ||
                                 (billingArrayList.get(i).name.contains("Loyalty Points")))
                        ))

                        {
                            // Other entries are percentages of subCost. The exceptions are names
                            // equal to Discount or containing Loyalty Points, whose value is
                            // subtracted as a flat amount.
                            temp = subCost * billingArrayList.get(i).value / 100;
                            cost = cost + temp;
                        }
                        else {
                            temp = -billingArrayList.get(i).value;
                            cost = cost + temp;
                        }
                        vouchers.add(new Taxes(tag, temp,0));
                    }
                }
            }
        }
        mOrderBuilder.setCost(cost,subCost,itemCount,vouchers);
    }

    /**
     * Returns false and shows a toast when today's minimum delivery amount from mda exceeds the
     * order total. While mda is still null, as before any setTotalCost call that saw an mda entry,
     * it returns true.
     */
    @Override
    public boolean checkMinOrderForDelivery(double subCost,double cost){
        Calendar calendar = Calendar.getInstance();
        boolean isValidDeliverOrder = true;
        // The total compared is the subtotal before discount, since setTotalCost already removed
        // mDiscount from subCost. A stored mdaApplyOn of 1 compares the final cost instead.
        Double total = (mDiscount > 0) ? (subCost+mDiscount): subCost;
        int applyOn = FenviZaWaitApplication.getInstance().getSharedPreference("mdaApplyOn");
        if(applyOn == 1) total = cost;
        if(mda != null) {
            Double mda_cost;
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each day reads key
            // mda_(day - 1), so Monday reads mda_1. Example: mda_1 = 200 with a total of 150 makes
            // the order invalid. A day without a key leaves the order valid.
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case 1:
                    if (mda.get("mda_0") != null) {
                        mda_cost = (Double)mda.get("mda_0");
                        mda_amt = (Double)mda.get("mda_0");
                        if (mda_cost > total ) {
                            isValidDeliverOrder = false;
                        }
                    }
                    break;
                case 2:
                    if (mda.get("mda_1") != null) {
                        mda_cost = (Double)mda.get("mda_1");
                        mda_amt = (Double)mda.get("mda_1");
                        if (mda_cost > total) {
                            isValidDeliverOrder = false;
                        }
                    }
                    break;
                case 3:
                    if (mda.get("mda_2") != null)
                    {
                        mda_cost = (Double)mda.get("mda_2");
                        mda_amt = (Double)mda.get("mda_2");
                        if (mda_cost > total)
                        {
                            isValidDeliverOrder = false;
                        }
                    }
                    break;
                case 4:
                    if (mda.get("mda_3") != null)
                    {
                        mda_cost = (Double)mda.get("mda_3");
                        mda_amt = (Double)mda.get("mda_3");
                        if (mda_cost > total) {
                            isValidDeliverOrder = false;
                        }
                    }
                    break;
                case 5:
                    if (mda.get("mda_4") != null)
                    {
                        mda_cost = (Double)mda.get("mda_4");
                        mda_amt = (Double)mda.get("mda_4");
                        if (mda_cost > total) {
                            isValidDeliverOrder = false;
                        }
                    }
                    break;
                case 6:
                    if (mda.get("mda_5") != null)
                    {
                        mda_cost = (Double)mda.get("mda_5");
                        mda_amt = (Double)mda.get("mda_5");
                        if (mda_cost > total) {
                            isValidDeliverOrder = false;
                        }
                    }
                    break;
                case 7:
                    if (mda.get("mda_6") != null)
                    {
                        mda_cost = (Double)mda.get("mda_6");
                        mda_amt = (Double)mda.get("mda_6");
                        if (mda_cost > total)
                        {
                            isValidDeliverOrder = false;
                        }
                    }
                    break;
            }
        }
        if(!isValidDeliverOrder){
            int decimalLength = FenviZaWaitApplication.getInstance().getRoundOff();
            // The amount is formatted with the app's round-off digit count after the currency
            // symbol, so 2 digits turns 200 into 200.00.
            String mda_value = FenviZaWaitApplication.getInstance().getCurrencySymbol() + String.format("%." + decimalLength + "f" , mda_amt);
            ToastHelper.showFailToast(mContext, "We don't accept orders below "+mda_value);
        }
        return isValidDeliverOrder;

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        if(mOrderBuilder == null){
            return false;
        }

        return mOrderBuilder.onActivityResult(requestCode, resultCode, data);

    }
    @Override
    public void addressViewCreated() {

        if(mOrderBuilder == null){
            return;
        }

        mOrderBuilder.addressViewCreated();
    }

    @Override
    public void onViewDestroy() {
        // Unregisters the builder's observer and drops the builder. After this, methods that check
        // for a null builder return quietly, while the others need prepareOrderBuilder to run
        // again.
        mModel.deleteObserver(mOrderBuilder.getObserver());
        mModel.onViewDestroy();
        mOrderBuilder = null;
    }

    public static boolean isB2BOrderEnabled()
    {
        return InResturantUtility.INSTANCE.isTabEnabled("online_orders");
    }

    public static boolean isB2BOrderEditEnabled()
    {
        // Edit permission follows the same online_orders tab check as creating an order.
        return isB2BOrderEnabled();
    }

    @Override
    public List<Menu> getMenu(String mCategoryName) {

        return mModel.getMenu(mCategoryName);
    }

    @Override
    public boolean isDataInMemory() {
        return mModel.isDataOnMemory();
    }

    /**
     * Returns true only when the request reaches the model. A missing builder or order, an invalid
     * country code, or an empty phone number stops it, and the last two also show a toast.
     */
    @Override
    public boolean applyCoupon(String couponCode) {

        if(mOrderBuilder == null ||
            mOrderBuilder.getOrder() == null ){
            return false;
        }

        String phoneNumber = mOrderBuilder.getUserPhoneNumber();

        if(!mOrderBuilder.isValidCountryCode()){
            ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.fill_country_code);
            return false;
        }

        if(phoneNumber == null || phoneNumber.isEmpty()){
            ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(),
                    R.string.enter_phone_coupon);
            return false;
        }

        mModel.applyCoupon(couponCode, phoneNumber);
        return true;
    }

    /**
     * Stores the coupon code and discount amount on the builder's current order.
     */
    @Override
    public void onCouponApplied(String mCopounCode, double discountAmt) {
        mOrderBuilder.getOrder().setCopounCode(mCopounCode);
        mOrderBuilder.getOrder().setDiscount(discountAmt);
    }

    @Override
    public OrderModel getModel() {
        return mModel;
    }


}
