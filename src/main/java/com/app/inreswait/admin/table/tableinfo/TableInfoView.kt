/*
 * Shows a bottom-sheet dialog with a table's entries in a bulleted pager, and passes an entry to
 * the constructor callback once its checkout is confirmed. displayTableInfo shows the dialog
 * before filling it. If showing fails, it logs and returns at once. An empty list only reveals the
 * empty view. Otherwise a checkout lambda is built and handed to the pager adapter along with the
 * list and the table name.
 */
package com.app.inreswait.admin.table.tableinfo

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.FireBaseEventTracker
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.table.view.Table
import com.app.inreswait.admin.walkin.walkinlist.view.ListBase
import com.robohorse.pagerbullet.PagerBullet

class TableInfoView
constructor(private val table: Table,val mCallback: (ListBase) -> Unit) {

    // Both lateinit fields are assigned only when the list is non-empty, so reading them after an
    // empty or failed display would throw.
    private lateinit var mPagerAdapter: TableInfoPagerAdapter
    private lateinit var mViewPager: PagerBullet

    fun displayTableInfo(list: ArrayList<ListBase>, context: Context) {
        //create dialog
        val mView = LayoutInflater.from(context).inflate(R.layout.table_info_main, null)
        val mDialog = Dialog(context, R.style.MaterialDialogSheet)
        mDialog.setContentView(mView)
        mDialog.setCancelable(true)
        if (mDialog.window != null) {
            mDialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    context.resources.getDimensionPixelSize(R.dimen.table_info_height))
        }
        if (mDialog.window != null) {
            mDialog.window!!.setGravity(Gravity.BOTTOM)
        }
        // Any exception from show() is logged and ends the method, so no content or pager is set
        // up for that dialog.
        try {
            mDialog.show()
        } catch (e: Exception) {
            Log.e("displayTableInfo", "Bad window token error")
            return
        }


        if (list.isEmpty()) {
            mView.findViewById<View>(R.id.emptyview).visibility = View.VISIBLE
        } else {
            val tableName = table.tablename
            // The label lets return@checkout leave only this lambda: when isTorqusEnabled() is
            // true the user sees a fail toast and no confirmation is offered.
            val mCheckoutCallBack: (ListBase)->Unit = checkout@{
                if (FenviZaWaitApplication.getInstance().isTorqusEnabled()) {
                    ToastHelper.showFailToast(context,
                            context.resources.getString(R.string.torqus_checkout_error))
                    return@checkout
                }
                // When canPerformOperation() is false, the not-allowed message replaces the
                // confirmation dialog.
                if (InResturantUtility.canPerformOperation()) {
                    val builder = AlertDialog.Builder(context)
                    builder.setMessage("Do you want to checkout ${it.getmCustomerName()} ?").setCancelable(false)
                    // YES logs the analytics event, hands the entry to mCallback, then closes the
                    // table dialog. NO closes only the confirmation.
                    builder.setPositiveButton("YES") { _, _ ->
                        val params = Bundle()
                        params.putString("Seated vs Checked-out", "Customer Checkedout")

                        params.putString("APP_NAME", "IRR")
                        FireBaseEventTracker.captureEvent("Seated vs Checked-out", params)
                        mCallback(it)
                        mDialog.dismiss()
                    }
                            .setNegativeButton("NO"
                            ) { dialog, _ -> dialog.dismiss() }
                    val alert = builder.create()
                    alert.show()
                } else {
                    InResturantUtility.operationNotAllowedMessageFromTables()
                }
            }
            mPagerAdapter = TableInfoPagerAdapter(context, list, tableName, mCheckoutCallBack)
            mViewPager = mView.findViewById(R.id.pager)
            mViewPager.setTextSeparatorOffset(5)
            mViewPager.setAdapter(mPagerAdapter)

        }
    }
}
