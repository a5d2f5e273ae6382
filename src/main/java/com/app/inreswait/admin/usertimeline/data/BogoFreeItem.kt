/*
 * Holds one item marked by the bogoItem flag, carrying its cost, quantity, customizations and a
 * nested KotTimeLine.
 */
package com.app.inreswait.admin.usertimeline.data

import java.io.Serializable

/**
 * Java serialization of this object also needs Customization, KotTimeLine and every addons element
 * to be Serializable, or it throws NotSerializableException.
 */
data class BogoFreeItem(
    val _id: String,
    val addons: List<Any>,
    val bogoItem: Boolean,
    val cost: Int,
    val customization: List<Customization>,
    val kotTimeLine: KotTimeLine,
    val menuId: String,
    val menuitem: String,
    val quantity: Int
) : Serializable
