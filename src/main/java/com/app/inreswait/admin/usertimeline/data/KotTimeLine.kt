/*
 * Holds a timeline as a list of untyped entries, in a Java-serializable value object.
 */
package com.app.inreswait.admin.usertimeline.data

import java.io.Serializable

data class KotTimeLine(
    val timeline: List<Any>
): Serializable
