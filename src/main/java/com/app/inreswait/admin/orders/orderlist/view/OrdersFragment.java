/*
 * Hosts the order list screen. It inflates the layout, builds a UI object and a controller that
 * are wired to each other, and registers the controller for order-list change notices from the
 * database. updateOrderStatus works on a background task: it edits the live orderList row, or for
 * a finished order it moves the row and its ordered items into history through the controller and
 * deletes them, then has the controller reload from the database. When a network is up, it also
 * forwards the change to the controller. openOrderInPos sends an order to a point-of-sale system
 * chosen by a stored preference.
 */
package com.app.inreswait.admin.orders.orderlist.view;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.orders.orderlist.controller.IOrdersController;
import com.app.inreswait.admin.orders.orderlist.controller.IPaymentMode;
import com.app.inreswait.admin.orders.orderlist.controller.OrdersController;
import com.app.inreswait.admin.pos.IDinePosRequest;
import com.app.inreswait.admin.pos.PosistPosRequest;
import com.app.inreswait.admin.pos.PrizmPosRequest;
import com.app.inreswait.admin.pos.SanquinePosRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Use only after onCreateView and onActivityCreated have run, because the root view and the
 * UI/controller pair are created there and most methods depend on them.
 */
public class OrdersFragment extends Fragment{

    /**
     * Created in onActivityCreated. search and stopSearch check it for null, so they do nothing
     * before then.
     */
    private IOrdersUI iOrdersUI;
    /**
     * Created in onActivityCreated and shared by the UI, the database notifier and the background
     * status task. changeOfflineFromGCM checks it for null.
     */
    private IOrdersController iOrdersController;
    /**
     * Root view inflated in onCreateView. changeOffline looks up the offline banner inside it, so
     * that method needs the view to exist already.
     */
    private View ret;

    /**
     * Plain factory with no argument bundle; all setup happens in the lifecycle callbacks.
     */
    public static OrdersFragment newInstance() {

        OrdersFragment fragment = new OrdersFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ret = inflater.inflate(R.layout.order_fragment, container, false);
        return ret;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters. The controller is built with the UI and runs onCreate, and only then
        // is it handed to the UI. This way the UI's onCreate, which gets the root view and this
        // fragment, already sees a prepared controller.
        iOrdersUI = new OrdersBaseUI();
        iOrdersController = new OrdersController(getActivity(), iOrdersUI);
        iOrdersController.onCreate();
        iOrdersUI.attachController(iOrdersController);
        iOrdersUI.onCreate(ret, this);
        // From this point the controller receives order-list change notices from DatabaseNotifier.
        DatabaseNotifier.getInstance().registerOrderListObserver(iOrdersController);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is shown when isHardoff returns false and hidden when it returns true. The
        // check is repeated each time the screen comes back to the foreground.
        if (!InResturantUtility.INSTANCE.isHardoff())
            changeOffline(true);
        else
            changeOffline(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Applies a status change locally and, when possible, remotely. The local work runs on an
     * AsyncTask. The remote call is made right after the task starts, without waiting for it, so
     * the two can finish in either order. localid picks the row; est_time and cancel_reason use -1
     * to mean no value; oldStatus goes onto the history record; manualTimeEntry is only passed on
     * to the controller.
     */
    public void updateOrderStatus(final String localid, final int status, final int cancel_reason,
                                  final int est_time, boolean manualTimeEntry,final int oldStatus,
                                  final String itemid){
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {

                // These values are written only in the branch for status below 3. Finished orders
                // are rebuilt from the stored row instead.
                ContentValues values = new ContentValues();
                values.put("iStatus",status);
                values.put("iSynced",0);

                // statuses below 3 stay in the live list; 1 = accepted, 2 = dispatched
                if (status < 3){
                    // For status 1, an estimate of -1 leaves iEstTime as stored. The accepted time
                    // is stamped with the current time in milliseconds whatever the estimate is.
                    if (status == 1)
                        if (est_time != -1)
                            values.put("iEstTime", est_time);
                    if (status == 1)
                        values.put("iAcceptedTime", Calendar.getInstance().getTimeInMillis());
                    if (status == 2)
                        values.put("iDispatchedTime",Calendar.getInstance().getTimeInMillis());
                    // Updates only the row whose vLocalOrderID matches. If none matches, nothing
                    // changes, but onPostExecute still reloads the list.
                    DatabaseWrapper.Companion.getInstance(getActivity()).update("orderList", values,
                            "vLocalOrderID = ?", new String[]{localid});
                }
                else {
                    // finished orders are moved into the history tables
                    ArrayList<Order> orders =
                            new ArrayList<Order>();
                    // Stays null when the order has no ordered items, and the Order is then built
                    // with a null item list.
                    ArrayList<OrderItems> tempOrderItems;
                    Cursor cursor = null;
                    try {
                        // A null projection reads every column of the rows with this local id.
                        cursor = DatabaseWrapper.Companion.getInstance(getActivity()).query("orderList", null, "vLocalOrderID = ?",
                                new String[]{localid}, null);
                        if (cursor != null && cursor.getCount() > 0) {

                            while (cursor.moveToNext()) {
                                String vid = cursor.getString(cursor.getColumnIndex("vID"));
                                String vOrderID = cursor.getString(cursor.getColumnIndex("vOrderID"));
                                String vLocalOrderID = cursor.getString(cursor.getColumnIndex("vLocalOrderID"));
                                String vUserID = cursor.getString(cursor.getColumnIndex("vUserId"));
                                String vUserName = cursor.getString(cursor.getColumnIndex("vUserName"));
                                String vUserEmail = cursor.getString(cursor.getColumnIndex("vUserEmail"));
                                // Status and old status come from the arguments, not from the
                                // stored row, so the history record carries the new status.
                                int iStatus = status;
                                int oldIstatus = oldStatus;
                                int iTotalcost = cursor.getInt(cursor.getColumnIndex("iCost"));
                                int iPaymentType = cursor.getInt(cursor.getColumnIndex("iPaymentType"));
                                int iDeliveryCost = cursor.getInt(cursor.getColumnIndex("iDeliveryCost"));

                                // The ordered time is stored in epoch milliseconds and turned into
                                // a Date through the calendar, which is later reused for the other
                                // times.
                                Long iCreatedTime = cursor.getLong(cursor.getColumnIndex("iOrderedTime"));

                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(iCreatedTime);

                                String phoneno = cursor.getString(cursor.getColumnIndex("vPhonenumber"));
                                String vTakenBy = cursor.getString(cursor.getColumnIndex("vTakenBy"));
                                String comments = cursor.getString(cursor.getColumnIndex("vComments"));
                                double prepaidAmount = cursor.getDouble(cursor.getColumnIndex("iPrepaidBill"));
                                double deliveryCost = cursor.getDouble(cursor.getColumnIndex("iDeliveryCost"));
                                double packagingCost = cursor.getDouble(cursor.getColumnIndex("iPackagingCost"));
                                String vAddressID = cursor.getString(cursor.getColumnIndex("vAddressId"));
                                int iSource = cursor.getInt(cursor.getColumnIndex("iSource"));
                                int iEstTime = cursor.getInt(cursor.getColumnIndex("iEstTime"));
                                int iCancelReason = cursor.getInt(cursor.getColumnIndex("iCancelReason"));
                                Long iAcceptedTime = cursor.getLong(cursor.getColumnIndex("iAcceptedTime"));
                                Long iDeliveredTime = cursor.getLong(cursor.getColumnIndex("iDeliveredTime"));
                                Long iDispatchedTime = cursor.getLong(cursor.getColumnIndex("iDispatchedTime"));
                                Long iModifiedTime = cursor.getLong(cursor.getColumnIndex("iModifiedTime"));
                                int iType = cursor.getInt(cursor.getColumnIndex("iOrderType"));
                                String vDriverName = cursor.getString(cursor.getColumnIndex("vDriverName"));
                                String vDriverPhno = cursor.getString(cursor.getColumnIndex("vDriverPhno"));
                                String vDeliveryID = cursor.getString(cursor.getColumnIndex("vDeliveryID"));
                                String vTracking = cursor.getString(cursor.getColumnIndex("vTrackingLink"));
                                int billPndg=cursor.getInt(cursor.getColumnIndex("iBillPndg"));
                                int iState = cursor.getInt(cursor.getColumnIndex("iState"));
                                int iVendor = cursor.getInt(cursor.getColumnIndex("iVendor"));
                                int iETP = cursor.getInt(cursor.getColumnIndex("iETP"));
                                Long forlaterTime = cursor.getLong(cursor.getColumnIndex("orderForLaterTime"));
                                String outletName = cursor.getString(cursor.getColumnIndex("outletName"));

                                tempOrderItems = null;
                                // Items are looked up by the local id read from the row.
                                Cursor orderedCursor = DatabaseWrapper.Companion.getInstance(getActivity()).query("orderedItemList", null, "vLocalOrderID = ?", new String[]{vLocalOrderID}, null);
                                if (orderedCursor != null && orderedCursor.getCount() > 0) {
                                    tempOrderItems = new ArrayList<OrderItems>();
                                    while (orderedCursor.moveToNext()) {
                                        String vTitle = orderedCursor.getString(orderedCursor.getColumnIndex("vTitle"));
                                        double iCost = orderedCursor.getDouble(orderedCursor.getColumnIndex("iCost"));
                                        int iQuantity = orderedCursor.getInt(orderedCursor.getColumnIndex("iQuantity"));
                                        String vItemID = orderedCursor.getString(orderedCursor.getColumnIndex("vID"));
                                        OrderItems orderItems = new OrderItems(vItemID, vTitle, iCost, iQuantity, 0, null, null);
                                        orderItems.setIsTreat(orderedCursor.getInt(orderedCursor.getColumnIndex("is_zomato_treat")));

                                        tempOrderItems.add(orderItems);
                                    }
                                    // Items are handed to the controller for history before they
                                    // are deleted from orderedItemList. The delete count is only
                                    // logged.
                                    iOrdersController.storeHistoryOrderItems(tempOrderItems, vLocalOrderID);
                                    long delrows = DatabaseWrapper.Companion.getInstance(getActivity()).delete("orderedItemList", "vLocalOrderID = ?",
                                            new String[]{vLocalOrderID});
                                    Log.i("", "DELETED ORDEREDITEMS_TABLE ids = " + delrows);
                                }
                                // Closed whether or not any items were found.
                                if (orderedCursor != null)
                                    orderedCursor.close();

                                Order order = new Order(vid, vUserID, vUserName, vUserEmail,
                                        null, vAddressID, calendar.getTime(), tempOrderItems,
                                        iStatus, iTotalcost, iPaymentType, phoneno);
                                order.setLocalId(vLocalOrderID);
                                order.setSource(iSource);
                                order.setOldStatus(oldIstatus);
                                order.setType(iType);
                                order.setEst_delv_time(iEstTime);
                                // 4 = cancelled
                                if (status == 4) {
                                    // The cancel reason is set only for status 4 and only when it
                                    // is not -1. Otherwise the Order keeps whatever its
                                    // constructor gave it.
                                    if (cancel_reason != -1)
                                        order.setCancel_reason(cancel_reason);
                                }
                                // Accepted and dispatched times come from the row. A stored 0
                                // turns into the epoch date, because setTimeInMillis(0) maps to
                                // it.
                                calendar.setTimeInMillis(iAcceptedTime);
                                order.setAccepted_time(calendar.getTime());

                                // Delivered and modified times are both set to now, the moment the
                                // order leaves the live list, rather than to stored values.
                                Date delivertime = new Date();
                                calendar.setTimeInMillis(delivertime.getTime());
                                order.setDelv_time(calendar.getTime());
                                order.setModified_time(calendar.getTime());

                                calendar.setTimeInMillis(iDispatchedTime);
                                order.setDispatched_time(calendar.getTime());
                                order.setDelivery_id(vDeliveryID);
                                order.setDriver_name(vDriverName);
                                order.setDriver_phno(vDriverPhno);
                                order.setTracking_link(vTracking);
                                order.setBillPndg(billPndg);
                                order.setState(iState);
                                order.setVendor(iVendor);
                                order.setEtp(iETP);
                                order.setOrderID(vOrderID);
                                order.setOrderTakenBy(vTakenBy);
                                order.setComments(comments);
                                order.setPrepaidAmount(prepaidAmount);
                                order.setDelivery_cost(deliveryCost);
                                order.setPackaging_cost(packagingCost);
                                // Only a positive stored time marks the order for later; 0 leaves
                                // that field unset.
                                if (forlaterTime != null && forlaterTime>0){
                                    calendar.setTimeInMillis(forlaterTime);
                                    order.setOrderForLater(calendar.getTime());
                                }
                                order.setOutletName(outletName);
                                orders.add(order);
                                // History is written before the live row is deleted. As a result,
                                // the order is removed from orderList only after its copy has been
                                // handed to the controller.
                                iOrdersController.saveToHistoryOrderDB(orders);
                                long delrows = DatabaseWrapper.Companion.getInstance(getActivity()).delete("orderList", "vLocalOrderID = ?",
                                        new String[]{localid});

                            }
                        }

                    }  catch (SQLException e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        // other failures are ignored
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                return null;
            }
            @Override
            protected void onPostExecute(Object o) {
                // Runs on the main thread after the database work and reloads the list from the
                // database, so the screen reflects the new state.
                iOrdersController.getDataFromDB();
            }
        };
        // Each call starts a new task; concurrent calls are not serialized here.
        asyncTask.execute();


        // Runs on the caller's thread right after the task starts. With no network or a null
        // itemid the change stays local, and any row still in orderList keeps iSynced at 0.
        if(InResturantUtility.INSTANCE.isNetworkAvailable()){
            if (itemid != null) {
                iOrdersController.updateOrderStatus(itemid, status, cancel_reason, est_time, manualTimeEntry, true);
            }
        }
    }

    /**
     * Forwards to the UI; does nothing before onActivityCreated.
     */
    public void search(String query){
        if (iOrdersUI != null) {
            iOrdersUI.search(query);
        }
    }

    /**
     * Forwards to the UI; does nothing before onActivityCreated.
     */
    public void stopSearch(){
        if (iOrdersUI != null) {
            iOrdersUI.stopSearch();
        }
    }

    /**
     * GONE, unlike INVISIBLE, also frees the banner's space in the layout.
     */
    public void changeOffline(boolean offline){
        if (offline)
            ret.findViewById(R.id.offline_layout).setVisibility(View.VISIBLE);
        else
            ret.findViewById(R.id.offline_layout).setVisibility(View.GONE);
    }

    /**
     * Passes the offline flag to the controller. Unlike changeOffline, it does not touch the
     * banner itself.
     */
    public void changeOfflineFromGCM(boolean offline){
        if (iOrdersController != null)
            iOrdersController.changeMode(offline);
    }

    /**
     * Sends one order to the point-of-sale system named by the posType preference. Every code
     * needs a network connection. A missing or unknown code, or no network, does nothing. Codes
     * 105 and 108 go to the same request class with the same arguments.
     */
    public void openOrderInPos(Order order){

        String posType = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("posType");
        // A missing preference becomes empty so that equals can be called, and an empty value
        // matches no branch.
        if (posType == null)
            posType = "";
        if (InResturantUtility.INSTANCE.isNetworkAvailable() && posType.equals("100")){

            int iPaymentType = order.getPayment_type();
            String username = order.getUsername(), userphoneno = order.getUserphoneno();
            // A missing address object and a null address text both end up as an empty string.
            String address = order.getAddress() != null ? order.getAddress().getAddress():"";
            address = address != null ? address:"";

            ArrayList<OrderItems> orderItems = order.getOrderItems();
            ArrayList<Taxes> orderTaxes = order.getTaxes();
            double discAmount = 0.0;
            String discName = "";
            // Any tax whose name starts with Discount counts as the discount, and the last match
            // wins. For taxes CGST 10, Discount A 20 and Discount B 15, the values sent are 15 and
            // Discount B.
            if (orderTaxes != null) {
                for (int i = 0; i<orderTaxes.size(); i++){
                    if (orderTaxes.get(i).name.startsWith("Discount")) {
                        discAmount = orderTaxes.get(i).amount;
                        discName = orderTaxes.get(i).name;
                    }
                }
            }
            IDinePosRequest.getInstance(getContext()).openOrderInPos(username, userphoneno, address, orderItems, discAmount, discName);
        }
        else if (InResturantUtility.INSTANCE.isNetworkAvailable() && posType.equals("106")){

            // A payment type equal to IPaymentMode.COD gives COD; anything else gives ONLINE.
            String pType = order.getPayment_type() == IPaymentMode.COD?"COD":"ONLINE";
            String name = order.getUsername();
            String phno = order.getUserphoneno();
            // Drops the first two characters of the stored number, so XY12345678 becomes 12345678.
            String phNo = phno.substring(2,phno.length());
            String userAddress = order.getAddress() != null?order.getAddress().getAddress():"";
            userAddress = userAddress != null ? userAddress : "";
            // The city gets the same empty-string default as the address text. This code also
            // sends city and landmark, which the other codes do not.
            String delvCity = order.getAddress() != null?order.getAddress().getCity():"";
            delvCity = delvCity != null?delvCity : "";
            // Order type 2 maps to delivery and every other type to takeaway.
            String type = order.getType() == 2?"delivery":"takeaway";
            String addressNickName = order.getAddress() != null?order.getAddress().getLandmark():"";
            ArrayList<OrderItems> orderItems = order.getOrderItems();
            ArrayList<Taxes> orderTaxes = order.getTaxes();
            double disAmount = 0.0;
            if (orderTaxes != null) {
                for (int i = 0; i<orderTaxes.size(); i++){
                    if (orderTaxes.get(i).name.startsWith("Discount"))
                        disAmount = orderTaxes.get(i).amount;
                }
            }
            PosistPosRequest.getInstance(getContext()).openOrderInPos(pType, name, phNo, type, delvCity, userAddress, addressNickName, orderItems, disAmount);
        }
        else if (InResturantUtility.INSTANCE.isNetworkAvailable() && posType.equals("107")){

            String pType = order.getPayment_type() == IPaymentMode.COD?"COD":"ONLINE";
            String name = order.getUsername();
            String phno = order.getUserphoneno();
            String phNo = phno.substring(2,phno.length());
            String userAddress = order.getAddress() != null?order.getAddress().getAddress():"";
            userAddress = userAddress != null ? userAddress : "";
            String type = order.getType() == 2?"delivery":"takeaway";
            ArrayList<OrderItems> orderItems = order.getOrderItems();
            ArrayList<Taxes> orderTaxes = order.getTaxes();
            double disAmount = 0.0;
            if (orderTaxes != null) {
                for (int i = 0; i<orderTaxes.size(); i++){
                    if (orderTaxes.get(i).name.startsWith("Discount"))
                        disAmount = orderTaxes.get(i).amount;
                }
            }
            // Same fields as code 106 without city and landmark, passed in this request class's
            // argument order.
            SanquinePosRequest.getInstance(getContext()).openOrderInPos(pType, name, phNo, userAddress, disAmount, orderItems, type);
        }
        else if (InResturantUtility.INSTANCE.isNetworkAvailable() && posType.equals("105")){

            String pType = order.getPayment_type() == IPaymentMode.COD?"COD":"ONLINE";
            String name = order.getUsername();
            String phno = order.getUserphoneno();
            String phNo = phno.substring(2,phno.length());
            String userAddress = order.getAddress() != null?order.getAddress().getAddress():"";
            userAddress = userAddress != null ? userAddress : "";
            String type = order.getType() == 2?"delivery":"takeaway";
            ArrayList<OrderItems> orderItems = order.getOrderItems();
            ArrayList<Taxes> orderTaxes = order.getTaxes();
            double disAmount = 0.0;
            if (orderTaxes != null) {
                for (int i = 0; i<orderTaxes.size(); i++){
                    if (orderTaxes.get(i).name.startsWith("Discount"))
                        disAmount = orderTaxes.get(i).amount;
                }
            }
            PrizmPosRequest.getInstance(getContext()).openOrderInPos(pType, name, phNo, userAddress, disAmount, orderItems, type);
        }
        else if (InResturantUtility.INSTANCE.isNetworkAvailable() && posType.equals("108")){

            String pType = order.getPayment_type() == IPaymentMode.COD?"COD":"ONLINE";
            String name = order.getUsername();
            String phno = order.getUserphoneno();
            String phNo = phno.substring(2,phno.length());
            String userAddress = order.getAddress() != null?order.getAddress().getAddress():"";
            userAddress = userAddress != null ? userAddress : "";
            String type = order.getType() == 2?"delivery":"takeaway";
            ArrayList<OrderItems> orderItems = order.getOrderItems();
            ArrayList<Taxes> orderTaxes = order.getTaxes();
            double disAmount = 0.0;
            if (orderTaxes != null) {
                for (int i = 0; i<orderTaxes.size(); i++){
                    if (orderTaxes.get(i).name.startsWith("Discount"))
                        disAmount = orderTaxes.get(i).amount;
                }
            }
            // Identical to the code 105 branch.
            PrizmPosRequest.getInstance(getContext()).openOrderInPos(pType, name, phNo, userAddress, disAmount, orderItems, type);
        }
    }

    /**
     * Forwards a prepared request body to the controller. Unlike the other overload, it writes
     * nothing locally and does not check the network.
     */
    public void updateOrderStatus(JSONObject requestBody) {
        iOrdersController.updateOrderStatus(requestBody);
    }
}
