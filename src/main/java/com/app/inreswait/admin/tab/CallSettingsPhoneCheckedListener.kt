/*
 * When checked, shows the landline container, hides the phone container and makes the phone
 * checkbox unclickable; when unchecked, hides both containers and makes that checkbox clickable
 * again.
 */
package com.app.inreswait.admin.tab

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout

/****
 * Shows the landline container and locks the phone checkbox while checked.
 */
internal class CallSettingsPhoneCheckedListener(private var mPhoneContainer: RelativeLayout,
                               private var mLandLineContainer: RelativeLayout,
                               private var mPhone: CheckBox) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            mPhoneContainer.visibility = View.GONE
            mLandLineContainer.visibility = View.VISIBLE
            mPhone.isClickable = false

        } else {
            // Unchecking hides both containers, so neither detail section stays on screen after
            // the box is cleared.
            mPhone.isClickable = true
            mPhoneContainer.visibility = View.GONE
            mLandLineContainer.visibility = View.GONE

        }
    }
}
