/*
 * Immutable record whose Java serialization succeeds only if itemId and every list element are
 * serializable at runtime.
 */
package com.app.inreswait.admin.usertimeline.data

import java.io.Serializable

data class CustItemX(
    val _id: String,
    val addonFactors: List<Any?>,
    val constraintList: List<Any?>,
    val cost: Int,
    val factor: Int,
    val itemId: Any,
    val langName: List<Any?>,
    val menuId: String,
    val menuitem: String,
    val pos_itemId: String,
    val quantity: Int,
    val stock: Int
) : Serializable
