/*
 * Same shape as Customization but nests CustItemX and ItemTypeX and adds pos_itemId; data-class
 * equality compares all nine fields, list contents included.
 */
package com.app.inreswait.admin.usertimeline.data

import java.io.Serializable

data class CustomizationX(
    val _id: String,
    val addonFactorsEnabled: Boolean,
    val constraints: Boolean,
    val custItems: List<CustItemX>,
    val detailsEnabled: Boolean,
    val isMandatory: Int,
    val itemType: ItemTypeX,
    val langName: List<Any?>,
    val pos_itemId: String
) : Serializable
