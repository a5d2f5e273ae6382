package com.app.inreswait.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper

/**
 * Gets one current location from the GPS and network providers. The first fix from either one is
 * delivered; if none arrives within TIMEOUT_MS the newest last known location is delivered
 * instead, or null when there is none. The result is delivered once, on the main thread.
 */
open class LocationResolver {

    abstract class LocationResult {
        abstract fun gotLocation(location: Location?)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var locationManager: LocationManager? = null
    private var result: LocationResult? = null
    private var delivered = false

    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            deliver(location)
        }

        // Still abstract on older Android versions, so it must be implemented.
        @Suppress("OVERRIDE_DEPRECATION")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    private val timeout = Runnable { deliver(lastKnownLocation()) }

    /**
     * Returns false when neither provider could be asked for a fix; the last known location (or
     * null) has then already been delivered. The caller must hold a location permission.
     */
    @SuppressLint("MissingPermission")
    fun getLocation(context: Context, result: LocationResult): Boolean {
        this.result = result
        delivered = false
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        locationManager = manager
        if (manager == null) {
            deliver(null)
            return false
        }

        var requested = false
        for (provider in PROVIDERS) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
                    requested = true
                }
            } catch (e: SecurityException) {
                // no permission for this provider
            } catch (e: IllegalArgumentException) {
                // the device has no such provider
            }
        }

        if (!requested) {
            deliver(lastKnownLocation())
            return false
        }
        handler.postDelayed(timeout, TIMEOUT_MS)
        return true
    }

    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): Location? {
        val manager = locationManager ?: return null
        var best: Location? = null
        for (provider in PROVIDERS) {
            val location = try {
                manager.getLastKnownLocation(provider)
            } catch (e: SecurityException) {
                null
            } catch (e: IllegalArgumentException) {
                null
            }
            if (location != null && (best == null || location.time > best.time)) {
                best = location
            }
        }
        return best
    }

    private fun deliver(location: Location?) {
        if (delivered) return
        delivered = true
        handler.removeCallbacks(timeout)
        locationManager?.removeUpdates(listener)
        val callback = result
        result = null
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback?.gotLocation(location)
        } else {
            handler.post { callback?.gotLocation(location) }
        }
    }

    companion object {
        private const val TIMEOUT_MS = 20000L
        private val PROVIDERS = arrayOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
    }
}
