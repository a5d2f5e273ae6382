/*
 * Contract for objects that assemble and return a Component.
 */
package com.app.inreswait.admin.baseriblet

interface Builder {
    fun build(): Component
}
