/*
 * Reports whether nationality choices apply. It returns false when the "nationality" flag is 0 or
 * the stored values are null or empty. Otherwise it passes the stored string to
 * extractNationalityValues and returns true.
 */
package com.app.inreswait.admin.walkin.walkinform.view

import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InRestaurantCommonResultData

class NationalityViewSetCheck(private val ui: AddUserBaseUI) : () -> Boolean {
    override fun invoke(): Boolean {
        val applicationInstance = FenviZaWaitApplication.getInstance()

        val value = applicationInstance.getSharedPreference("nationality")
        val items = applicationInstance.getSharedPreferenceItem(InRestaurantCommonResultData.PREF_NATIONALITY_VAL)

        if (value == 0 || items == null || items.length == 0) {
            return false
        }

        ui.extractNationalityValues(items)
        return true
    }
}
