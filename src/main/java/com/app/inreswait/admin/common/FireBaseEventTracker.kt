/*
 * Sends named analytics events with their parameter bundle to Firebase Analytics, creating the
 * analytics instance from the application object on first use.
 */
package com.app.inreswait.admin.common

import android.os.Bundle
import com.app.inreswait.admin.FenviZaWaitApplication
import com.google.firebase.analytics.FirebaseAnalytics

object FireBaseEventTracker {
    private val firebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(FenviZaWaitApplication.getInstance())
    }

    fun captureEvent(eventName: String, bundle: Bundle) {
        firebaseAnalytics.logEvent(eventName, bundle)
    }
}
