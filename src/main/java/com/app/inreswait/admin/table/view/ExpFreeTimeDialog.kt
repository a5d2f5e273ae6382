/*
 * Shows a dialog listing expected free times, in minutes, for the user to pick from. getDataFromDB
 * reads iExpFree from table rows whose iStatus is 5 on the IO scope, then switches to the main
 * scope to merge those values with fixed 10, 20 and 30 entries and attach the adapter. Both scopes
 * share one Job. Picking an entry passes it to the callback, hides the keyboard and dismisses the
 * dialog.
 */
package com.app.inreswait.admin.table.view

import android.app.Dialog
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.inrestowait.R
import com.app.inreswait.admin.database.DatabaseWrapper
import com.app.inreswait.admin.keyboard.KeyboardUtils

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Each access runs findViewById again, so these getters only work after setContentView in
 * onCreate.
 */
private val ExpFreeTimeDialog.dialog_content: View get() = findViewById(R.id.dialog_content)
private val ExpFreeTimeDialog.exp_free_time_list: RecyclerView get() = findViewById(R.id.exp_free_time_list)

class ExpFreeTimeDialog(
        val mContext: Context,
        val toShowCustomField: Boolean,
        internal val callback: (item: ExpFreeTime) -> Unit
) : Dialog(mContext) {

    private val job : CompletableJob = Job()
    private val scopeMainThread = CoroutineScope(job + Dispatchers.Main)
    private val scopeIO = CoroutineScope(job + Dispatchers.IO)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.exp_free_time_dialog)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Clearing both flags lets the dialog window take focus and interact with the soft
        // keyboard.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog_content.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                KeyboardUtils().hideKeyBoard(dialog_content)
            }
            // Returning false leaves the touch unconsumed, so the view's normal handling still
            // runs after the keyboard is hidden.
            false
        }
        initViews()
    }

    private fun initViews() {
        exp_free_time_list.setHasFixedSize(false)
        exp_free_time_list.isNestedScrollingEnabled = false
        exp_free_time_list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        getDataFromDB()
    }

    fun getDataFromDB() {
        // Only SQLException is caught; if one occurs, the list keeps whatever values were read
        // before it, and the menu is still built.
        scopeIO.launch {
            var expFreeTimeList = ArrayList<Long>()
            var cursor: Cursor? = null
            try {
                DatabaseWrapper.getInstance(mContext).run {
                    cursor = query("tables", null, null, null, "sort_index", "vTableId")
                    if (cursor!!.count > 0) {
                        while (cursor!!.moveToNext()) {
                            // Only rows with status 5 contribute a free time.
                            if (cursor!!.getInt(cursor!!.getColumnIndex("iStatus")) == 5) {
                                expFreeTimeList.add(cursor!!.getLong(cursor!!.getColumnIndex("iExpFree")))
                            }
                        }
                    }
                }
            } catch (e: SQLException) {
                e.printStackTrace()
            } finally {
                if (cursor != null) {
                    cursor!!.close()
                }
            }
            scopeMainThread.launch {
                val set = HashSet<Long>()
                // distinctBy keeps the first raw value for each whole minute, so 600000 and 630000
                // ms both give minute 10 and only 600000 is kept. The HashSet then drops the query
                // order.
                set.addAll(expFreeTimeList.distinctBy { it / (1000 * 60) })
                expFreeTimeList.clear()
                expFreeTimeList.addAll(set)

                val listExpFreeTime = ArrayList<ExpFreeTime>()
                // The current_free entry replaces the Custom entry, so exactly one of them is
                // present.
                if (!toShowCustomField)
                    listExpFreeTime.add(ExpFreeTime(mContext.getString(R.string.current_free)))
                listExpFreeTime.add(ExpFreeTime("10"))
                listExpFreeTime.add(ExpFreeTime("20"))
                listExpFreeTime.add(ExpFreeTime("30"))


                for (time in expFreeTimeList) {
                    // stored value is in milliseconds, shown in minutes
                    val expFreeTime = time/ (1000 * 60);
                    // Minutes equal to 0 or to a fixed option are skipped to avoid duplicates,
                    // while 1500000 ms (25) is added as "25".
                    if (expFreeTime == 0L || expFreeTime == 10L || expFreeTime == 20L || expFreeTime == 30L)
                        continue
                    else
                        listExpFreeTime.add(ExpFreeTime(expFreeTime.toString()))
                }
                if (toShowCustomField)
                    listExpFreeTime.add(ExpFreeTime("Custom", custom = "0"))
                // The click handler forwards the item before hiding the keyboard and closing the
                // dialog.
                exp_free_time_list.adapter = ExpFreeTimeAdapter(listExpFreeTime, exp_free_time_list) {
                    callback(it)
                    KeyboardUtils().hideKeyBoard(exp_free_time_list)
                    dismiss()
                }
            }
        }
    }

    override fun show() {
        super.show()

        val windowlayoutparams = window?.attributes
        windowlayoutparams?.copyFrom(window?.attributes)
        // These attributes are set after super.show(), which dims the background by half and
        // centres the dialog.
        windowlayoutparams?.dimAmount = 0.5f
        windowlayoutparams?.gravity = Gravity.CENTER
        window?.attributes = windowlayoutparams
    }
}
