/*
 * Tracks the device going offline and back online, storing the last known state as a Connected
 * flag in the Connectivity shared preferences, which defaults to true. On each broadcast,
 * onReceive scans every network. The first network that is connected or connecting ends the scan,
 * and if it is fully connected after an offline state was recorded, the flag is set back to true.
 * Only when no network qualifies and the flag was true is it flipped to false and storeDataToDB
 * called. The broadcast extras are logged only when no network qualifies.
 */
package com.app.inreswait.admin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("123", "context.getApplicationContext() "+ context.getApplicationContext());
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo[] = connectivityManager.getAllNetworkInfo();

		 SharedPreferences settings = context.getSharedPreferences(
				 "Connectivity", 0);
		boolean prevConnected = settings.getBoolean("Connected",true);
		 Log.e("123", "prevConnected "+prevConnected);
		for (int j = 0; j < networkInfo.length; j++) {
			if (networkInfo[j].isConnectedOrConnecting()) {
				// A network that is still only connecting returns without writing, so the flag
				// turns true on a later broadcast. For example, with false stored, Wi-Fi
				// connecting leaves false, and then Wi-Fi connected writes true.
				if(networkInfo[j].isConnected() &&  prevConnected==false){
					Log.e("123", "connecteddddd "+networkInfo[j].getExtraInfo());
					SharedPreferences.Editor editor =  settings.edit();
					editor.putBoolean("Connected", true);
					editor.commit();
				}	
				Log.e("123", "connectingggggggggg "+prevConnected);
				return;
			}
		}

		// Writing only on a true-to-false change means storeDataToDB runs once per outage, not on
		// every offline broadcast.
		if(prevConnected==true){
			SharedPreferences.Editor editor =  settings.edit();
			editor.putBoolean("Connected", false);
			editor.commit();
			Log.e("123", "disconnectedddddddddd "+prevConnected);
			storeDataToDB(context);
		}
		
		String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Set<String> keys = bundle.keySet();
				Iterator<String> it = keys.iterator();
				while (it.hasNext()) {
					String key = it.next();
					Log.v("123", "key [" + key + "]: " + bundle.get(key));
				}
			}

		}
	}

	private void storeDataToDB(Context context) {
		
	}

}
