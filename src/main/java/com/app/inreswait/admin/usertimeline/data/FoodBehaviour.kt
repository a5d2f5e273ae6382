package com.app.inreswait.admin.usertimeline.data

import java.io.Serializable

/**
 * Groups food preference lists whose untyped, nullable elements readers must cast before use.
 */
data class FoodBehaviour(
    val categoryName: List<Any?>,
    val foodType: List<Any?>,
    val itemName: List<Any?>,
    val itemTag: List<Any?>,
) : Serializable{}
