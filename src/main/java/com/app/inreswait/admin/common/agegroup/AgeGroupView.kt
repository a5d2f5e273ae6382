/*
 * Builds the age group picker from a comma-separated shared preference and tracks the chosen
 * value. initView makes an AgeGroupAdapter whose callback writes each tapped entry into ageGroup,
 * then shows the list, or hides the layout when the preference is empty. setAgeGrp clears the
 * selection and reselects the matching entry, but only once initView has built the adapter.
 */
package com.app.inreswait.admin.common.agegroup

import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.ReserveActivity

import java.util.Arrays

/**
 * This class holds the views and logic for managing the age group selection and initializing the view.
 */
class AgeGroupView(private val mActivity: ReserveActivity) {

    private var mAdapter : AgeGroupAdapter? = null
    var ageGroup : String = ""

    fun initView(app: FenviZaWaitApplication) {
        //load age group from shared preference
        if(app.getSharedPreferenceItem(InRestaurantCommonResultData.AGE_GROUP).isNotEmpty()) {
            // Trailing empty pieces are dropped, so "A,B," gives [A, B].
            val agegrp = app.getSharedPreferenceItem(InRestaurantCommonResultData.AGE_GROUP).split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val ageGroupList = Arrays.asList(*agegrp)

            // Age group view
            mAdapter = AgeGroupAdapter(ageGroupList, { ageGroupStr ->
                ageGroup = ageGroupStr
            })
            mActivity.findViewById<RecyclerView>(R.id.age_group_list).apply {
                setHasFixedSize(true)
                val divider = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
                divider.setDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_group_divider)!!)
                addItemDecoration(divider)
                adapter = mAdapter
            }
            mActivity.findViewById<LinearLayout>(R.id.age_group_layout).visibility = LinearLayout.VISIBLE
        } else {
            // No adapter is created here, so later setAgeGrp calls only store the text.
            mActivity.findViewById<LinearLayout>(R.id.age_group_layout).visibility = LinearLayout.GONE
        }


    }

    /**
     * Null becomes empty. With no matching entry, nothing is highlighted but ageGroup keeps the
     * text.
     */
    fun setAgeGrp(text: String?) {
        ageGroup = text ?: ""
        if (mAdapter != null) {
            mAdapter!!.setSelectedPos(-1)
            // The loop does not stop at a match, so with duplicates the last matching entry ends
            // selected.
            for (i in mAdapter!!.data.withIndex()) {
                if (i.value == ageGroup)
                    mAdapter!!.setSelectedPos(i.index)
            }
        }

    }
}
