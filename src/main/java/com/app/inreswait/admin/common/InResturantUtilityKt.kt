/*
 * Formats doubles as strings: roundOff first rounds half-up to the given number of places, then
 * both functions render the value with a DecimalFormat pattern, by default DECIMAL_FORMAT_1.
 */
@file:JvmName("InResturantUtilityKt")

package com.app.inreswait.admin.common

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

fun Double.roundOff(places: Int = 2, format: String = InRestaurantCommonResultData.DECIMAL_FORMAT_1): String {
    // BigDecimal(double) keeps the exact binary value, so 2.675, stored as 2.67499…, rounds
    // half-up to 2.67 at two places.
    var bd = BigDecimal(this)
    bd = bd.setScale(places, RoundingMode.HALF_UP)
    return formatPriceValue(bd.toDouble(), format)
}

fun formatPriceValue(value: Double, format: String = InRestaurantCommonResultData.DECIMAL_FORMAT_1): String {
    val nf = DecimalFormat(format)
    return nf.format(value)
}
