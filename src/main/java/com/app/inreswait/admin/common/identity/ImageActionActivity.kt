/*
 * Shows the identity image stored for the phone number passed in the intent and reports what the
 * user chose back to the caller as a result code. initViews looks the identity up on the IO
 * dispatcher and previews it with Picasso. Upload passes the identity to the repository, and the
 * repository's progress callback drives the status text or finishes with the uploaded url. Retake
 * and delete finish straight away with their own codes. While an upload is running, both back
 * paths are ignored.
 */
package com.app.inreswait.admin.common.identity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.roomdatabase.entity.CustomerIdentity
import com.app.inreswait.roomdatabase.repository.RestaurantRepository
import com.ortiz.touchview.TouchImageView
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ImageActionActivity : ReserveActivity() {

    companion object {
        // Progress values the upload callback reports besides a percentage
        const val UPLOAD_COMPLETE = 9999
        const val UPLOAD_ERROR = -1
        const val IMAGE_ACTION_REQUEST_CODE = 1239
        const val RESULT_BACK_PRESS = -1
        const val RESULT_UPLOAD = 1
        const val RESULT_RETAKE = 2
        const val RESULT_DELETE = 3
    }

    /**
     * Resolved lazily on first use, which is the lookup in initViews; a missing or wrongly typed
     * extra throws there.
     */
    private val phoneNumber: String by extraNotNull("phoneNumber")
    private val isEdit: Boolean by extraNotNull("isEdit")
    /**
     * Set when an upload starts and cleared on error or completion; onBackPressed and the back
     * button read it.
     */
    internal var uploading = false
    private val repo = RestaurantRepository(FenviZaWaitApplication.getInstance())
    /**
     * Assigned only when the lookup returns a non-null result, so upload must check isInitialized
     * first.
     */
    private lateinit var identity: CustomerIdentity

    /**
     * The as? cast turns a value of the wrong type into null, so it falls through to defaultValue
     * and then to an IllegalArgumentException carrying the key.
     */
    inline fun <reified T> extraNotNull(key: String, defaultValue: T? = null): Lazy<T> = lazy {
        (intent?.extras?.get(key) as? T) ?: defaultValue ?: throw IllegalArgumentException(key)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor()
        setContentView(R.layout.activity_image_action)
        initViews()
        initListeners()
    }

    private fun initViews() {
        launch {
            val identityResult = async(Dispatchers.IO) { repo.getIdentityByPhone(phoneNumber) }.await()
            // A null result leaves identity unset and the preview on its placeholder.
            identityResult?.let {
                identity = it
                if (isEdit) findViewById<TextView>(R.id.delete).visibility = View.VISIBLE
                Picasso.get().run {
                    val url = when {
                        it.localPath.isNotEmpty() -> "file://" + it.localPath
                        it.identity.url.isNotEmpty() -> it.identity.url
                        else -> "empty"
                    }
                    load(url).placeholder(R.drawable.id_placeholder)
                        .into(findViewById<TouchImageView>(R.id.image_preview))
                }
            }
        }
    }

    private fun initListeners() {
        findViewById<TextView>(R.id.upload).setOnClickListener {
            // Nothing has loaded yet, so there is nothing to sync.
            if (!::identity.isInitialized) return@setOnClickListener
            findViewById<RelativeLayout>(R.id.progress_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.upload_status).text = "Uploading Image"
            uploading = true
            // Each callback is wrapped in launch so that view updates run in the activity's
            // coroutine context.
            repo.syncCustomerIdentity(identity, this) { progress, url ->
                launch {
                    // Any value besides the two sentinels is shown as a percentage, for example 42
                    // becomes "Uploading Image(42%)".
                    when (progress) {
                        UPLOAD_ERROR -> {
                            uploading = false
                            findViewById<RelativeLayout>(R.id.progress_layout).visibility = View.GONE
                            ToastHelper.showFailToast(
                                this@ImageActionActivity,
                                "Error while uploading image. Try Again"
                            )
                        }
                        UPLOAD_COMPLETE -> {
                            uploading = false
                            findViewById<RelativeLayout>(R.id.progress_layout).visibility = View.GONE
                            val intent = Intent().apply {
                                putExtra("url", url)
                            }
                            // The caller reads the uploaded location from the "url" extra.
                            setResult(RESULT_UPLOAD,intent)
                            finish()
                        }
                        else -> findViewById<TextView>(R.id.upload_status).text =
                            "Uploading Image($progress%)"
                    }
                }
            }
        }

        findViewById<TextView>(R.id.retake).setOnClickListener {
            setResult(RESULT_RETAKE)
            finish()
        }

        findViewById<TextView>(R.id.delete).setOnClickListener {
            setResult(RESULT_DELETE)
            finish()
        }

        findViewById<ImageButton>(R.id.back_button).setOnClickListener {
            if (!uploading) {
                setResult(RESULT_BACK_PRESS)
                finish()
            }
        }

        // The listener returns false, so touches are not consumed here.
        findViewById<RelativeLayout>(R.id.progress_layout).setOnTouchListener { _, _ -> false }
    }

    override fun onBackPressed() {
        // During an upload the press is swallowed. Otherwise the result is set before super
        // finishes the activity.
        if (!uploading) {
            setResult(RESULT_BACK_PRESS)
            super.onBackPressed()
        }
    }
}
