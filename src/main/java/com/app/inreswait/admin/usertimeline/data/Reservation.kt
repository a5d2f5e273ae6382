/*
 * Serializable value pair of a seated count and a total count, compared by value.
 */
package com.app.inreswait.admin.usertimeline.data

import java.io.Serializable

data class Reservation(val seated: Int, val total: Int): Serializable
