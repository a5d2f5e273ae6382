/*
 * Turns a role's reserveMenu entries into stored view permissions: each entry whose itemName
 * matches one of six fixed section names has its viewPermission written through a fresh
 * EmployeePreference, and entries with other or null names are skipped.
 */
package com.app.inreswait.admin.common

import android.app.Application
import com.app.inreswait.admin.FenviZaWaitApplication
import com.fenviza.feedback.database.roomentity.Role

object LoginRole {
    fun setLoginRole(role: Role?, callback: () -> Unit) {
        role?.apply {
            reserveMenu?.forEach { ithRole ->
                ithRole.itemName?.apply {
                    // Matching is exact and case-sensitive, so for example "tables" or "Tables "
                    // writes nothing.
                    when (this) {
                        "Reservations" -> {
                            EmployeePreference(FenviZaWaitApplication.getInstance() as Application)
                                .setReservations(
                                ithRole.viewPermission)
                        }
                        "Online Orders" -> {
                            EmployeePreference(FenviZaWaitApplication.getInstance() as Application)
                                .setOnlineOrders(
                                ithRole.viewPermission)

                        }
                        "Delivery and Catering" -> {
                            EmployeePreference(FenviZaWaitApplication.getInstance() as Application)
                                .setDeliveryAndCatering(
                                ithRole.viewPermission)
                        }
                        "Waiting and Walkins" -> {
                            EmployeePreference(FenviZaWaitApplication.getInstance() as Application)
                                .setWalkins(
                                ithRole.viewPermission)
                        }
                        "Tables" -> {
                            EmployeePreference(FenviZaWaitApplication.getInstance() as Application)
                                .setTables(
                                ithRole.viewPermission)
                        }
                        "Settings" -> {
                            EmployeePreference(FenviZaWaitApplication.getInstance() as Application)
                                .setSettingsPerm(
                                ithRole.viewPermission)
                        }
                    }
                }
            }
            // The callback runs after every entry has been handled, even when reserveMenu is null
            // or empty. The elvis branch runs only for a null role: it sets every permission at
            // once and never calls the callback.
            callback()
        } ?: EmployeePreference(FenviZaWaitApplication.getInstance() as Application)
            .setPermissionsAtOnce(true)
    }
}
