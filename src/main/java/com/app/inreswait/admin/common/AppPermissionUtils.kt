package com.app.inreswait.admin.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permission checks. The callback gets one status:
 * 1 granted; 2 the request was shown again after an earlier denial; 3 the request was shown for
 * the first time; 4 denied with "don't ask again", so only the settings screen can grant it.
 * For 2 and 3 the answer arrives in the activity's onRequestPermissionsResult with
 * PERMISSION_REQUEST_CODE.
 */
object AppPermissionUtils {

    const val PERMISSION_REQUEST_CODE = 1240

    const val STATUS_GRANTED = 1
    const val STATUS_REQUESTED_AGAIN = 2
    const val STATUS_REQUESTED = 3
    const val STATUS_PERMANENTLY_DENIED = 4

    /**
     * Remembers which permissions were requested once, because shouldShowRequestPermissionRationale
     * is false both before the first request and after "don't ask again".
     */
    private const val PREF_NAME = "app_permissions_requested"

    fun checkPermission(activity: AppCompatActivity, permission: String, callback: (Int) -> Unit) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback(STATUS_GRANTED)
            return
        }
        val prefs = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        when {
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) -> {
                ActivityCompat.requestPermissions(activity, arrayOf(permission), PERMISSION_REQUEST_CODE)
                callback(STATUS_REQUESTED_AGAIN)
            }
            !prefs.getBoolean(permission, false) -> {
                prefs.edit().putBoolean(permission, true).apply()
                ActivityCompat.requestPermissions(activity, arrayOf(permission), PERMISSION_REQUEST_CODE)
                callback(STATUS_REQUESTED)
            }
            else -> callback(STATUS_PERMANENTLY_DENIED)
        }
    }

    /**
     * Opens this app's system settings page, where permissions can be turned on.
     */
    fun openPermissionsScreen(activity: Activity) {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", activity.packageName, null)
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
