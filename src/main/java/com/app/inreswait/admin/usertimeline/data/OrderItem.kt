/*
 * Describes one ordered item as an immutable, Java-serializable record. It holds the item's
 * identifiers, cost, quantity and KOT number and time, plus nested addon, BOGO free item and
 * customization lists. Several lists are typed as Any, so their contents have no compile-time
 * shape.
 */
package com.app.inreswait.admin.usertimeline.data

import java.io.Serializable

/**
 * As a data class, its equality and hash cover every field, including the Double cost and each
 * nested list. Two orders of the same item match only if all of these are equal.
 */
data class OrderItem(
    val _id: String,
    val additionalCost: List<Any>,
    val addons: List<Addon>,
    val bogoFreeItems: List<BogoFreeItem>,
    val categoryId: String,
    val categoryName: String,
    val combinedWith: List<Any>,
    val comment: String,
    val cost: Double,
    val customization: List<CustomizationX>,
    val disliked: Boolean,
    val food_tags: List<Any>,
    val is_zomato_treat: Boolean,
    val itemId: Int,
    val kot: Int,
    val kotTime: String,
    val kotTimeLine: KotTimeLineX,
    val liked: Boolean,
    val mcId: String,
    val menuId: String,
    val menuitem: String,
    val multipleFlag: Boolean,
    val ncOrVoid: List<Any>,
    val notes: List<Any>,
    val pos_idine_sitemCode: String,
    val pos_idine_uom: String,
    val pos_itemId: String,
    val quantity: Int,
    val tags: List<Any>,
    val taxes: List<Any>,
    val torqusTaxes: List<Any>
): Serializable
