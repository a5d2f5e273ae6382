package com.fenviza.feedback.database.roomentity

class OutletInfo(_id: String = "") : Comparable<OutletInfo> {

    var _id: String
    var employeeId: String = ""
    var outlet: Outlet = Outlet()
    var role: Role? = Role()
    /**
     * Orders by city, ignoring case. A null city on either side throws.
     */
    override fun compareTo(other: OutletInfo) =
        outlet.address?.city?.compareTo(other.outlet.address?.city as String, true) as Int

    init {
        this._id = _id
    }
}
