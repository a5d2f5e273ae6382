/*
 * Holds CustItem entries plus flags; Java serialization walks the nested custItems, itemType and
 * langName, so each must be serializable.
 */
package com.app.inreswait.admin.usertimeline.data

import java.io.Serializable

data class Customization(
    val _id: String,
    val addonFactorsEnabled: Boolean,
    val constraints: Boolean,
    val custItems: List<CustItem>,
    val detailsEnabled: Boolean,
    val isMandatory: Int,
    val itemType: ItemType,
    val langName: List<Any?>
) : Serializable
