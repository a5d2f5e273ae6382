/*
 * Hosts the catering order list by inflating its layout, building a CateringBaseUI and a
 * CateringController, linking the two and registering the controller with DatabaseNotifier.
 * onActivityCreated must run after onCreateView, because it hands the stored root view to the UI.
 * The controller's onCreate runs before the UI is attached and created. A status change is written
 * to the local orderList table first; for statuses 3 and up the order is copied into history and
 * removed. After that the change goes to the server and the list is reloaded from the database,
 * while search calls and the offline banner are passed to the UI or set on the root view.
 */
package com.app.inreswait.admin.catering.view

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.app.inrestowait.R
import com.app.inreswait.admin.catering.controller.CateringController
import com.app.inreswait.admin.catering.controller.ICateringController
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.database.DatabaseNotifier
import com.app.inreswait.admin.database.DatabaseWrapper
import com.app.inreswait.admin.orders.orderlist.view.Order
import com.app.inreswait.admin.orders.orderlist.view.OrderItems

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.json.JSONObject

class CateringFragment : Fragment() {


     /**
      * Null until onActivityCreated runs, and both updateOrderStatus overloads and the background
      * task dereference it with !!, so none of them may run before then.
      */
     var iCateringController: ICateringController? = null
    /**
     * Created in onActivityCreated; search and stopSearch check it for null, but onResume does
     * not.
     */
    private var iCateringUI:ICateringUI? = null
    /**
     * Kept from onCreateView so that onActivityCreated and changeOffline can reach the inflated
     * views later.
     */
    private var mRootView : View? = null
    companion object {
        fun newInstance(): CateringFragment {
            return CateringFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.catering_fragment, container, false)
        mRootView = rootView
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The UI is built first because the controller takes it as a constructor argument.
        iCateringUI= CateringBaseUI()
        iCateringController= CateringController(activity,iCateringUI!!)


        iCateringController!!.onCreate()


        // Attaching the controller before the UI's onCreate means the UI already has its
        // controller while it sets up the root view.
        iCateringUI!!.attachController(iCateringController!!)
        iCateringUI!!.onCreate(mRootView!!,this)

        // From here on the controller receives the catering list notifications that
        // DatabaseNotifier sends.
        DatabaseNotifier.getInstance().registerCateringListObserver(iCateringController)
    }

    override fun onResume() {
        super.onResume()

        // When isHardoff is false the offline banner is shown and the UI is not resumed; only when
        // it is true is the banner hidden and the UI's onResume called.
        if (!InResturantUtility.isHardoff) {
            changeOffline(true)
        } else {
            changeOffline(false)
            iCateringUI!!.onResume()
        }
    }


    override fun onStart() {
        super.onStart()
    }


    /**
     * Before onActivityCreated has built the UI, the query is dropped without effect.
     */
    fun search(query: String){
        if(iCateringUI!=null)
            iCateringUI!!.search(query)
    }

    fun stopSearch(){
        if(iCateringUI!=null)
            iCateringUI!!.stopSearch()
    }


    /**
     * Needs mRootView, so it may only be called after onCreateView; offline_layout is shown or
     * hidden with GONE, which also frees its space.
     */
    public fun changeOffline(offline: Boolean) {
        if (offline) {
            mRootView!!.findViewById<LinearLayout>(R.id.offline_layout).visibility = View.VISIBLE

        } else {

            mRootView!!.findViewById<LinearLayout>(R.id.offline_layout).visibility = View.GONE

        }
    }




    /**
     * Passes the request straight to the controller with no local database write, unlike the
     * overload below.
     */
    public fun updateOrderStatus(requestBody: JSONObject) {
        iCateringController!!.updateOrderStatus(requestBody)
    }


    /**
     * Changes the order's status in the local database on a background thread, then reloads the
     * list from the database. The server update is sent once the task has queued its database
     * work, so the server's answer finds the row (or its history copy) to mark synced. A null
     * itemid or no network skips the server call. oldStatus only goes into the Order that is moved
     * to history.
     */
    public fun updateOrderStatus(localid: String, status: Int, cancel_reason: Int, est_time: Int, manualTimeEntry: Boolean,oldStatus:Int,itemid:String?) {

        // doInBackground runs off the main thread, and onPostExecute runs on the main thread only
        // after it returns, which gives the order database first, then server, then reload.
        object : AsyncTask<Void, Void, Void>() {

            override fun doInBackground(vararg voids: Void?): Void? {

                var cursor: Cursor? = null

                var values: ContentValues = ContentValues()
                values.put("iStatus",status)
                // Marks the row as not yet synced; these values are only written on the
                // status-below-3 path.
                values.put("iSynced",0)

                // Statuses below 3 only update the stored order; the others move it into history
                if (status < 3)
                {

                    // 1: accepted
                    if(status==1 && est_time!=-1)
                    {
                        // -1 means no estimate was given, so the stored one is kept; for example
                        // status 1 with est_time 30 writes iEstTime 30 and iAcceptedTime now,
                        // while est_time -1 writes only the accepted time.
                        values.put("iEstTime",est_time)
                    }

                    if(status==1)
                    {

                        values.put("iAcceptedTime",Calendar.getInstance().timeInMillis)

                    }


                    // 2: dispatched
                    if(status==2)
                    {
                        values.put("iDispatchedTime",Calendar.getInstance().timeInMillis)
                    }

                    // Matches on the local order id, and the early return keeps the order in the
                    // live list.
                    DatabaseWrapper.getInstance(activity).update("orderList",values,"vLocalOrderID = ?", arrayOf(localid ))

                    return null

                }

                // Statuses 3 and up: each matching row is rebuilt as an Order, saved to history,
                // and then deleted from orderList.
                var orders: ArrayList<Order>? = null
                orders = java.util.ArrayList<Order>()
                try {
                    cursor = DatabaseWrapper.getInstance(activity).query("orderList", null, "vLocalOrderID = ?", arrayOf(localid), null)

                    if (cursor != null && cursor.count > 0) {
                        var orderItemlist: java.util.ArrayList<OrderItems>? = null
                        var orderItem: OrderItems? = null
                        while (cursor.moveToNext()) {
                            val id = cursor.getString(cursor.getColumnIndex("vID"))
                            val orderId = cursor.getString(cursor.getColumnIndex("vOrderID"))
                            val vLocalOrderId = cursor.getString(cursor.getColumnIndex("vLocalOrderID"))
                            val userId = cursor.getString(cursor.getColumnIndex("vUserId"))
                            val userName = cursor.getString(cursor.getColumnIndex("vUserName"))
                            val userEmail = cursor.getString(cursor.getColumnIndex("vUserEmail"))
                            // The new status is used rather than the stored iStatus, so the
                            // history copy already carries the change.
                            val status_order =status
                            val totalCost = cursor.getDouble(cursor.getColumnIndex("iCost"))
                            val paymentMode = cursor.getInt(cursor.getColumnIndex("iPaymentType"))
                            val deliveryCost = cursor.getInt(cursor.getColumnIndex("iDeliveryCost"))
                            val timeStamp = cursor.getLong(cursor.getColumnIndex("iOrderedTime"))


                            val calendar = Calendar.getInstance()
                            // The stored order time in milliseconds becomes a Date through this
                            // Calendar, which is reused below for every other time field.
                            calendar.setTimeInMillis(timeStamp)
                            val date = calendar.time

                            val phoneno = cursor.getString(cursor.getColumnIndex("vPhonenumber"))
                            val ordertaken = cursor.getString(cursor.getColumnIndex("vTakenBy"))
                            val comments = cursor.getString(cursor.getColumnIndex("vComments"))
                            val prepaid = cursor.getDouble(cursor.getColumnIndex("iPrepaidBill"))
                            val addresid = cursor.getString(cursor.getColumnIndex("vAddressId"))
                            val source = cursor.getInt(cursor.getColumnIndex("iSource"))
                            val esttime = cursor.getInt(cursor.getColumnIndex("iEstTime"))
                            val cancelReason = cursor.getInt(cursor.getColumnIndex("iCancelReason"))
                            val accepted_time = cursor.getLong(cursor.getColumnIndex("iAcceptedTime"))
                            val delivery_time = cursor.getLong(cursor.getColumnIndex("iDeliveredTime"))
                            val dispatched_time = cursor.getLong(cursor.getColumnIndex("iDispatchedTime"))
                            val modified_time = cursor.getLong(cursor.getColumnIndex("iModifiedTime"))

                            val ordertype = cursor.getInt(cursor.getColumnIndex("iOrderType"))

                            val drivername = cursor.getString(cursor.getColumnIndex("vDriverName"))
                            val driver_phno = cursor.getString(cursor.getColumnIndex("vDriverPhno"))
                            val delivery_id = cursor.getString(cursor.getColumnIndex("vDeliveryID"))
                            val trackinglink = cursor.getString(cursor.getColumnIndex("vTrackingLink"))
                            val billPnd = cursor.getInt(cursor.getColumnIndex("iBillPndg"))
                            val state = cursor.getInt(cursor.getColumnIndex("iState"))

                            val vendor = cursor.getInt(cursor.getColumnIndex("iVendor"))

                            val etp=cursor.getInt(cursor.getColumnIndex("iETP"))
                            val orderForLaterTime = cursor.getLong(cursor.getColumnIndex("orderForLaterTime"))
                            val outletNm = cursor.getString(cursor.getColumnIndex("outletName"))



                            // Loads this order's line items by the same local id so they can be
                            // moved with it.
                            val itemsCursor = DatabaseWrapper.getInstance(activity).query("orderedItemList", null, "vLocalOrderID = ?", arrayOf(vLocalOrderId), null)
                            if (itemsCursor != null && itemsCursor.count > 0) {
                                orderItemlist = java.util.ArrayList<OrderItems>()
                                while (itemsCursor.moveToNext()) {
                                    val itemId = itemsCursor.getString(itemsCursor.getColumnIndex("vID"))
                                    val productTitle = itemsCursor.getString(itemsCursor.getColumnIndex("vTitle"))
                                    val originalCost = itemsCursor.getDouble(itemsCursor.getColumnIndex("iCost"))
                                    val quantity = itemsCursor.getInt(itemsCursor.getColumnIndex("iQuantity"))

                                    // Only the id, title, cost and quantity come from the item
                                    // row; the other three arguments are fixed.
                                    orderItem = OrderItems(itemId, productTitle, originalCost, quantity, 0, null, null)

                                    orderItemlist!!.add(orderItem)
                                }

                                // The items are handed to history before their rows are deleted
                                // below, so they are copied before they are removed.
                                iCateringController!!.storeHistoryOrderItems(orderItemlist,vLocalOrderId)


                                val ids = DatabaseWrapper.getInstance(activity).delete("orderedItemList", "vLocalOrderID = ?", arrayOf(vLocalOrderId))
                                Log.i("", "DELETED ORDEREDITEMS_TABLE ids = $ids")

                            } else {
                                // With no item rows the Order is built with a null item list.
                                orderItemlist = null
                            }

                            if (itemsCursor != null)
                                itemsCursor.close()

                            val order = Order(id, userId, userName, userEmail, null, addresid, date, orderItemlist, status_order, totalCost, paymentMode, phoneno)
                            order.localId=vLocalOrderId
                            order.source=source
                            order.oldStatus=oldStatus
                            order.type=ordertype
                            order.est_delv_time=esttime


                            // 4: cancelled
                            if (status==4 )
                            {
                                // -1 means no reason was given, which leaves the Order's own
                                // cancel_reason unchanged.
                                if (cancel_reason!=-1)
                                    order.cancel_reason= cancel_reason
                            }


                            // Each setTimeInMillis is followed by reading time, which returns a
                            // separate Date, so reusing one Calendar does not make the fields
                            // share a value.
                            calendar.setTimeInMillis(accepted_time)
                            order.accepted_time =calendar.time

                            // Delivery and modified times both take the moment of the move, not
                            // the stored columns.
                            val deliverytime= Date()
                            calendar.setTimeInMillis(deliverytime.time)
                            order.delv_time = calendar.time
                            order.modified_time = calendar.time

                            calendar.setTimeInMillis(dispatched_time)
                            order.dispatched_time = calendar.time


                            order.delivery_id = delivery_id
                            order.driver_name =  drivername
                            order.driver_phno = driver_phno
                            order.tracking_link = trackinglink


                            order.billPndg=billPnd
                            order.state=state
                            order.vendor=vendor
                            order.etp=etp
                            order.orderID = orderId
                            order.orderTakenBy=ordertaken
                            order.comments=comments
                            order.prepaidAmount=prepaid

                            // A value of 0 or less means the order was not scheduled, and
                            // orderForLater stays unset.
                            if(orderForLaterTime>0)
                            {
                                calendar.setTimeInMillis(orderForLaterTime)
                                order.orderForLater=calendar.time

                            }
                            order.outletName=outletNm

                            orders.add(order)


                            // Called inside the loop with the list built so far; with a single
                            // matching row it holds exactly this one order.
                            iCateringController!!.saveToHistoryOrderDB(orders)

                            // The live row is deleted only after the history save has been called,
                            // so the order is never absent from both tables.
                            DatabaseWrapper.getInstance(activity).delete("orderList","vLocalOrderID = ?", arrayOf(localid ))



                        }


                    }


                } catch (e: SQLException) {
                    // On a database error the task still returns normally, so onPostExecute still
                    // sends the server update and reloads the list.
                    e.printStackTrace()
                } finally {
                    if (cursor != null)
                        // Closes the outer cursor on every path; each items cursor is closed
                        // inside the loop.
                        cursor.close()
                }



                return null

            }

            override fun onPostExecute(aVoid: Void?) {
              // A missing network or a null itemid skips only the server call, and the list reload
              // below still happens.
              if(InResturantUtility.isNetworkAvailable() && itemid!=null) {
                  iCateringController!!.updateOrderStatus(itemid, status, cancel_reason, est_time, manualTimeEntry, true)
              }
              // The activity is null once the fragment has been detached while the task ran, and
              // in that case no reload is asked for.
              if(activity!=null)
              {
                  iCateringController!!.getDataFromDB()
              }
            }

        }.execute()



    }

    fun CateringFragment() {}

}
