package com.app.inreswait.admin.common

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/** Runs the block on the IO dispatcher and waits for its result */
suspend fun <T> InResturantUtility.asyncTask(function: () -> T): T {
    // coroutineScope suspends the caller until the IO work finishes and rethrows any failure from
    // it.
    return coroutineScope {
        async(Dispatchers.IO) {
            function()
        }
    }.await()
}
