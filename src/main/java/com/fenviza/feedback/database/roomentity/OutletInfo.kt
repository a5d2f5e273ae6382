/*
 * Room row for one outlet per employee, keyed by id and employee id together, with outlet and role
 * fields stored as columns under the prefixes below.
 */
package com.fenviza.feedback.database.roomentity

import androidx.room.Embedded
import androidx.room.Entity

@Entity(tableName = "outlet_info", primaryKeys = ["_id", "employeeId"])
class OutletInfo(_id: String = "") : Comparable<OutletInfo> {

    var _id: String
    var employeeId: String = ""
    @Embedded(prefix = "outlet_")
    var outlet: Outlet = Outlet()
    @Embedded(prefix = "role_")
    var role: Role? = Role()
    /**
     * Sorts by outlet city, ignoring case.
     */
    override fun compareTo(other: OutletInfo) =
        outlet.address?.city?.compareTo(other.outlet.address?.city as String, true) as Int

    init {
        this._id = _id
    }
}
