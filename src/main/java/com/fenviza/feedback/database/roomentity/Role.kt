/*
 * A role with its name, per-menu-item rights and an app-wide flag.
 */
package com.fenviza.feedback.database.roomentity

class Role {
    var _id: String = ""
    var roleName: String = ""
    var reserveMenu: List<PermissionMenu>? = emptyList()
    var reserveAppPermission: Boolean? = false
}
