package com.app.inreswait.admin.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Creates an instance of async task and run the code block passed as a param in IO thread */
fun <T> runAsync(function: () -> T) {
    // The result is discarded and the new scope is never cancelled, so the work outlives its
    // caller.
    CoroutineScope(Dispatchers.IO).launch {
        InResturantUtility.asyncTask { function() }
    }
}
