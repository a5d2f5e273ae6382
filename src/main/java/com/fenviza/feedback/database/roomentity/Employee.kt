package com.fenviza.feedback.database.roomentity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * An employee of the logged-in restaurant, as /admin/employeeByOutlet and /api/employeeHealth send
 * it (parsed with Gson, so the field names are the JSON keys). Employee login looks the row up by
 * empPwd, the employee's PIN.
 */
@Entity(tableName = "EmployeeInfo")
class Employee {

    @PrimaryKey
    var _id: String = ""

    var email: String? = null

    var employeeId: String? = null

    var name: String? = null

    var phone: String? = null

    var status: Int = 0

    var username: String? = null

    var empPwd: String? = null

    /**
     * The outlets the employee may use, each with its role. Only in the server reply; the outlets
     * are stored on their own as OutletInfo rows.
     */
    @Ignore
    var outletPermissions: List<OutletInfo>? = null
}
