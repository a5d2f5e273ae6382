/*
 * On creation, builds an EmployeeLoginInteractor around a new EmployeeLoginRouter and passes this
 * activity to its onCreate.
 */
package com.app.inreswait.admin.login.employee

import android.os.Bundle
import com.app.inreswait.admin.common.ReserveActivity

class EmployeeLoginActivity : ReserveActivity() {

    private lateinit var interactor: EmployeeLoginInteractor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        interactor = EmployeeLoginInteractor(router = EmployeeLoginRouter())
        interactor.onCreate(this)
    }
}
