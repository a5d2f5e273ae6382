/*
 * Callbacks through which ExotelCallService reports how a call ended, each given the screen tag
 * and request id the call started with.
 */
package com.app.inreswait.admin.call.exotel;

/**
 * Call back interface for exotel
 */
public interface ICallListener {

	public void onDNDAlert(ExotelCallService.FROM_SCREEN fromScreen,String id);
	
	public void onCallSuccess(ExotelCallService.FROM_SCREEN fromScreen,String id);

	public void onCallFailure(ExotelCallService.FROM_SCREEN fromScreen,String id);

	public void onCallNoAnswer(ExotelCallService.FROM_SCREEN fromScreen,String id);

	public void onCallBusy(ExotelCallService.FROM_SCREEN fromScreen,String id);

	public void onCallInProgress(ExotelCallService.FROM_SCREEN fromScreen,String id);
	
}
