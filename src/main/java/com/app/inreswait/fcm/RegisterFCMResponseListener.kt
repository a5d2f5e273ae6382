/*
 * Handles a successful FCM registration by storing the sent token as the session's FCM id, logging
 * the server reply and making sure the notification channel exists.
 */
package com.app.inreswait.fcm

import android.app.Activity
import com.android.volley.Response
import com.app.inreswait.admin.common.InRestaurantJSONParser
import com.app.inreswait.admin.common.manager.SessionManager
import org.json.JSONObject

class RegisterFCMResponseListener(var mActivity: Activity, var token: String) :
    Response.Listener<JSONObject> {
    public override fun onResponse(response: JSONObject) {
        SessionManager.fcmId = token
        InRestaurantJSONParser.showServerData(response.toString(), "GCM Response")
        // If no helper exists yet, this activity becomes the context the singleton keeps.
        NotificationHelper.getInstance(mActivity).createNotificationChannel()
    }

}
