/*
 * Holds one menu-linked entry with integer cost, factor, quantity and stock, plus three untyped
 * lists: addonFactors, constraintList and langName.
 */
package com.app.inreswait.admin.usertimeline.data

import java.io.Serializable

data class CustItem(
    val _id: String,
    val addonFactors: List<Any>,
    val constraintList: List<Any>,
    val cost: Int,
    val factor: Int,
    val langName: List<Any>,
    val menuId: String,
    val menuitem: String,
    val quantity: Int,
    val stock: Int
): Serializable
