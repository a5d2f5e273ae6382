/*
 * Offer record mapped by Gson. Only _id is set through the constructor; the other fields default
 * to empty or zero, and offerQty can be reassigned only inside the class.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import com.google.gson.annotations.SerializedName

data class DineoutOffer(
    @SerializedName("_id")
    val _id: String
) {
    @SerializedName("offerId")
    val offerId: String =""
    @SerializedName("offerName")
    val offerName: String =""
    @SerializedName("offerDescp")
    val offerDescp: String =""
    @SerializedName("offerQty")
    var offerQty: Int =0
        private set
}
