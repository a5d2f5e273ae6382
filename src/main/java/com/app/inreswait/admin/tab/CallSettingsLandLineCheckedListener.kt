/*
 * When checked, shows the phone container, hides the landline container and makes the landline
 * checkbox unclickable; when unchecked, makes that checkbox clickable again and hides both
 * containers.
 */
package com.app.inreswait.admin.tab

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout

/****
 * Shows the phone container and locks the landline checkbox while checked.
 */
internal class CallSettingsLandLineCheckedListener(private val mPhoneContainer: RelativeLayout,
                                  private val mLandLineContainer: RelativeLayout,
                                  private val mLandLine: CheckBox) : CompoundButton.OnCheckedChangeListener {
    /**
     * buttonView is ignored; only isChecked and the three views passed in at construction decide
     * what changes.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            mPhoneContainer.visibility = View.VISIBLE
            mLandLineContainer.visibility = View.GONE
            mLandLine.isClickable = false

        } else {
            mLandLine.isClickable = true
            mPhoneContainer.visibility = View.GONE
            mLandLineContainer.visibility = View.GONE

        }
    }
}
