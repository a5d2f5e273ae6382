package com.app.inreswait.admin.common.agegroup

import android.widget.EditText

import com.app.inrestowait.R
import com.app.inreswait.admin.common.ReserveActivity

/**
 * This class deals with presenting the male and female counts of the reservation party.
 */
class MaleFemaleCountView(private val mActivity: ReserveActivity) {

    private var totalCount : Int = 2;
    var maleCount : Int = 0
    var femaleCount : Int = 0

    /**
     * Sets the total count and refreshes the count views
     * @param count new party count
     * @param toReset signals that we should reset male and female counts
     */
    fun setTotalCount(count : Int, toReset : Boolean = false){
        totalCount = count
        if(toReset) {
            maleCount = 0
            femaleCount = 0
        }
        updateCountView()
    }

    /**
     * Writes the stored counts into the fields, overwriting whatever was typed there.
     */
    private fun updateCountView() {
        mActivity.findViewById<EditText>(R.id.male_count).setText(maleCount.toString())
        mActivity.findViewById<EditText>(R.id.female_count).setText(femaleCount.toString())
    }
}
