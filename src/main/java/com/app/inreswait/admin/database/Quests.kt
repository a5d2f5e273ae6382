/*
 * Plain value holder; as a data class it gets value-based equals, hashCode, copy and toString.
 */
package com.app.inreswait.admin.database

data class Quests(
    val _id: String,
    val answer: String,
    val quest: String,
    val isTemp : Int
)
