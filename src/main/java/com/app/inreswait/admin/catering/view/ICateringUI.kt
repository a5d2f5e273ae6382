/*
 * Declares what the catering screen's UI offers: setup with the root view and fragment, controller
 * attachment, resume, list refresh, server loading, and starting or stopping search.
 */
package com.app.inreswait.admin.catering.view

import android.view.View

import com.app.inreswait.admin.catering.controller.ICateringController
import com.app.inreswait.admin.orders.orderlist.view.Order

interface ICateringUI {

    fun onCreate(rootView: View, cateringFragment: CateringFragment)
    fun attachController(iCateringController: ICateringController)
    fun getDataFromServer()
    fun onResume()
    fun updateOrderList(orderList: java.util.ArrayList<Order>?)

    fun search(query: String)
    fun stopSearch()

}
