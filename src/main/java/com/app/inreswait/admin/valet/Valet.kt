/*
 * Mutable record of one valet entry: its id, car number, customer name and phone.
 */
package com.app.inreswait.admin.valet

class Valet {
    var mValetId: String = ""
    var mCarNumber: String = ""
    var mCustomerName: String = ""
    var mCustomerPhone: String = ""
}
