/*
 * Checks whether the device is within a configured radius of the outlet and reports problems
 * through LocationFencingCallback. checkForVicinity requires the GPS provider, then fine-location
 * permission, and only then asks LocationResolver for a fix with this object as the receiver.
 * gotLocation rejects mocked fixes, then compares the distance to outlet coordinates and a radius
 * read from shared preferences. Being within the radius produces no callback at all.
 */
package com.app.inreswait.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.AppPermissionUtils
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.ToastHelper

class LocationFencer(
    val activity: AppCompatActivity,
    val context: Context,
    val mCallback: LocationFencingCallback
) : LocationResolver.LocationResult() {

    val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    override fun gotLocation(currentLocation: Location?) {
        // Without a fix the user sees a toast and the hosting activity is closed.
        currentLocation ?: run {
            ToastHelper.showFailToast(
                activity,
                activity.resources.getString(R.string.location_error)
            )
            activity.finish()
            return
        }
        // A fix counts as mocked only when it is flagged as mock and some other installed app
        // requests ACCESS_MOCK_LOCATION.
        if (checkForMockLocation(currentLocation)) {
            mCallback.onMockLocationEnabled()
        } else {
            val location = Location("Outlet Location")
            location.latitude = FenviZaWaitApplication.getInstance()
                .getSharedPreferenceItem(InRestaurantCommonResultData.LATITUDE).toDouble()
            location.longitude = FenviZaWaitApplication.getInstance()
                .getSharedPreferenceItem(InRestaurantCommonResultData.LONGITUDE).toDouble()
            // distanceTo gives meters; with a radius of "100", a fix 150 m away triggers the
            // callback while exactly 100 m does not, since the test is strict.
            val meters = currentLocation.distanceTo(location)
            if (meters > FenviZaWaitApplication.getInstance()
                    .getSharedPreferenceItem(InRestaurantCommonResultData.RADIUS).toDouble()
            ) {
                mCallback.ifOutletIsNotInVicinity()
            }
        }
    }

    fun checkForVicinity() {
        // Each step continues only through its callback: GPS off ends with onGpsDisabled, and a
        // false permission result ends without any callback.
        checkForGps { isGpsOn ->
            if (isGpsOn) {
                checkForLocationPermission { isGranted ->
                    if (isGranted) {
                        LocationResolver().getLocation(context, this)
                    }
                }
            }
        }
    }

    /**
     * The callback is only ever invoked with true; the disabled case goes to mCallback instead.
     */
    private fun checkForGps(callback: ((Boolean) -> Unit)) {
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mCallback.onGpsDisabled()
        } else {
            callback.invoke(true)
        }
    }

    private fun checkForLocationPermission(callback: (Boolean) -> Unit) {
        activity.let {

            AppPermissionUtils.checkPermission(
                it,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) { permissionStatus ->

                // 1: granted, 2 and 3: no action, 4: permanently disabled
                when (permissionStatus) {
                    AppPermissionUtils.STATUS_GRANTED -> callback(true)
                    // While a request is pending nothing is called back, so no location is fetched
                    // on this pass.
                    AppPermissionUtils.STATUS_REQUESTED_AGAIN, AppPermissionUtils.STATUS_REQUESTED -> {
                    }
                    AppPermissionUtils.STATUS_PERMANENTLY_DENIED -> mCallback.onLocationPermissionDisabled()
                    else -> callback(false)
                }
            }
        }
    }

    private fun checkForMockLocation(location: Location): Boolean {
        return checkIfMockLocationIsEnabled(location) && areThereMockPermissionApps()
    }

    /**
     * From API 18 the flag on the fix itself is used; earlier, the global setting is read and any
     * value other than "0", including null, counts as enabled.
     */
    private fun checkIfMockLocationIsEnabled(location: Location): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            location.isFromMockProvider
        } else {
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ALLOW_MOCK_LOCATION
            ) != "0"
        }
    }

    /**
     * Every installed package is queried for its requested permissions, and this app's own package
     * is excluded from the count.
     */
    private fun areThereMockPermissionApps(): Boolean {
        var count = 0
        val pm = context.packageManager
        val packages =
            pm.getInstalledApplications(PackageManager.GET_META_DATA)
        for (applicationInfo in packages) {
            var packageInfo: PackageInfo
            try {
                packageInfo = pm.getPackageInfo(
                    applicationInfo.packageName,
                    PackageManager.GET_PERMISSIONS
                )

                // Get Permissions
                val requestedPermissions = packageInfo.requestedPermissions
                if (requestedPermissions != null) {
                    for (i in requestedPermissions.indices) {
                        if (requestedPermissions[i] == "android.permission.ACCESS_MOCK_LOCATION" && applicationInfo.packageName != context.packageName) {
                            count++
                        }
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // packages that cannot be looked up are skipped
            }
        }
        return count > 0
    }

    /**
     * Each method reports a different reason the vicinity check stopped or failed.
     */
    interface LocationFencingCallback {

        fun ifOutletIsNotInVicinity()

        fun onMockLocationEnabled()

        fun onLocationPermissionDisabled()

        fun onGpsDisabled()

    }
}
