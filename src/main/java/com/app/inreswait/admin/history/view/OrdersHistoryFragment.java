/*
 * Hosts the order history screen and moves a history order back into the live order list.
 * onCreateView inflates the layout and keeps its root view. onActivityCreated builds an
 * OrdersHistoryBaseUI and an OrdersHistoryController, wires each to the other, hands the UI that
 * root view, and registers the controller for order history change notifications. Search, focus
 * and reload requests are forwarded to the UI or controller, and are dropped until
 * onActivityCreated has built them. updateOrderStatus copies a stored order with a new status from
 * the history tables into the live tables on a background thread, then reloads the list.
 */
package com.app.inreswait.admin.history.view;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.inrestowait.R;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.history.controller.IOrdersHistoryController;
import com.app.inreswait.admin.history.controller.OrdersHistoryController;
import com.app.inreswait.admin.orders.orderlist.view.Order;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Fragment for OrdersHistoryList
 */
public class OrdersHistoryFragment extends Fragment {

    /**
     * Set by onCreateView and read in onActivityCreated, which the fragment lifecycle runs
     * afterwards, so the UI receives the inflated layout rather than null.
     */
    private View rootView = null;
    /**
     * This and the controller stay null until onActivityCreated, which is why the public
     * forwarding methods check for null before calling through.
     */
    private IOrdersHistoryUI iOrdersUI;
    private IOrdersHistoryController iOrdersController;

    public static OrdersHistoryFragment newInstance() {
        return new OrdersHistoryFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.order_history_fragment,
                container, false);
        this.rootView = rootView;
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The controller is built with the UI, and the UI is then given the controller, so each
        // can call the other. The controller's onCreate runs before the UI's onCreate.
        iOrdersUI = new OrdersHistoryBaseUI();
        iOrdersController = new OrdersHistoryController(getActivity(), iOrdersUI);
        iOrdersController.onCreate();
        iOrdersUI.attachController(iOrdersController);
        iOrdersUI.onCreate(rootView, this);
        DatabaseNotifier.getInstance().registerOrderHistoryListObserver(iOrdersController);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    public void search(String newText) {
        if (iOrdersUI != null) {
            iOrdersUI.search(newText);
        }
    }

    public void stopSearch() {
        if (iOrdersUI != null) {
            iOrdersUI.stopSearch();
        }
    }

    /**
     * Reloads by calling the controller's onCreate again, which is the same entry point used when
     * the screen is first built.
     */
    public void getData() {
        if (iOrdersController != null) {
            iOrdersController.onCreate();
        }
    }

    /**
     * Only localid selects the rows to move, and orderid is used only for the server update after
     * the task is started. status replaces the stored status. The values 1 and 2 also restamp the
     * accepted and dispatched times with the current time.
     */
    public void updateOrderStatus(final String orderid, final String localid, final int status) {

        // The database work runs off the main thread. onPostExecute then reloads the list on the
        // main thread once the move has finished.
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                ContentValues historyvalues = new ContentValues();
                historyvalues.put("iStatus", status);
                historyvalues.put("iSynced", 0);

                ArrayList<Order> orders = new ArrayList<>();

                Cursor cur = null;
                try {

                    DatabaseWrapper DBwrapper = DatabaseWrapper.Companion.getInstance(getActivity());
                    // Each history row with this local id is processed in turn. A query that
                    // returns no rows leaves the task with nothing to move, and the list is still
                    // reloaded afterwards.
                    cur = DBwrapper.query("orderHistoryList", null, "vLocalOrderID = ?",
                            new String[]{localid}, null);

                    if (cur != null && cur.getCount() > 0) {

                        while (cur.moveToNext()) {

                            String orderId = cur.getString(cur.getColumnIndex("vID"));
                            String localOrderId = cur.getString(cur.getColumnIndex("vLocalOrderID"));
                            String server_orderid = cur.getString(cur.getColumnIndex("vOrderID"));
                            String order_taken_by = cur.getString(cur.getColumnIndex("vUserId"));
                            String userName = cur.getString(cur.getColumnIndex("vUserName"));
                            String userEmail = cur.getString(cur.getColumnIndex("vUserEmail"));
                            int orderType = cur.getInt(cur.getColumnIndex("iOrderType"));
                            // The stored iStatus column is never read; the new status takes its
                            // place on the rebuilt Order.
                            int OrderStaus = status;
                            int paymentType = cur.getInt(cur.getColumnIndex("iPaymentType"));
                            int cost = cur.getInt(cur.getColumnIndex("iCost"));
                            long orderedtime = cur.getLong(cur.getColumnIndex("iOrderedTime"));
                            int deliveryCost = cur.getInt(cur.getColumnIndex("iDeliveryCost"));
                            Calendar oeder_time = Calendar.getInstance();
                            oeder_time.setTimeInMillis(orderedtime);
                            String phNo = cur.getString(cur.getColumnIndex("vPhonenumber"));
                            String addressid = cur.getString(cur.getColumnIndex("vAddressId"));
                            int sourceType = cur.getInt(cur.getColumnIndex("iSource"));
                            int est_del_time = cur.getInt(cur.getColumnIndex("iEstTime"));
                            int reject_reason = cur.getInt(cur.getColumnIndex("iCancelReason"));
                            Long accepted_time = cur.getLong(cur.getColumnIndex("iAcceptedTime"));
                            Long delivered_time = cur.getLong(cur.getColumnIndex("iDeliveredTime"));
                            Long modified_time = cur.getLong(cur.getColumnIndex("iModifiedTime"));
                            Long dispatched_time = cur.getLong(cur.getColumnIndex("iDispatchedTime"));
                            String takenBy = cur.getString(cur.getColumnIndex("vTakenBy"));
                            String comments = cur.getString(cur.getColumnIndex("vComments"));
                            double prepaidAmount = cur.getDouble(cur.getColumnIndex("iPrepaidBill"));
                            String driver_name = cur.getString(cur.getColumnIndex("vDriverName"));
                            String driverphno = cur.getString(cur.getColumnIndex("vDriverPhno"));
                            String delivery_id = cur.getString(cur.getColumnIndex("vDeliveryID"));
                            String tracking_link = cur.getString(cur.getColumnIndex("vTrackingLink"));
                            int billpending = cur.getInt(cur.getColumnIndex("iBillPndg"));
                            int temp_order_state = cur.getInt(cur.getColumnIndex("iState"));
                            int isFrmGrubHub = cur.getInt(cur.getColumnIndex("iVendor"));
                            int ETPflag = cur.getInt(cur.getColumnIndex("iETP"));

                            // The value is boxed from the primitive that getLong returns, so it is
                            // never null. The check that decides anything below is the one for a
                            // value greater than 0.
                            Long forLaterOrderTime = cur.getLong(cur.getColumnIndex("orderForLaterTime"));
                            String outletName = cur.getString(cur.getColumnIndex("outletName"));

                            DatabaseWrapper dbWrapper =   DatabaseWrapper.Companion.getInstance(getActivity());
                            // Items are matched by this row's own local id. When none exist,
                            // itemsList stays null and the Order is built without items.
                            Cursor item_cursor = dbWrapper.query("orderedHistoryItemList", null, "vLocalOrderID = ?",
                                    new String[]{localOrderId}, null);
                            ArrayList<OrderItems> itemsList = null;
                            if (item_cursor != null && item_cursor.getCount() > 0) {
                                itemsList = new ArrayList<>();
                                while (item_cursor.moveToNext()) {
                                    String itemID = item_cursor.getString(item_cursor.getColumnIndex("vID"));
                                    String item_name = item_cursor.getString(item_cursor.getColumnIndex("vTitle"));
                                    int item_cost = item_cursor.getInt(item_cursor.getColumnIndex("iCost"));
                                    int item_quantity = item_cursor.getInt(item_cursor.getColumnIndex("iQuantity"));
                                    itemsList.add(new OrderItems(itemID, item_name, item_cost, item_quantity, 0, null, null));

                                }

                                // Items are written to the live item store first, and only then
                                // deleted from the history item table.
                                iOrdersController.storeListOrderItems(itemsList, localOrderId);     // store into ordereditemlist


                                DatabaseWrapper.Companion.getInstance(getActivity()).delete("orderedHistoryItemList", "vLocalOrderID = ?", new String[]{localOrderId});
                            }
                            // The history order row is deleted whenever the item query returned a
                            // cursor, even one with no items. Its fields have already been copied
                            // into local variables above.
                            if (item_cursor != null) {
                                item_cursor.close();
                                DatabaseWrapper.Companion.getInstance(getActivity()).delete("orderHistoryList", "vLocalOrderID = ?", new String[]{localOrderId});

                            }

                            // The ordered time comes from iOrderedTime through the Calendar set
                            // above. The same Calendar variable is reused for each later
                            // timestamp.
                            Order orderData = new Order(orderId, order_taken_by, userName, userEmail, null, addressid, oeder_time.getTime(), itemsList, OrderStaus, cost, paymentType, phNo);
                            orderData.setSource(sourceType);
                            orderData.setLocalId(localOrderId);
                            orderData.setType(orderType);
                            orderData.setEst_delv_time(est_del_time);
                            orderData.setCancel_reason(reject_reason);
                            // With status 1, the accepted time becomes the current time; with any
                            // other status, the stored iAcceptedTime is kept. Status 2 does the
                            // same for the dispatched time below, and the modified time is set to
                            // the current time in every case.
                            if (status == 1) {
                                oeder_time = Calendar.getInstance();
                                accepted_time = oeder_time.getTimeInMillis();
                            }
                            oeder_time.setTimeInMillis(accepted_time);
                            orderData.setAccepted_time(oeder_time.getTime());
                            oeder_time.setTimeInMillis(new Date().getTime());
                            orderData.setModified_time(oeder_time.getTime());
                            if (status == 2) {
                                oeder_time = Calendar.getInstance();
                                dispatched_time = oeder_time.getTimeInMillis();
                            }
                            oeder_time.setTimeInMillis(dispatched_time);

                            orderData.setDispatched_time(oeder_time.getTime());
                            orderData.setDelivery_id(delivery_id);
                            orderData.setDriver_name(driver_name);
                            orderData.setDriver_phno(driverphno);
                            orderData.setTracking_link(tracking_link);
                            orderData.setBillPndg(billpending);
                            orderData.setState(temp_order_state);
                            orderData.setVendor(isFrmGrubHub);
                            orderData.setEtp(ETPflag);
                            orderData.setOrderID(server_orderid);
                            orderData.setOrderTakenBy(takenBy);
                            orderData.setComments(comments);

                            // A later time is copied only when it is positive. When the stored
                            // value is 0, the Order keeps whatever its constructor left for that
                            // field.
                            if (forLaterOrderTime != null && forLaterOrderTime > 0) {
                                oeder_time.setTimeInMillis(forLaterOrderTime);
                                orderData.setOrderForLater(oeder_time.getTime());
                            }

                            orderData.setPrepaidAmount(prepaidAmount);
                            orderData.setOutletName(outletName);

                            orders.add(orderData);
                            // Called once per row, each time with every order collected so far in
                            // this task.
                            iOrdersController.saveToLiveOrderDB(orders);    // store order data to orderliest


                        }
                    }

                } catch (SQLException e) {
                    // An SQL error ends the loop. The cursor is still closed in finally, and
                    // onPostExecute still reloads the list because doInBackground returns
                    // normally.
                    e.printStackTrace();
                } finally {
                    if (cur != null) {
                        cur.close();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                iOrdersController.getDataFromDB();
            }
        };
        asyncTask.execute();

        // This runs right after execute rather than after the background task, so the server
        // update and the local move go ahead independently. For example, a null orderid, or one of
        // four or fewer characters, skips the server update, and only the local copy changes.
        if (InResturantUtility.INSTANCE.isNetworkAvailable() && orderid != null && orderid.length() > 4) {
            iOrdersController.updateOrderStatusonRestore(orderid, status);
        }

    }


    /**
     * Fragments get no window focus callback of their own, so a caller passes the focus change in
     * here for the UI.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (iOrdersUI != null) {
            iOrdersUI.onWindowFocusChanged(hasFocus);
        }
    }
}
