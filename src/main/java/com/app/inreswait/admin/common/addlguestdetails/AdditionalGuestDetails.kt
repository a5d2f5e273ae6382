/*
 * Holds one additional guest's details and answers, plus mutable screen state: expansion,
 * unsaved-edit flag, typed temperature and entry id.
 */
package com.app.inreswait.admin.common.addlguestdetails

import com.app.inreswait.admin.database.Quests

data class AdditionalGuestDetails(val _id: String, val restId: String,
                                  val guestphoneno: String, val quests: List<Quests>,
                                  val waitId: String, val guestname: String) {
    var isExpanded: Boolean = false
    var isModified : Boolean = false
    var temperature: String = ""
    var entryId: String? = ""
}
