/*
 * Declares TableRouter, a Router subclass that adds no members.
 */
package com.app.inreswait.admin.tab.tabsriblet

import com.app.inreswait.admin.baseriblet.Router

class TableRouter : Router()
