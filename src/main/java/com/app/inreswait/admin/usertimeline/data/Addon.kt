/*
 * Holds one add-on with its category, integer cost and quantity, plus menu and POS item
 * references, all non-null and read-only.
 */
package com.app.inreswait.admin.usertimeline.data

import java.io.Serializable

data class Addon(
    val _id: String,
    val categoryName: String,
    val cost: Int,
    val menuId: String,
    val menuitem: String,
    val pos_idine_sitemCode: String,
    val pos_idine_uom: String,
    val pos_itemId: String,
    val quantity: Int
): Serializable
