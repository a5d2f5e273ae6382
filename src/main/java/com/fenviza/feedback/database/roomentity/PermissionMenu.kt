/*
 * Holds the rights a role has over one named menu item, each as a separate flag.
 */
package com.fenviza.feedback.database.roomentity

class PermissionMenu {
    var addPermission = false
    var deletePermission = false
    var downloadPermission = false
    var editPermission = false
    var viewPermission = false
    var itemName: String? = ""
}
