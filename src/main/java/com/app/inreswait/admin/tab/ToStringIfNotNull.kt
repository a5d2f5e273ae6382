/*
 * Calls obj's toString only when obj is non-null.
 */
package com.app.inreswait.admin.tab

object ToStringIfNotNull {
    fun toStringIfNotNull(obj: Any?) {
        obj?.toString()
    }
}
