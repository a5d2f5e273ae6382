/*
 * Holds one diner's profile as a Java-serializable data class, nesting addresses, timeline
 * entries, reservation, walk-in and identity objects, so each of these must also be Serializable.
 */
package com.app.inreswait.admin.usertimeline.data

import com.app.inreswait.admin.orders.orderlist.view.Address
import com.app.inreswait.roomdatabase.entity.Identity
import java.io.Serializable

/**
 * Nearly every field is nullable; rsrvTags alone is a var over a mutable ArrayList, so it can be
 * swapped or edited after construction, changing equals and hashCode.
 */
data class DinerProfile(
    val address: List<Address?>?,
    val ageGrp: String?,
    val anniv: String?,
    val bday: String?,
    val companyName: String?,
    val custTags: List<String?>?,
    var rsrvTags: ArrayList<String>?,
    val email: List<String?>?,
    val entries: List<Entry?>?,
    val family: Int,
    val feedback: Int,
    val gender: String?,
    val guestname: String?,
    val guestphoneno: String?,
    val hni: String?,
    val music: Int,
    val nationality: String?,
    val reservation: Reservation?,
    val smoke: Int,
    val totalOrders: Int,
    val vip: Int,
    val walkin: Walkin?,
val memshipNo: String?,
val identity: Identity?,
) : Serializable{}
