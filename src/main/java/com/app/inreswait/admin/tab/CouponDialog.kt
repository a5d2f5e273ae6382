/*
 * Shows a modal dialog where the user enters a coupon code and checks it against the server for
 * the current restaurant. onCreate inflates and styles the layout and wires the listeners. show
 * then sizes, centres and dims the window and asks for the soft keyboard. Pressing validate sends
 * a GET request with the encoded code and the restaurant id through the shared network manager,
 * and the callback writes the server's clientMessage in green or red. Editing the code afterwards
 * resets the dialog so another code can be checked.
 */
package com.app.inreswait.admin.tab

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.android.volley.Request
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.ThemeUtils
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager
import com.app.inreswait.admin.keyboard.KeyboardUtils
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Serves as its own click listener for validate and cancel and as its own dismiss listener, so
 * both buttons and every dismissal are handled in this one object.
 */
class CouponDialog(private val mActivity: Activity) : Dialog(mActivity), View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Root of the inflated layout, through which every view lookup goes; it is assigned in
     * onCreate, before any listener can fire.
     */
    private lateinit var mView: View

    // for loading view first time
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with a null parent, so the root's layout params are not applied; the window
        // size is set in show instead.
        mView = LayoutInflater.from(mActivity).inflate(R.layout.coupon_dialog_layout, null)
        // The feature request must come before setContentView, because the platform rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)
        setContentView(mView)
        initializeViews()
        initializeListeners()
    }

    private fun initializeViews() {
        Typeface.createFromAsset(
            mActivity.assets,
            "Montserrat-Regular.ttf"
        )
        mView.findViewById<EditText>(R.id.coupon_code).setTextColor(-0x1000000)
        mView.findViewById<EditText>(R.id.coupon_code)
            .setHintTextColor(ThemeUtils(mActivity).getTransparentColor(-0x1000000))
        // Title and content backgrounds come from ThemeUtils, chosen by the is_tablet resource
        // flag so tablet and phone get their own drawables.
        mView.findViewById<TextView>(R.id.dialog_title).background =
            ThemeUtils(mActivity).getDialogTitleDrawable(mActivity.resources.getBoolean(R.bool.is_tablet))
        mView.findViewById<LinearLayout>(R.id.coupon_content_layout).background =
            ThemeUtils(mActivity).getBottomRoundedForegroundDrawable(mActivity.resources.getBoolean(R.bool.is_tablet))
        // Focusing the code field works with SOFT_INPUT_STATE_VISIBLE in show, so the keyboard
        // opens ready for typing.
        mView.findViewById<EditText>(R.id.coupon_code).requestFocus()
    }

    private fun initializeListeners() {
        mView.findViewById<TextView>(R.id.validate).setOnClickListener(this)
        mView.findViewById<TextView>(R.id.cancel).setOnClickListener(this)
        setOnDismissListener(this)
        mView.findViewById<EditText>(R.id.coupon_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            // Any edit puts the dialog back in its input state. For example, after a success
            // validate is GONE and the second button reads close; typing one character hides the
            // message, brings validate back and restores the cancel label.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (mView.findViewById<TextView>(R.id.coupon_response_text).isShown) {
                    mView.findViewById<TextView>(R.id.coupon_response_text).visibility = View.GONE
                }
                mView.findViewById<TextView>(R.id.validate).visibility = View.VISIBLE
                mView.findViewById<TextView>(R.id.cancel).text = mActivity.resources.getString(R.string.cancel)
            }

            override fun afterTextChanged(editable: Editable) {}
        })
    }

    override fun show() {
        // super.show runs onCreate on first display, so mView exists before the window attributes
        // below are changed.
        super.show()
        val mLayoutParams = WindowManager.LayoutParams()
        // A transparent background lets the rounded drawables show without the default window
        // frame behind them.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Copying the current attributes keeps the window's other settings; only width, height,
        // gravity and dim are overridden before they are written back.
        mLayoutParams.copyFrom(window?.attributes)
        // The width comes from an integer resource and is read as pixels, so it can differ per
        // device configuration.
        mLayoutParams.width = mActivity.resources.getInteger(R.integer.coupon_dialog_width)
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        mLayoutParams.gravity = Gravity.CENTER
        mLayoutParams.dimAmount = 0.7f
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        window?.attributes = mLayoutParams
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.app.inrestoreserveind.R.id.validate -> {
                mView.findViewById<TextView>(R.id.coupon_response_text).visibility = View.GONE
                // The code is taken exactly as typed, with no trimming, so only a zero-length
                // string fails the empty check.
                val coupon = mView.findViewById<EditText>(R.id.coupon_code).text.toString()
                if (coupon.isEmpty()) {
                    ToastHelper.showFailToast(mActivity, mActivity.resources.getString(R.string.redeem_empty))
                    return
                }
                if (!InResturantUtility.isNetworkAvailable()) {
                    ToastHelper.showFailToast(mActivity, mActivity.resources.getString(R.string.internet_error))
                    return
                }
                // The code is URL-encoded as UTF-8 so spaces and symbols survive the query string;
                // the restaurant id is appended as it is.
                val validateCoupon_url = FenviZaNetworkRequestManager.serverURL + "/admin/validateFBCoupon?code=" + URLEncoder.encode(coupon, "UTF-8") + "&restoUqId=" + FenviZaWaitApplication.getInstance().resid
                val validate_coupon_request = FenviZaJsonObjectRequest(Request.Method.GET, validateCoupon_url, null,
                    { response ->
                        mView.findViewById<TextView>(R.id.coupon_response_text).visibility = View.VISIBLE
                        // A resultCode of 1 is success and 0 is failure. A missing resultCode
                        // reads as 0 through optInt, so it takes the failure branch with an empty
                        // message. Any other value leaves the earlier text in place.
                        try {
                            val jsonObject = JSONObject(response.toString())
                            if (jsonObject.optInt("resultCode") == 1) {
                                ToastHelper.showSuccessToast(mActivity, jsonObject.optString("clientMessage"))
                                mView.findViewById<TextView>(R.id.coupon_response_text).text = jsonObject.optString("clientMessage")
                                mView.findViewById<TextView>(R.id.coupon_response_text).setTextColor(mActivity.resources.getColor(R.color.dark_green))
                                // After a success validate is hidden and cancel becomes close, so
                                // the same code cannot be sent again until it is edited.
                                mView.findViewById<TextView>(R.id.validate).visibility = View.GONE
                                mView.findViewById<TextView>(R.id.cancel).text = mActivity.resources.getString(R.string.close)
                                val keyboardUtils = KeyboardUtils()
                                keyboardUtils.hideKeyBoard(mView.findViewById<EditText>(R.id.coupon_code))
                            } else if (jsonObject.optInt("resultCode") == 0) {
                                ToastHelper.showFailToast(mActivity, jsonObject.optString("clientMessage"))
                                mView.findViewById<TextView>(R.id.coupon_response_text).text = jsonObject.optString("clientMessage")
                                mView.findViewById<TextView>(R.id.coupon_response_text).setTextColor(mActivity.resources.getColor(R.color.red_900))
                            }
                        } catch (e: JSONException) {
                            Log.e("Exception", e.toString())
                        }
                    }, { error ->
                    ToastHelper.showFailToast(mActivity, mActivity.resources.getString(R.string.coupon_error))
                    // Network or HTTP errors show a generic toast and hide the message area, so no
                    // server text is shown.
                    mView.findViewById<TextView>(R.id.coupon_response_text).visibility = View.GONE
                })
                // The request is only queued here and onClick returns at once; the callbacks above
                // run later, when the response arrives.
                FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(validate_coupon_request)
            }
            com.app.inrestoreserveind.R.id.cancel -> {
                // The keyboard is hidden before dismiss; onDismiss hides it again so that other
                // ways of closing also close the keyboard.
                val keyboardUtils = KeyboardUtils()
                keyboardUtils.hideKeyBoard(mView.findViewById<EditText>(R.id.coupon_code))
                dismiss()
            }

        }
    }

    /**
     * Runs on every dismissal, including the back key, since touches outside the dialog do not
     * cancel it.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        val keyboardUtils = KeyboardUtils()
        keyboardUtils.hideKeyBoard(mView.findViewById<EditText>(R.id.coupon_code))
    }

}
