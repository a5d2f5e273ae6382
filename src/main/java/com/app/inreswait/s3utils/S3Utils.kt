package com.app.inreswait.s3utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import com.app.inreswait.admin.FenviZaWaitApplication
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds the S3 settings fetched from the server and builds the transfer utility used to upload
 * guest identity images.
 */
object S3Utils {

    private const val DEFAULT_REGION = "ap-south-1"
    private const val MAX_IMAGE_SIDE = 1280
    private const val JPEG_QUALITY = 70

    private var mTransferUtility: TransferUtility? = null

    /**
     * Setting a new config (or null, on logout) drops the transfer utility built from the old one.
     */
    var s3Config: S3Config? = null
        @Synchronized set(value) {
            field = value
            mTransferUtility = null
        }

    /**
     * Null while no config with both keys is known. The client signs with the config's keys for its
     * region (ap-south-1 when none is given) and talks to the config's endpoint, path-style, when
     * one is given.
     */
    @Synchronized
    fun getS3Utility(): TransferUtility? {
        mTransferUtility?.let { return it }
        val config = s3Config ?: return null
        val accessKey = config.accessKey
        val secretKey = config.secretKey
        if (accessKey.isNullOrEmpty() || secretKey.isNullOrEmpty()) return null

        val region = (if (config.region.isNullOrEmpty()) null else Region.getRegion(config.region))
            ?: Region.getRegion(DEFAULT_REGION)
        val s3Client = AmazonS3Client(BasicAWSCredentials(accessKey, secretKey), region)
        if (!config.endpoint.isNullOrEmpty()) {
            s3Client.setEndpoint(config.endpoint)
            s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build())
        }

        val builder = TransferUtility.builder()
            .context(FenviZaWaitApplication.getInstance())
            .s3Client(s3Client)
        if (!config.bucket.isNullOrEmpty()) builder.defaultBucket(config.bucket)
        return builder.build().also { mTransferUtility = it }
    }

    /**
     * Scales the image down so its longer side is at most MAX_IMAGE_SIDE pixels and rewrites it in
     * place as a JPEG. Blocking: call it off the main thread. A file that cannot be decoded is left
     * as it is.
     */
    fun compressFile(filePath: String) {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(filePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return

        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_IMAGE_SIDE) {
            sampleSize *= 2
        }
        val decoded = BitmapFactory.decodeFile(filePath, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: return

        val longSide = maxOf(decoded.width, decoded.height)
        val bitmap = if (longSide > MAX_IMAGE_SIDE) {
            val scale = MAX_IMAGE_SIDE.toFloat() / longSide
            Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt(), (decoded.height * scale).toInt(), true)
        } else decoded

        FileOutputStream(filePath).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
        }
        if (bitmap !== decoded) bitmap.recycle()
        decoded.recycle()
    }

    /**
     * An empty JPEG file in the app's own pictures folder (internal files when external storage is
     * unavailable), which the FileProvider can share with the camera app.
     */
    fun createImageFile(activity: Activity): File? {
        val storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: activity.filesDir
        if (!storageDir.exists() && !storageDir.mkdirs()) return null
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
    }
}
