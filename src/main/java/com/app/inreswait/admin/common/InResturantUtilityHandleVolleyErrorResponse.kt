package com.app.inreswait.admin.common

import androidx.appcompat.app.AppCompatActivity
import com.app.inreswait.admin.tools.IntentTools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Clears the session and sends the user back to the login screen */
fun handleVolleyErrorResponse(mActivity: AppCompatActivity) {
    // Runs on the main thread, so it can be called from any thread. The scope is not tied to the
    // activity and is never cancelled with it.
    CoroutineScope(Dispatchers.Main).launch {
        IntentTools.clearSessionAndShowLogin(mActivity)
    }
}
