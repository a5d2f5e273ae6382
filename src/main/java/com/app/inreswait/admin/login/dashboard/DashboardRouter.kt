/*
 * Adds nothing to Router; navigation such as showLogin comes from the base.
 */
package com.app.inreswait.admin.login.dashboard

import com.app.inreswait.admin.baseriblet.Router

class DashboardRouter  : Router()
