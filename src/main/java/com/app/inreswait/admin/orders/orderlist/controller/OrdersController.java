/*
 * Keeps the admin order list in step across the server, the local database tables and the orders
 * screen. onCreate picks a start: a server fetch when the "isOrderListFetched" preference is false
 * and a network is connected, otherwise a read of the orderList table on DatabaseThread whose
 * result is posted to the UI on the main looper. notifyDataFromServer merges the server list with
 * unsynced local edits in checkZombieListItems and passes the result to updateOrderList.
 * updateOrderList shows the list, then rewrites the live tables in saveToOrderDB, and the volatile
 * isStoreDataInProcess flag makes getDataFromDB skip its read while that rewrite runs. Status
 * changes go to the server as JSON, rows are flagged synced through updateOrderSyncStatus, and
 * finished orders are copied into the history tables with their addresses marked as no longer
 * live.
 */
package com.app.inreswait.admin.orders.orderlist.controller;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaJsonArrayRequest;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.database.DatabaseUtils;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.orders.orderlist.view.Address;
import com.app.inreswait.admin.orders.orderlist.view.IOrdersUI;
import com.app.inreswait.admin.orders.orderlist.view.MenuAddons;
import com.app.inreswait.admin.orders.orderlist.view.MenuCustItem;
import com.app.inreswait.admin.orders.orderlist.view.MenuCustomization;
import com.app.inreswait.admin.orders.orderlist.view.Order;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;
import com.app.inreswait.admin.orders.orderlist.view.Taxes;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no order data of its own. Lists are built per call and passed on to the UI or the
 * database, and the only state shared between threads is the isStoreDataInProcess flag.
 */
public class OrdersController implements IOrdersController {

    /**
     * Receives every list this controller produces. getDataFromDB posts to it on the main looper,
     * while updateOrderList, displayPendingBlinkButton, stopListRefres and changeMode call it
     * directly on the caller's thread.
     */
    private IOrdersUI miOrdersUI;
    /**
     * Written from the DatabaseThread task in saveToOrderDB and read by getDataFromDB on the
     * caller's thread, hence volatile. While it is true, getDataFromDB neither reads nor updates
     * the UI. It only turns true once the save task starts running, not when saveToOrderDB queues
     * it.
     */
    public volatile boolean isStoreDataInProcess = false;
    /**
     * Serves as the Context for the database wrapper, network manager and address helpers. It also
     * supplies the main looper for UI posts and the root view for the snackbar, and it is cast to
     * Activity for the error listeners built in saveToOrderDB and saveToHistoryOrderDB.
     */
    private FragmentActivity mActivity;

    /**
     * Only stores the two references; no loading happens until onCreate is called.
     */
    public OrdersController(FragmentActivity activity, IOrdersUI iBuzzWaiterUI) {
        this.mActivity = activity;
        this.miOrdersUI = iBuzzWaiterUI;
    }

    /**
     * Chooses the first data source. With the preference true the local table is used even when
     * online, and with no active network the local table is used regardless of the preference.
     */
    @Override
    public void onCreate() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        // All three conditions must hold for a server fetch. For example, preference false with a
        // connected network fetches, but preference false with no active network falls back to the
        // database.
        if (!FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isOrderListFetched") && netinfo != null && cm.getActiveNetworkInfo().isConnected()) {

           // getDataFromServer runs its own availability check through InResturantUtility. If that
           // check fails here, no request is sent and no database read happens either.
           getDataFromServer();

        } else {
            getDataFromDB();
        }

    }

    /**
     * Only the flag check and the queuing of the task are under the monitor. The cursor work runs
     * later on DatabaseThread, so returning from this method does not mean the list has been
     * loaded.
     */
    @Override
    public synchronized void getDataFromDB() {

        if (!isStoreDataInProcess) {

            DatabaseThread.execute(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<Order> orderListData = new ArrayList<Order>();
                    Cursor orderList = null;
                    try {
                        // Selects the live orders, those with iOrderType below 4. This is the same
                        // filter saveToOrderDB uses when it deletes, so a save replaces exactly
                        // the rows this read returns.
                        orderList = DatabaseWrapper.Companion.getInstance(mActivity).query("orderList",
                                null, "iOrderType < ?", new String[]{"4"}, null);
                        // An empty or null cursor skips the loop, and the empty list is still
                        // posted, which clears the UI list.
                        if (orderList != null && orderList.getCount() > 0) {
                            while (orderList.moveToNext()) {
                                String id = orderList.getString(orderList.getColumnIndex("vID"));
                                String vOrderId = orderList.getString(orderList.getColumnIndex("vOrderID"));
                                String localid = orderList.getString(orderList.getColumnIndex("vLocalOrderID"));
                                String userId = orderList.getString(orderList.getColumnIndex("vUserId"));
                                String userName = orderList.getString(orderList.getColumnIndex("vUserName"));
                                String userEmail = orderList.getString(orderList.getColumnIndex("vUserEmail"));
                                String phno = null;
                                int status = orderList.getInt(orderList.getColumnIndex("iStatus"));
                                int synced = orderList.getInt(orderList.getColumnIndex("iSynced"));
                                double cost = orderList.getDouble(orderList.getColumnIndex("iCost"));
                                int payment_type = orderList.getInt(orderList.getColumnIndex("iPaymentType"));
                                int delivery_cost = orderList.getInt(orderList.getColumnIndex("iDeliveryCost"));
                                Long ordered_time = orderList.getLong(orderList.getColumnIndex("iOrderedTime"));
                                Long accepted_time = orderList.getLong(orderList.getColumnIndex("iAcceptedTime"));
                                Long delv_time = orderList.getLong(orderList.getColumnIndex("iDeliveredTime"));
                                Long cnl_time = orderList.getLong(orderList.getColumnIndex("iCancelledTime"));
                                Long modified_time = orderList.getLong(orderList.getColumnIndex("iModifiedTime"));
                                Long dispatched_time = orderList.getLong(orderList.getColumnIndex("iDispatchedTime"));
                                int source = orderList.getInt(orderList.getColumnIndex("iSource"));
                                int est_time = orderList.getInt(orderList.getColumnIndex("iEstTime"));
                                int cancel_reason = orderList.getInt(orderList.getColumnIndex("iCancelReason"));


                                // A single Calendar is reused for every timestamp of the row.
                                // Calendar.getTime returns a new Date each call, so later
                                // setTimeInMillis calls do not change Dates already handed to the
                                // Order.
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(ordered_time);

                                phno = orderList.getString(orderList.getColumnIndex("vPhonenumber"));
                                final String orderTakenBy = orderList.getString(orderList.getColumnIndex("vTakenBy"));
                                String comments = orderList.getString(orderList.getColumnIndex("vComments"));
                                double iPrepaidBill = orderList.getDouble(orderList.getColumnIndex("iPrepaidBill"));
                                String addressId = orderList.getString(orderList.getColumnIndex("vAddressId"));
                                int iOrderType = orderList.getInt(orderList.getColumnIndex("iOrderType"));
                                String vDriverName = orderList.getString(orderList.getColumnIndex("vDriverName"));
                                String vDriverPhno = orderList.getString(orderList.getColumnIndex("vDriverPhno"));
                                String vDelvId = orderList.getString(orderList.getColumnIndex("vDeliveryID"));
                                String tracking_link = orderList.getString(orderList.getColumnIndex("vTrackingLink"));
                                int billPndg = orderList.getInt(orderList.getColumnIndex("iBillPndg"));

                                int state = orderList.getInt(orderList.getColumnIndex("iState"));
                                int vendorId = orderList.getInt(orderList.getColumnIndex("iVendor"));
                                int etp = orderList.getInt(orderList.getColumnIndex("iETP"));
                                String vServiceable = orderList.getString(orderList.getColumnIndex("vServiceable"));
                                long orderForLaterTime = orderList.getLong(orderList.getColumnIndex("orderForLaterTime"));
                                String outletName = orderList.getString(orderList.getColumnIndex("outletName"));

                                // Items come from DatabaseUtils here, as in the synchronous loader.
                                ArrayList<OrderItems> orderedItems = DatabaseUtils.INSTANCE.getOrderedItems(mActivity, localid);
                                // Stays null, rather than becoming an empty list, when the order
                                // has no tax rows. storeTaxesItems accepts null when the order is
                                // saved back.
                                ArrayList<Taxes> taxArray = null;
                                Cursor taxItem = DatabaseWrapper.Companion.getInstance(mActivity).query("orderTaxes",
                                        null, "vLocalOrderID = ?", new String[]{localid}, null);
                                if (taxItem != null && taxItem.getCount() > 0) {
                                    taxArray = new ArrayList<>();
                                    while (taxItem.moveToNext()) {
                                        taxArray.add(new Taxes(taxItem.getString(taxItem.getColumnIndex("vName")),
                                                taxItem.getDouble(taxItem.getColumnIndex("iAmount")),
                                                taxItem.getDouble(taxItem.getColumnIndex("iPercent"))));
                                    }
                                }

                                // Closed inside the row loop, so each order's tax cursor is
                                // released before the next order is read.
                                if (taxItem != null) {
                                    taxItem.close();
                                }

                                Address address = null;
                                // A delivery address is loaded only for type 2 orders without an
                                // address id. For example, a type 2 order with vAddressId set
                                // keeps address null and carries only the id.
                                if (addressId == null && iOrderType == 2) {
                                    address = DatabaseUtils.INSTANCE.getAddressFromDB(mActivity, localid);
                                }


                                // The fifth constructor argument is always null here. Every other
                                // field the constructor does not take is filled by the setters
                                // that follow.
                                Order orderitem = new Order(id, userId, userName, userEmail, null, addressId,
                                        c.getTime(), orderedItems, status, cost, payment_type, phno);
                                orderitem.setSynced(synced);
                                orderitem.setSource(source);
                                orderitem.setLocalId(localid);
                                orderitem.setEst_delv_time(est_time);
                                orderitem.setCancel_reason(cancel_reason);
                                orderitem.setType(iOrderType);
                                orderitem.setTaxes(taxArray);

                                // Each date setter below takes the value stored in the row. A
                                // column stored as 0 becomes a Date at the epoch rather than null.
                                c.setTimeInMillis(accepted_time);
                                orderitem.setAccepted_time(c.getTime());


                                c.setTimeInMillis(delv_time);
                                orderitem.setDelv_time(c.getTime());
                                // The cancelled time is copied only for orders whose iSource is 4.
                                // For other sources it is left unset, whatever the column holds.
                                if (source == 4) {
                                    c.setTimeInMillis(cnl_time);
                                    orderitem.setCnl_time(c.getTime());
                                }
                                c.setTimeInMillis(modified_time);
                                orderitem.setModified_time(c.getTime());
                                c.setTimeInMillis(dispatched_time);
                                orderitem.setDispatched_time(c.getTime());
                                orderitem.setDelivery_id(vDelvId);
                                orderitem.setDriver_name(vDriverName);
                                orderitem.setDriver_phno(vDriverPhno);
                                orderitem.setOrderTakenBy(orderTakenBy);
                                orderitem.setComments(comments);
                                orderitem.setPrepaidAmount(iPrepaidBill);
                                orderitem.setDelivery_cost(delivery_cost);
                                orderitem.setTracking_link(tracking_link);
                                orderitem.setBillPndg(billPndg);
                                orderitem.setState(state);
                                orderitem.setVendor(vendorId);
                                orderitem.setEtp(etp);
                                orderitem.setOrderID(vOrderId);
                                orderitem.setServiceable(vServiceable);
                                orderitem.setAddress(address);

                                // A stored value of 0 or less leaves the order-for-later date
                                // unset. saveToOrderDB only writes the column when that date is
                                // non-null.
                                if (orderForLaterTime > 0L) {
                                    c.setTimeInMillis(orderForLaterTime);
                                    orderitem.setOrderForLater(c.getTime());
                                }
                                orderitem.setOutletName(outletName);

                                orderListData.add(orderitem);

                            }
                        }
                    } catch (SQLException e) {
                        // A SQL failure is only logged. The orders built before it are still
                        // posted to the UI below.
                        e.printStackTrace();
                    } finally {
                        if (orderList != null) {
                            orderList.close();
                        }
                    }

                    // The list is built on DatabaseThread but must reach the UI on the main
                    // thread, so the update is posted through a Handler on the activity's main
                    // looper.
                    Handler handler = new Handler(mActivity.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            miOrdersUI.updateOrderList(orderListData);
                        }
                    });

                }


            });
        }

    }

    /**
     * Runs on the caller's thread, not DatabaseThread. notifyDataFromServer uses it to get the
     * local list before the merge. It fills every field saveToOrderDB writes (taken-by, comments,
     * prepaid amount, costs, items with their add-ons and customizations, address), so a local
     * copy that wins the merge is saved back whole.
     */
    public synchronized ArrayList<Order> getDataFromDBSynchronously() {
        Cursor orderList = null;
        ArrayList<Order> orderListObj = new ArrayList<>();
        try {
            // Uses the same iOrderType below 4 filter as getDataFromDB, so the merge compares the
            // same live rows that saveToOrderDB will later delete and rewrite.
            orderList = DatabaseWrapper.Companion.getInstance(mActivity).query("orderList",
                    null, "iOrderType < ?", new String[]{"4"}, null);
            if (orderList != null && orderList.getCount() > 0) {
                while (orderList.moveToNext()) {
                    String id = orderList.getString(orderList.getColumnIndex("vID"));
                    String vOrderId = orderList.getString(orderList.getColumnIndex("vOrderID"));
                    String localid = orderList.getString(orderList.getColumnIndex("vLocalOrderID"));
                    String userId = orderList.getString(orderList.getColumnIndex("vUserId"));
                    String userName = orderList.getString(orderList.getColumnIndex("vUserName"));
                    String userEmail = orderList.getString(orderList.getColumnIndex("vUserEmail"));
                    String phno = null;
                    int status = orderList.getInt(orderList.getColumnIndex("iStatus"));
                    int synced = orderList.getInt(orderList.getColumnIndex("iSynced"));
                    double cost = orderList.getDouble(orderList.getColumnIndex("iCost"));
                    int payment_type = orderList.getInt(orderList.getColumnIndex("iPaymentType"));
                    // Both costs are read as doubles here and written back through
                    // setDelivery_cost and setPackaging_cost.
                    double delivery_cost = orderList.getDouble(orderList.getColumnIndex("iDeliveryCost"));
                    double packaging_cost = orderList.getDouble(orderList.getColumnIndex("iPackagingCost"));
                    Long ordered_time = orderList.getLong(orderList.getColumnIndex("iOrderedTime"));
                    Long accepted_time = orderList.getLong(orderList.getColumnIndex("iAcceptedTime"));
                    Long delv_time = orderList.getLong(orderList.getColumnIndex("iDeliveredTime"));
                    Long dispatched_time = orderList.getLong(orderList.getColumnIndex("iDispatchedTime"));
                    Long modified_time = orderList.getLong(orderList.getColumnIndex("iModifiedTime"));
                    int source = orderList.getInt(orderList.getColumnIndex("iSource"));
                    int est_time = orderList.getInt(orderList.getColumnIndex("iEstTime"));
                    int cancel_reason = orderList.getInt(orderList.getColumnIndex("iCancelReason"));


                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(ordered_time);

                    phno = orderList.getString(orderList.getColumnIndex("vPhonenumber"));

                    String orderTakenBy = orderList.getString(orderList.getColumnIndex("vTakenBy"));
                    String comments = orderList.getString(orderList.getColumnIndex("vComments"));
                    double iPrepaidBill = orderList.getDouble(orderList.getColumnIndex("iPrepaidBill"));

                    String addressId = orderList.getString(orderList.getColumnIndex("vAddressId"));
                    int iOrderType = orderList.getInt(orderList.getColumnIndex("iOrderType"));
                    String vDriverName = orderList.getString(orderList.getColumnIndex("vDriverName"));
                    String vDriverPhno = orderList.getString(orderList.getColumnIndex("vDriverPhno"));
                    String vDelvId = orderList.getString(orderList.getColumnIndex("vDeliveryID"));
                    String tracking_link = orderList.getString(orderList.getColumnIndex("vTrackingLink"));
                    int billPndg = orderList.getInt(orderList.getColumnIndex("iBillPndg"));

                    int state = orderList.getInt(orderList.getColumnIndex("iState"));

                    int vendorId = orderList.getInt(orderList.getColumnIndex("iVendor"));
                    int etp = orderList.getInt(orderList.getColumnIndex("iETP"));
                    String vServiceable = orderList.getString(orderList.getColumnIndex("vServiceable"));
                    long orderForLaterTime = orderList.getLong(orderList.getColumnIndex("orderForLaterTime"));
                    String outletName = orderList.getString(orderList.getColumnIndex("outletName"));

                    // Reads the order's items, together with their add-ons and customizations,
                    // from the database on the calling thread.
                    ArrayList<OrderItems> orderedItems = DatabaseUtils.INSTANCE.getOrderedItems(mActivity, localid);

                    ArrayList<Taxes> taxArray = null;
                    Cursor taxItem = DatabaseWrapper.Companion.getInstance(mActivity).query("orderTaxes",
                            null, "vLocalOrderID = ?", new String[]{localid}, null);
                    if (taxItem != null && taxItem.getCount() > 0) {
                        taxArray = new ArrayList<>();
                        while (taxItem.moveToNext()) {
                            taxArray.add(new Taxes(taxItem.getString(taxItem.getColumnIndex("vName")),
                                    taxItem.getDouble(taxItem.getColumnIndex("iAmount")),
                                    taxItem.getDouble(taxItem.getColumnIndex("iPercent"))));
                        }
                    }

                    if (taxItem != null) {
                        taxItem.close();
                    }

                    // Follows the same rule as getDataFromDB: an address is loaded only for type 2
                    // orders whose address id is null.
                    Address address = null;
                    if (addressId == null && iOrderType == 2) {
                        address = DatabaseUtils.INSTANCE.getAddressFromDB(mActivity, localid);
                    }

                    Order orderitem = new Order(id, userId, userName, userEmail, null, addressId,
                            c.getTime(), orderedItems, status, cost, payment_type, phno);
                    orderitem.setLocalId(localid);
                    orderitem.setSynced(synced);
                    orderitem.setSource(source);
                    orderitem.setEst_delv_time(est_time);
                    orderitem.setCancel_reason(cancel_reason);
                    orderitem.setType(iOrderType);
                    orderitem.setTaxes(taxArray);
                    orderitem.setServiceable(vServiceable);

                    c.setTimeInMillis(accepted_time);
                    orderitem.setAccepted_time(c.getTime());

                    c.setTimeInMillis(delv_time);
                    orderitem.setDelv_time(c.getTime());

                    c.setTimeInMillis(modified_time);
                    orderitem.setModified_time(c.getTime());
                    c.setTimeInMillis(dispatched_time);
                    orderitem.setDispatched_time(c.getTime());
                    orderitem.setDelivery_id(vDelvId);
                    orderitem.setDriver_name(vDriverName);
                    orderitem.setDriver_phno(vDriverPhno);
                    orderitem.setOrderTakenBy(orderTakenBy);
                    orderitem.setComments(comments);
                    orderitem.setPrepaidAmount(iPrepaidBill);
                    orderitem.setDelivery_cost(delivery_cost);
                    orderitem.setPackaging_cost(packaging_cost);
                    orderitem.setTracking_link(tracking_link);
                    orderitem.setBillPndg(billPndg);
                    orderitem.setState(state);
                    orderitem.setVendor(vendorId);
                    orderitem.setEtp(etp);
                    orderitem.setOrderID(vOrderId);
                    orderitem.setAddress(address);

                    if (orderForLaterTime > 0L) {
                        c.setTimeInMillis(orderForLaterTime);
                        orderitem.setOrderForLater(c.getTime());
                    }

                    orderitem.setOutletName(outletName);

                    orderListObj.add(orderitem);

                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether the loop finished or a SQLException stopped it early.
            if (orderList != null) {
                orderList.close();
            }
            // Whatever was read so far is returned even if reading failed
            return orderListObj;
        }
    }

    /**
     * Uses the application instance, not the activity, as the toast context.
     */
    @Override
    public void setNetworkErrorMessafe() {
        ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect);
    }

    /**
     * When the network is not available nothing is sent and no message is shown.
     * OrderResponseListener and OrderErrorListener receive this controller and handle the reply.
     */
    @Override
    public void getDataFromServer() {
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            String serverURL = FenviZaNetworkRequestManager.serverURL;
            // Appends the path and the restaurant id as a query parameter. With a resid of 17 the
            // URL ends in "/admin/getexistingorders?restoUqId=17".
            serverURL = serverURL + "/admin/getexistingorders" + "?restoUqId=" + FenviZaWaitApplication.getInstance().getResid();
            FenviZaJsonArrayRequest serverRequestFront = new FenviZaJsonArrayRequest(0, serverURL, null,
                    new OrderResponseListener(this), new OrderErrorListener(mActivity, this));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(serverRequestFront);
        }
    }

    /**
     * The UI and the save task receive the same list instance. The UI is updated first, and the
     * table rewrite is queued afterwards on DatabaseThread.
     */
    @Override
    public void updateOrderList(ArrayList<Order> orderList) {
        miOrdersUI.updateOrderList(orderList);
        saveToOrderDB(orderList);
    }

    /**
     * Builds and sends one status update to "/client/updateOrderStatus". The body holds _id,
     * status and restoUqId, plus est_delv_time when status is 1 and cancel_reason when status is
     * 4. Nothing is sent when the network is unavailable.
     */
    @Override
    public void updateOrderStatus(String oid, int status, int cancel_reason, int est_time, boolean ispunchin, boolean isInvokedFromActivity) {
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            JSONObject jsonParams = new JSONObject();
            FenviZaJsonObjectRequest idineSitemAvailabilityRequest;

            try {
                jsonParams.put("_id", oid);
                jsonParams.put("status", status);

                // For status 1, unless ispunchin is true, est_time is taken as a preset index and
                // turned into minutes as 30 + 15 × index for indexes 0 to 5. For example, index 3
                // becomes 75. Any other value becomes 30. With ispunchin true the value is sent as
                // given.
                if (status == 1) {
                    // Unless entered manually, est_time is a preset index mapped to minutes
                    if (ispunchin == false) {
                        if (est_time == 0) {
                            est_time = 30;
                        } else if (est_time == 1) {
                            est_time = 45;
                        } else if (est_time == 2) {
                            est_time = 60;
                        } else if (est_time == 3) {
                            est_time = 75;
                        } else if (est_time == 4) {
                            est_time = 90;
                        } else if (est_time == 5) {
                            est_time = 105;
                        } else {
                            est_time = 30;
                        }
                    }
                    jsonParams.put("est_delv_time", est_time);

                }
                if (status == 4) {
                    jsonParams.put("cancel_reason", cancel_reason);
                }

                jsonParams.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());


            } catch (JSONException e) {
                e.printStackTrace();
            }
            String serverUrl = FenviZaNetworkRequestManager.serverURL + "/client/updateOrderStatus";

            // Collapses the status into the type passed to OrderStatusUpdateResponseListener:
            // statuses below 3 give 0 and all others give 1. For example, status 2 gives 0 and
            // status 4 gives 1. updateOrderSyncStatus takes a 0 or non-zero flag of the same
            // shape.
            int intType = ((status < 3) ? 0 : 1);

            idineSitemAvailabilityRequest = new FenviZaJsonObjectRequest(serverUrl,
                    jsonParams,
                    new OrderStatusUpdateResponseListener(this, oid, intType, isInvokedFromActivity),
                    new OrderErrorListener(mActivity, this));

            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(idineSitemAvailabilityRequest);
        }


    }

    /**
     * Sends a caller-built body as it is. It has no network check, always passes type 0 and
     * isInvokedFromActivity true to the response listener, and takes the order id from the body's
     * "_id" field.
     */
    @Override
    public void updateOrderStatus(JSONObject jsonParams) {

        FenviZaJsonObjectRequest idineSitemAvailabilityRequest;
        String serverUrl = FenviZaNetworkRequestManager.serverURL + "/client/updateOrderStatus";
        int intType = 0;

        idineSitemAvailabilityRequest = new FenviZaJsonObjectRequest(serverUrl,
                jsonParams,
                new OrderStatusUpdateResponseListener(this, jsonParams.optString("_id"), intType, true),
                new OrderErrorListener(mActivity, this));

        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(idineSitemAvailabilityRequest);

    }


    /**
     * Runs on the caller's thread, not DatabaseThread. It sets iSynced to 1 on the row whose vID
     * matches. A 0 flag targets orderList and notifies live-order observers only when
     * isInvokedFromActivity is true. Any other value targets orderHistoryList and always notifies
     * history observers.
     */
    @Override
    public void updateOrderSyncStatus(String mId, int mIsHistory, boolean isInvokedFromActivity) {
        ContentValues newValues = new ContentValues();
        newValues.put("iSynced", 1);
        if (mIsHistory == 0) {
            long updateId = DatabaseWrapper.Companion.getInstance(mActivity).update("orderList", newValues,
                    "vID = ?", new String[]{mId});
            Log.i("", " updated id :" + updateId);
            if (isInvokedFromActivity) {
                DatabaseNotifier.getInstance().notifyLiveOrderData();
            }
        } else {
            DatabaseWrapper.Companion.getInstance(mActivity).update("orderHistoryList", newValues,
                    "vID = ?", new String[]{mId});
            DatabaseNotifier.getInstance().notifyHistoryNewData();
        }

    }

    /**
     * Called from the saveToOrderDB task, so the writes run on DatabaseThread. Every row is keyed
     * by the local order id and, for add-ons and customizations, also by the item's _id in
     * vMenuId. For example, one item with 2 add-ons and one customization of 3 choices produces 2
     * menuAddOns rows, 3 custItems rows, 1 menuCustomizations row and 1 orderedItemList row. A
     * null list writes nothing.
     */
    private void storeOrderItems(final ArrayList<OrderItems> orderedItemList, final String localid) {

        for (int i = 0; orderedItemList != null && i < orderedItemList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("vID", orderedItemList.get(i)._id);
            values.put("vTitle", orderedItemList.get(i).menuItem);
            values.put("iCost", orderedItemList.get(i).cost);
            values.put("iQuantity", orderedItemList.get(i).getQuantity());
            values.put("vLocalOrderID", localid);
            // Items saved from a list are marked synced, whatever the synced state of their order.
            values.put("iSynced", 1);
            values.put("vPosId", orderedItemList.get(i).posId);
            values.put("vPosSId", orderedItemList.get(i).idineSitemId);
            values.put("vPosUOM", orderedItemList.get(i).UOM);
            values.put("is_zomato_treat", orderedItemList.get(i).getIsTreat());

            MenuAddons[] menuAddons = orderedItemList.get(i).getAddons();
            if (menuAddons != null && menuAddons.length > 0) {
                for (int j = 0; j < menuAddons.length; j++) {
                    MenuAddons item = menuAddons[j];
                    ContentValues menuAddonValues = new ContentValues();
                    menuAddonValues.put("vMenuId", orderedItemList.get(i)._id);
                    menuAddonValues.put("vItemId", item.mId);
                    menuAddonValues.put("vMenuitem", item.name);
                    menuAddonValues.put("iQuantity", item.quantity);
                    menuAddonValues.put("iCost", item.cost);
                    menuAddonValues.put("vLocalOrderID", localid);
                    menuAddonValues.put("pos_itemId", item.getPosId());
                    // Logs every add-on row at error level before it is written.
                    Log.e("OrderAddons", "addonValue :::::::::: " + menuAddonValues);
                    DatabaseWrapper.Companion.getInstance(mActivity).insertorreplace("menuAddOns",
                            null, menuAddonValues);
                }

            }


            MenuCustomization[] menuCust = orderedItemList.get(i).getCustomizations();
            if (menuCust != null && menuCust.length > 0) {
                for (int j = 0; j < menuCust.length; j++) {
                    MenuCustomization item = menuCust[j];
                    ContentValues menuCustValues = new ContentValues();
                    menuCustValues.put("vMenuId", orderedItemList.get(i)._id);
                    menuCustValues.put("vItemId", item.mId);
                    menuCustValues.put("vMenuitem", item.cust_name);
                    menuCustValues.put("bMandatory", item.isMandatory);
                    menuCustValues.put("vLocalOrderID", localid);
                    menuCustValues.put("iSelect", item.isMultiselect);

                    // Each choice of a customization is written to custItems and linked back
                    // through vCustId, the customization's mId. The choices are written before the
                    // customization row itself.
                    MenuCustItem[] menuCustItem = item.custItems;
                    if (menuCustItem != null && menuCustItem.length > 0) {
                        for (int k = 0; k < menuCustItem.length; k++) {
                            ContentValues menuCustItemValues = new ContentValues();
                            MenuCustItem custItem = menuCustItem[k];
                            menuCustItemValues.put("vCustId", item.mId);
                            menuCustItemValues.put("vItemId", custItem.mId);
                            menuCustItemValues.put("vMenuId", orderedItemList.get(i)._id);
                            menuCustItemValues.put("vMenuitem", custItem.name);
                            menuCustItemValues.put("iQuantity", custItem.quantity);
                            menuCustItemValues.put("vLocalOrderID", localid);
                            menuCustItemValues.put("iCost", custItem.cost);
                            DatabaseWrapper.Companion.getInstance(mActivity).insertorreplace("custItems",
                                    null, menuCustItemValues);
                        }
                    }

                    DatabaseWrapper.Companion.getInstance(mActivity).insertorreplace("menuCustomizations",
                            null, menuCustValues);
                }

            }

            // The item's own row is written last, after its add-ons and customizations.
            DatabaseWrapper.Companion.getInstance(mActivity).insertorreplace("orderedItemList", null, values);

        }
    }

    /**
     * Runs on the caller's thread and stores only id, title, cost and quantity for each item.
     * Add-ons and customizations are not copied. The list must not be null, because its size is
     * read without a check.
     */
    @Override
    public void storeHistoryOrderItems(final ArrayList<OrderItems> orderedItemList, final String id) {

        for (int i = 0; i < orderedItemList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("vID", orderedItemList.get(i)._id);
            values.put("vTitle", orderedItemList.get(i).menuItem);
            values.put("iCost", orderedItemList.get(i).cost);
            values.put("iQuantity", orderedItemList.get(i).getQuantity());
            values.put("vLocalOrderID", id);
            values.put("iSynced", 1);


            DatabaseWrapper.Companion.getInstance(mActivity).insertorreplace("orderedHistoryItemList", null, values);

        }
    }


    /**
     * The monitor only covers queuing the task. The delete and the inserts run later on
     * DatabaseThread, with isStoreDataInProcess set for their duration so getDataFromDB stays out.
     * The list must not be null, since its size is read inside the task.
     */
    private synchronized void saveToOrderDB(final ArrayList<Order> orderList) {

        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                isStoreDataInProcess = true;
                // Removes every live order, those with iOrderType below 4, before the new list is
                // inserted. Orders missing from the new list therefore disappear from the table.
                long rowsDeleted = DatabaseWrapper.Companion.getInstance(mActivity).delete("orderList", "iOrderType < ?", new String[]{"4"});

                // The child tables are cleared only when at least one order row was deleted. These
                // deletes filter on is_catering and iIsLiveOrder, not on order type, so they
                // remove all non-catering items, add-ons, customizations and choices, and all live
                // addresses.
                if (rowsDeleted > 0) {
                    DatabaseWrapper.Companion.getInstance(mActivity).delete("orderedItemList", "is_catering = ?", new String[]{"0"});
                    DatabaseWrapper.Companion.getInstance(mActivity).delete("menuAddOns", "is_catering = ?", new String[]{"0"});
                    DatabaseWrapper.Companion.getInstance(mActivity).delete("menuCustomizations", "is_catering = ?", new String[]{"0"});
                    DatabaseWrapper.Companion.getInstance(mActivity).delete("custItems", "is_catering = ?", new String[]{"0"});
                    DatabaseWrapper.Companion.getInstance(mActivity).delete("deliveryAddress", "iIsLiveOrder = ?", new String[]{"1"});
                }


                ContentValues values = null;
                for (int i = 0; i < orderList.size(); i++) {
                    values = new ContentValues();
                    values.put("vID", orderList.get(i).get_id());
                    values.put("vOrderID", orderList.get(i).getOrderID());
                    values.put("vLocalOrderID", orderList.get(i).getLocalId());
                    values.put("vUserId", orderList.get(i).getUserId());
                    values.put("vUserName", orderList.get(i).getUsername());
                    values.put("vUserEmail", orderList.get(i).getUseremail());
                    values.put("iStatus", orderList.get(i).getStatus());
                    values.put("iCost", orderList.get(i).getCost());
                    values.put("iPaymentType", orderList.get(i).getPayment_type());
                    values.put("iDeliveryCost", orderList.get(i).getDelivery_cost());
                    values.put("iPackagingCost", orderList.get(i).getPackaging_cost());
                    values.put("vAddressId", orderList.get(i).getAddressId());
                    values.put("iSource", orderList.get(i).getSource());
                    values.put("iEstTime", orderList.get(i).getEst_delv_time());
                    values.put("iCancelReason", orderList.get(i).getCancel_reason());
                    values.put("iSynced", orderList.get(i).getSynced());
                    // Dates are stored as epoch milliseconds. This is the form getDataFromDB reads
                    // back with getLong and setTimeInMillis.
                    values.put("iOrderedTime", orderList.get(i).getTime().getTime());
                    // Accepted and dispatched times are put only when set. When either is null its
                    // column is left out of the values.
                    if (orderList.get(i).getAccepted_time() != null) {
                        values.put("iAcceptedTime", orderList.get(i).getAccepted_time().getTime());
                    }
                    if (orderList.get(i).getDispatched_time() != null) {
                        values.put("iDispatchedTime", orderList.get(i).getDispatched_time().getTime());
                    }

                    Calendar calendar = Calendar.getInstance();
                    // A modified time of 0 is replaced with the current time, so a freshly saved
                    // row always carries a real modification time. For example, 0 becomes now,
                    // while 1,700,000 stays 1,700,000.
                    if (orderList.get(i).getModified_time().getTime() == 0L) {
                        calendar.setTimeInMillis(new Date().getTime());
                    } else {
                        calendar.setTimeInMillis(orderList.get(i).getModified_time().getTime());
                    }
                    values.put("iModifiedTime", calendar.getTimeInMillis());
                    values.put("vPhonenumber", orderList.get(i).getUserphoneno());
                    values.put("vTakenBy", orderList.get(i).getOrderTakenBy());
                    values.put("vComments", orderList.get(i).getComments());
                    values.put("iPrepaidBill", orderList.get(i).getPrepaidAmount());
                    values.put("iOrderType", orderList.get(i).getType());
                    values.put("vDriverName", orderList.get(i).getDriver_name());
                    values.put("vDriverPhno", orderList.get(i).getDriver_phno());
                    values.put("vDeliveryID", orderList.get(i).getDelivery_id());
                    values.put("vTrackingLink", orderList.get(i).getTracking_link());
                    values.put("iBillPndg", orderList.get(i).getBillPndg());

                    values.put("iState", orderList.get(i).getState());
                    values.put("iVendor", orderList.get(i).getVendor());
                    values.put("iETP", orderList.get(i).getEtp());

                    Date orderForLaterDate = orderList.get(i).getOrderForLater();
                    if (orderForLaterDate != null) {
                        values.put("orderForLaterTime", orderForLaterDate.getTime());
                    }
                    values.put("vServiceable", orderList.get(i).getServiceable());
                    values.put("outletName", orderList.get(i).getOutletName());

                    // The order row goes in first, then its items and taxes, all under the same
                    // local order id that the loaders use to find them again.
                    DatabaseWrapper.Companion.getInstance(mActivity).insertorreplace("orderList", null, values);

                    storeOrderItems(orderList.get(i).getOrderItems(), orderList.get(i).getLocalId());
                    storeTaxesItems(orderList.get(i).getTaxes(), orderList.get(i).getLocalId());

                    // Type 3 orders skip address handling. Other orders store the address they
                    // carry as a live address, or, when they carry none, request it from the
                    // server by address id and file it under the local order id.
                    if (orderList.get(i).getType() != 3) {
                        if (orderList.get(i).getAddress() != null) {
                            DatabaseUtils.INSTANCE.addAddressToDB(mActivity, orderList.get(i).getAddress(), orderList.get(i).getLocalId(), 1, 1);
                        } else {
                            InResturantUtility.INSTANCE.getDeliveryAddressFromServer(mActivity, orderList.get(i).getAddressId(), orderList.get(i).getLocalId(), new OrderErrorListener((Activity) mActivity, null), null, 1);
                        }
                    }

                }

                isStoreDataInProcess = false;
            }

        });


    }

    /**
     * Writes one orderTaxes row per tax, keyed by the local order id. A null list writes nothing.
     */
    private void storeTaxesItems(ArrayList<Taxes> taxes, String id) {
        ContentValues values;
        if (taxes != null) {
            for (int i = 0; i < taxes.size(); i++) {
                values = new ContentValues();
                values.put("vName", taxes.get(i).name);
                values.put("iAmount", taxes.get(i).amount);
                values.put("iPercent", taxes.get(i).percent);
                values.put("vLocalOrderID", id);


                DatabaseWrapper.Companion.getInstance(mActivity).insertorreplace("orderTaxes", null, values);
            }
        }
    }

    /**
     * Copies each order into orderHistoryList on DatabaseThread. Every row gets iSynced 0 and the
     * current time as its modified and delivered time. Cancelled orders, those with status 4, get
     * the same current time as their cancelled time. Items are not copied here;
     * storeHistoryOrderItems does that separately.
     */
    @Override
    public void saveToHistoryOrderDB(final ArrayList<Order> orderList) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = null;
                for (int i = 0; i < orderList.size(); i++) {
                    // The local order id is the key addresses are filed under, so it is used both
                    // to look up a stored address and as the target for a server fetch.
                    String onlineAddressId = orderList.get(i).getLocalId();
                    values = new ContentValues();
                    values.put("vID", orderList.get(i).get_id());
                    values.put("vOrderID", orderList.get(i).getOrderID());
                    values.put("vLocalOrderID", orderList.get(i).getLocalId());
                    values.put("vUserId", orderList.get(i).getUserId());
                    values.put("vUserName", orderList.get(i).getUsername());
                    values.put("vUserEmail", orderList.get(i).getUseremail());
                    values.put("iStatus", orderList.get(i).getStatus());
                    values.put("iCost", orderList.get(i).getCost());
                    values.put("iCancelReason", orderList.get(i).getCancel_reason());
                    values.put("iPaymentType", orderList.get(i).getPayment_type());
                    values.put("iDeliveryCost", orderList.get(i).getDelivery_cost());
                    values.put("iPackagingCost", orderList.get(i).getPackaging_cost());
                    values.put("vAddressId", orderList.get(i).getAddressId());
                    values.put("iSynced", 0);
                    values.put("iSource", orderList.get(i).getSource());
                    values.put("iOldStatus", orderList.get(i).getOldStatus());
                    values.put("iOrderedTime", orderList.get(i).getTime().getTime());
                    if (orderList.get(i).getAccepted_time() != null) {
                        values.put("iAcceptedTime", orderList.get(i).getAccepted_time().getTime());
                    }
                    if (orderList.get(i).getDispatched_time() != null) {
                        values.put("iDispatchedTime", orderList.get(i).getDispatched_time().getTime());
                    }
                    // Modified, delivered and, for status 4, cancelled times all receive this one
                    // value, so they are equal in the history row.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(new Date().getTime());
                    values.put("iModifiedTime", calendar.getTimeInMillis());
                    values.put("iDeliveredTime", calendar.getTimeInMillis());
                    if (orderList.get(i).getStatus() == 4) {
                        values.put("iCancelledTime", calendar.getTimeInMillis());
                    }
                    values.put("vPhonenumber", orderList.get(i).getUserphoneno());
                    values.put("iOrderType", orderList.get(i).getType());
                    values.put("vDriverName", orderList.get(i).getDriver_name());
                    values.put("vDriverPhno", orderList.get(i).getDriver_phno());
                    values.put("vDeliveryID", orderList.get(i).getDelivery_id());
                    values.put("vTrackingLink", orderList.get(i).getTracking_link());
                    values.put("iBillPndg", orderList.get(i).getBillPndg());

                    values.put("iState", orderList.get(i).getState());
                    values.put("iVendor", orderList.get(i).getVendor());
                    values.put("iETP", orderList.get(i).getEtp());
                    values.put("vServiceable", orderList.get(i).getServiceable());
                    values.put("vTakenBy", orderList.get(i).getOrderTakenBy());
                    values.put("vComments", orderList.get(i).getComments());
                    values.put("iPrepaidBill", orderList.get(i).getPrepaidAmount());

                    Date orderForLaterDate = orderList.get(i).getOrderForLater();
                    if (orderForLaterDate != null) {
                        values.put("orderForLaterTime", orderForLaterDate.getTime());
                    }

                    values.put("outletName", orderList.get(i).getOutletName());

                    DatabaseWrapper.Companion.getInstance(mActivity).insertorreplace("orderHistoryList", null, values);

                    // Type 3 orders skip address handling. For other orders, when neither a stored
                    // address nor one on the order exists, the address is requested from the
                    // server. Otherwise the address row with the order's address id is marked as
                    // no longer live.
                    if (orderList.get(i).getType() != 3) {
                        if (DatabaseUtils.INSTANCE.getAddressFromDB(mActivity, onlineAddressId) == null && orderList.get(i).getAddress() == null) {
                            InResturantUtility.INSTANCE.getDeliveryAddressFromServer(mActivity, orderList.get(i).getAddressId(), onlineAddressId, new OrderErrorListener((Activity) mActivity, null), null, 1);
                        } else {
                            updateAddressToHistoryDB(orderList.get(i).getAddressId());
                        }
                    }

                    // Fires once per order copied, inside the loop, not once per call.
                    DatabaseNotifier.getInstance().notifyHistoryNewData();

                }
            }
        });
    }

    /**
     * Queues its own DatabaseThread task rather than writing directly. Setting iIsLiveOrder to 0
     * takes the address out of the set that saveToOrderDB deletes when it clears live addresses.
     */
    private void updateAddressToHistoryDB(final String addrId) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("iIsLiveOrder", 0);
                DatabaseWrapper.Companion.getInstance(mActivity).update("deliveryAddress", values,
                        "vID = ?", new String[]{addrId});
            }
        });

    }


    /**
     * Refetches from the server without checking the "isOrderListFetched" preference that onCreate
     * uses.
     */
    @Override
    public void handleGCMNotifier() {
        getDataFromServer();
    }

    /**
     * The local read runs synchronously on the caller's thread. The merge must see the database
     * before saveToOrderDB deletes and rewrites it, and the merged list then both updates the UI
     * and is saved.
     */
    @Override
    public void notifyDataFromServer(ArrayList<Order> serverOrderList) {
        updateOrderList(checkZombieListItems(getDataFromDBSynchronously(), serverOrderList));
    }

    // Unsynced local orders modified more than a minute after the server copy replace it
    // in the server list, and their status is pushed to the server again.
    protected ArrayList<Order> checkZombieListItems(ArrayList<Order> localOrderList, ArrayList<Order> serverOrderList) {
        // Returns null when either list is null. Otherwise the server list is modified in place
        // and returned.
        if (localOrderList != null && serverOrderList != null) {
            for (int j = 0; j < localOrderList.size(); j++) {
                // Only unsynced local orders, those with iSynced 0, can override the server copy.
                if (localOrderList.get(j).getSynced() == 0) {
                    for (int i = 0; i < serverOrderList.size(); i++) {
                        // Orders are matched on local order id, ignoring case. The inner loop
                        // stops at the first server order with that id, whether or not the local
                        // copy wins.
                        if (localOrderList.get(j).getLocalId().equalsIgnoreCase(serverOrderList.get(i).getLocalId())) {
                            // The local copy wins only when its modified time is more than 60000
                            // ms after the server's. For example, with the server at 1,000,000 ms,
                            // a local 1,060,001 wins but 1,060,000 does not.
                            if (localOrderList.get(j).getModified_time().getTime() > (serverOrderList.get(i).getModified_time().getTime() + 60000L)) {
                                // A local order that never received server ids takes them from the
                                // server copy, both in the table (queued on DatabaseThread) and in
                                // memory. The copy placed into the server list therefore carries
                                // the server ids when it is saved.
                                if (localOrderList.get(j).getOrderID() == null) {
                                    updateOrderIDs(localOrderList.get(j).getLocalId(), serverOrderList.get(i).get_id(), serverOrderList.get(i).getOrderID());
                                    localOrderList.get(j).set_id(serverOrderList.get(i).get_id());
                                    localOrderList.get(j).setOrderID(serverOrderList.get(i).getOrderID());
                                }
                                // Resends the local status with ispunchin false, so for status 1
                                // the stored estimate goes through the index-to-minutes mapping in
                                // updateOrderStatus. Nothing is sent when the network is
                                // unavailable, but the local copy still replaces the server one.
                                updateOrderStatus(serverOrderList.get(i).get_id(), localOrderList.get(j).getStatus(), localOrderList.get(j).getCancel_reason(),
                                        localOrderList.get(j).getEst_delv_time(), false, true);
                                // Removing and then inserting at the same index keeps the server
                                // list's order while swapping in the local copy.
                                serverOrderList.remove(i);
                                serverOrderList.add(i, localOrderList.get(j));
                            }
                            break;
                        }
                    }
                }
            }

            return serverOrderList;
        }
        return null;
    }

    /**
     * Runs on DatabaseThread and rewrites vID and vOrderID on every orderList row with the given
     * local order id, logging how many rows changed.
     */
    private void updateOrderIDs(final String localId, final String id, final String orderId) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("vID", id);
                values.put("vOrderID", orderId);
                long rowsUpdated = DatabaseWrapper.Companion.getInstance(mActivity).update("orderList", values,
                        "vLocalOrderID = ?", new String[]{localId});
                Log.i("", "Zombie update " + rowsUpdated);
            }
        });
    }

    /**
     * Does nothing unless both the UI and the activity are present. The snackbar stays until
     * dismissed, and its OK action has an empty handler, so clicking OK only dismisses it.
     */
    @Override
    public void displayPendingBlinkButton() {
        if (miOrdersUI != null && mActivity != null) {
            View rootView = mActivity.findViewById(R.id.pager);

            Snackbar snackbar = Snackbar.make(rootView, "Received a New Order", Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
            snackbar.show();

            // Clears the UI's blinking tasks, then calls getBlinkAllowed and discards its result.
            miOrdersUI.clearBlinkingTasks();
            miOrdersUI.getBlinkAllowed();
        }
    }

    /**
     * Forwards to the UI's refresh-stop method without any checks.
     */
    @Override
    public void stopListRefres() {
        miOrdersUI.stoListRefresh();
    }


    /**
     * Forwards the offline flag to the UI unchanged.
     */
    @Override
    public void changeMode(boolean isOffline) {
        miOrdersUI.changeOffline(isOffline);
    }
}
