/*
 * Same fields as ItemType but a separate class, so instances never equal ItemType ones.
 */
package com.app.inreswait.admin.usertimeline.data

import java.io.Serializable

data class ItemTypeX(
    val name: String,
    val select: Int
) : Serializable{}
