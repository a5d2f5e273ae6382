package com.app.inreswait.admin.orders.orderform.menu.view;

/**
 * Implemented by MenuActivity. MenuFragment calls it once its view exists.
 */
public interface FragmentCallBack {

	/**
	 * Callback to update the MenuActivity when MenuFragment view is created. This is required
	 * as there is no order of onActivityCreated() and onStart() for a fragment, and onStart() is 
	 * usually called before onActivityCreated().
	 */
	public void onViewCreated();
	
}
