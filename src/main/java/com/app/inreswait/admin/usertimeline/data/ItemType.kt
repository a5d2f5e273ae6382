/*
 * Pairs an item type name with an integer select value, serializable for transfer.
 */
package com.app.inreswait.admin.usertimeline.data

import java.io.Serializable

data class ItemType(
    val name: String,
    val select: Int
) : Serializable{}
