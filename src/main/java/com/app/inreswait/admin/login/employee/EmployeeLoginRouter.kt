/*
 * Empty Router subclass; every route comes from the base Router.
 */
package com.app.inreswait.admin.login.employee

import com.app.inreswait.admin.baseriblet.Router

class EmployeeLoginRouter : Router() {


}
