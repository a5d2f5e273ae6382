/*
 * Payload for one guest temperature update; isTemp defaults to 1.
 */
package com.app.inreswait.admin.common.addlguestdetails

data class GuestTemperatureUpdate(
    val setuId: String = "",
    val quest: String = "",
    val answer: String = "",
    val isTemp: Int = 1,
    val entryId: String? = ""
)
