/*
 * Starts Android activities that produce an image: a camera capture that writes into a file
 * created beforehand, and a content picker that first checks storage read permission. Results come
 * back to the calling activity's onActivityResult and are told apart by the request codes in
 * ImageConstants. On the camera path, the target file's path goes to the callback before launch so
 * the caller can read the file once the result comes back.
 */
package com.app.inreswait.s3utils.image

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.app.inreswait.admin.common.AppPermissionUtils
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.s3utils.S3Utils
import com.app.inrestowait.R
import java.io.File

object ImageUtils {
    fun dispatchTakePictureIntent(
        activity: AppCompatActivity,
        callback: (imagePath: String) -> Unit
    ) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // resolveActivity returns null when no app can handle image capture, and then nothing
        // happens and no toast appears.
        takePictureIntent.resolveActivity(activity.packageManager)?.also {
            try {
                val photoFile: File? = S3Utils.createImageFile(activity)

                // A missing photo file fails the cast and ends in the error toast below
                val photoURI: Uri = FileProvider.getUriForFile(
                    activity,
                    "com.app.inrestoreserveind.provider",
                    photoFile as File
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                // The callback runs before the camera starts, so the caller gets the path even if
                // the user later cancels the capture.
                callback.invoke(photoFile?.absolutePath ?: "")
                activity.startActivityForResult(
                    takePictureIntent,
                    ImageConstants.ACTIVITY_REQUEST_CODE_REQUEST_IMAGE_CAPTURE
                )
            } catch (e: Exception) {
                Toast.makeText(
                    activity, "There was an error while opening camera",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    fun chooseImageFromGallery(activity: AppCompatActivity) {
        AppPermissionUtils.checkPermission(
            activity,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) {
            // 1: permission granted, 4: permission denied, send the user to the settings screen
            when (it) {
                // Only the granted and permanently denied statuses are handled, so any other
                // status does nothing here.
                AppPermissionUtils.STATUS_GRANTED -> {
                    val intent = Intent()
                    // ACTION_GET_CONTENT with an image MIME type, wrapped in a chooser, lets the
                    // user pick an image from any app that serves one.
                    intent.type = "image/*"
                    intent.action = Intent.ACTION_GET_CONTENT
                    activity.startActivityForResult(
                        Intent.createChooser(
                            intent, "Select Picture"
                        ),
                        ImageConstants.ACTIVITY_REQUEST_CODE_PICK_IMAGE
                    )
                }
                AppPermissionUtils.STATUS_PERMANENTLY_DENIED -> {
                    ToastHelper.showFailToast(activity, activity.resources.getString(R.string.storage_permission_denied))
                    AppPermissionUtils.openPermissionsScreen(activity)

                }
            }
        }
    }


}
