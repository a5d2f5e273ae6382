/*
 * Records one timeline entry for a diner, keeping type and statuses as raw integers.
 */
package com.app.inreswait.admin.usertimeline.data

import java.io.Serializable

data class Entry(
    val eType: Int,
    val guestcomment: String?,
    val orderStatus: Int,
    val orderTime: String?,
    val rating: Double?,
    val seatedTime: String?,
    val status: Int,
) : Serializable{}
