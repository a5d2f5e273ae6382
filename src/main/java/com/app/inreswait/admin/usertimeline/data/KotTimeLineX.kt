/*
 * Has the same single-list shape as KotTimeLine; OrderItem uses this type for its kotTimeLine
 * field.
 */
package com.app.inreswait.admin.usertimeline.data

import java.io.Serializable

data class KotTimeLineX(
    val timeline: List<Any>
): Serializable
