/*
 * Shows a dialog where staff enter a number of points to redeem for a customer whose phone, name
 * and email the caller supplies through setData. The Redeem button checks the input and the
 * network, then posts the points, customer details and a restaurant id from shared preferences to
 * the server's redeemPoints endpoint. The reply is shown in a status line inside the dialog and
 * also as a toast. On success, Redeem is hidden and Cancel becomes Close. Typing in the points
 * field afterwards brings the dialog back to its entry state.
 */
package com.app.inreswait.admin.common.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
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
import com.android.volley.Response
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.ThemeUtils
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.inputforms.FormUtils
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own click listener for both buttons and as its own dismiss listener, so all view
 * wiring stays inside this class.
 */
public class RedeemDialog(private val mActivity: Activity) : Dialog(mActivity),
    View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * The inflated layout, assigned in onCreate; every later findViewById call goes through it.
     */
    private lateinit var mView: View
    /**
     * The three customer fields are lateinit and are assigned only by setData, so setData must run
     * before a Redeem click or reading them throws.
     */
    private lateinit var mCustomerName: String
    private lateinit var mCustomerEmail: String
    private lateinit var mPhoneNumber: String

    /**
     * Builds the content once when the dialog is first created, which is during show(), not at
     * construction.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent because the dialog window becomes its container in
        // setContentView.
        mView = LayoutInflater.from(mActivity).inflate(R.layout.redeem_dialog_layout, null)
        // Android requires window features to be requested before content is set, so this has to
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)
        super.setContentView(mView)

        // Views are styled before listeners are attached; both depend on mView already being set.
        initializeViews()
        initializeListeners()
    }

    /**
     * Stores the customer identity that is sent with the redeem request; it does not update any
     * view.
     */
    fun setData(phNo: String, name: String, email: String) {
        mPhoneNumber = phNo
        mCustomerName = name
        mCustomerEmail = email
    }

    /**
     * Applies theme drawables to the title and content area, choosing a variant by the tablet
     * boolean resource, then focuses the points field.
     */
    private fun initializeViews() {
        val dialogTitle: TextView = mView.findViewById<TextView>(R.id.dialog_title)
        val themeUtils = ThemeUtils(mActivity)
        dialogTitle.setBackgroundDrawable(
            themeUtils.getDialogTitleDrawable(
                mActivity.resources.getBoolean(
                    R.bool.is_tablet
                )
            )
        )
        val contentLayout: LinearLayout = mView.findViewById<LinearLayout>(R.id.redeem_content_layout)
        contentLayout.setBackgroundDrawable(
            themeUtils.getBottomRoundedForegroundDrawable(
                mActivity.resources.getBoolean(
                    R.bool.is_tablet
                )
            )
        )
        // Focuses the points field and asks for the keyboard so staff can type right away.
        mView.findViewById<EditText>(R.id.redeem_points).requestFocus()
        FormUtils.forceKeyboard(mView.findViewById<EditText>(R.id.redeem_points), false)
    }

    private fun initializeListeners() {
        val redeem: TextView = mView.findViewById<TextView>(R.id.redeem)
        redeem.setOnClickListener(this)
        val cancel: TextView = mView.findViewById<TextView>(R.id.cancel)
        cancel.setOnClickListener(this)
        // Registering itself means every way of closing the dialog reaches onDismiss.
        this.setOnDismissListener(this)
        val redeemPoints: EditText = mView.findViewById<EditText>(R.id.redeem_points)
        redeemPoints.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Any edit hides the previous result, shows Redeem again and puts the Cancel label
            // back, so a new amount can be sent after a success.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (mView.findViewById<TextView>(R.id.redeem_response_text).isShown) {
                    mView.findViewById<TextView>(R.id.redeem_response_text).setVisibility(
                        View.GONE
                    )
                }
                mView.findViewById<TextView>(R.id.redeem).setVisibility(View.VISIBLE)
                mView.findViewById<TextView>(R.id.cancel).setText(
                    mActivity.resources.getString(R.string.cancel)
                )
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * Window attributes are changed after super.show() so they override the defaults set while the
     * dialog is shown.
     */
    override fun show() {
        super.show()
        val lp = WindowManager.LayoutParams()
        // The transparent background lets the rounded theme drawables show without a rectangular
        // window frame behind them.
        this.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.copyFrom(this.getWindow()?.getAttributes())
        // Width comes from an integer resource in pixels, so it can differ per device
        // configuration; height wraps the content.
        lp.width = mActivity.resources.getInteger(R.integer.redeem_dialog_width)
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        lp.dimAmount = 0.70f
        // Asks for the keyboard to be visible when the window gains focus, in addition to the
        // forceKeyboard call.
        this.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        this.getWindow()?.setAttributes(lp)
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            com.app.inrestoreserveind.R.id.redeem -> {
                // Clears the old result before a new attempt, so a stale message never stays next
                // to a pending request.
                mView.findViewById<TextView>(R.id.redeem_response_text).visibility = View.GONE
                val pointsString = mView.findViewById<EditText>(R.id.redeem_points).text.toString()
                // Only an empty field is rejected here; the text is sent as typed, and any other
                // check is left to the server.
                if (pointsString.isEmpty()) {
                    ToastHelper.showFailToast(
                        mActivity,
                        mActivity.resources.getString(R.string.redeem_empty)
                    )
                    return
                }

                if (!InResturantUtility.isNetworkAvailable()) {
                    ToastHelper.showFailToast(
                        mActivity,
                        mActivity.resources.getString(R.string.internet_error)
                    )
                    return
                }
                // The endpoint is built from the request manager's shared server URL.
                val url =
                    FenviZaNetworkRequestManager.serverURL + "/admin/redeemPoints"
                val parameters = JSONObject()
                parameters.put("points", pointsString)
                parameters.put("phNo", mPhoneNumber)
                parameters.put("name", mCustomerName)
                parameters.put("email", mCustomerEmail)

                // The restaurant id is read from shared preferences on each click, not cached in
                // the dialog.
                parameters.put(
                    "restoUqId",
                    FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
                        InRestaurantCommonResultData.GUEST_PREF_RESID
                    )
                )
                // The result line is made visible first and then filled by branch, so an
                // unparseable reply leaves it visible with its earlier text.
                val jsonObjectRequest: FenviZaJsonObjectRequest = FenviZaJsonObjectRequest(
                    Request.Method.POST,
                    url,
                    parameters,
                    Response.Listener<JSONObject> { response ->
                        mView.findViewById<TextView>(R.id.redeem_response_text).visibility =
                            View.VISIBLE
                        try {
                            // The reply is parsed again from its string form so that JSONException
                            // is handled by the catch below.
                            val jsonObject = JSONObject(response.toString())
                            // resultCode 1 means success, 0 means a failure with a message; any
                            // other code changes nothing except the visibility already set above.
                            if (jsonObject.optInt("resultCode") == 1) {
                                // success
                                val clientMessage = jsonObject.optString("clientMessage")
                                // Replaces the stored web currency text with the app's currency
                                // symbol, matching case exactly. For example, with a stored "USD"
                                // and symbol "$", "Redeemed 50 USD" becomes "Redeemed 50 $".
                                val editedText = clientMessage.replace(
                                    FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
                                        InRestaurantCommonResultData.WEB_CURRENCY_PREF
                                    ), FenviZaWaitApplication.getInstance()
                                        .currencySymbol, false
                                )
                                ToastHelper.showSuccessToast(mActivity, editedText)
                                mView.findViewById<TextView>(R.id.redeem_response_text)
                                    .setText(editedText)
                                mView.findViewById<TextView>(R.id.redeem_response_text)
                                    .setTextColor(mActivity.resources.getColor(R.color.dark_green))
                                // After success the same request cannot be sent again until the
                                // points text changes.
                                mView.findViewById<TextView>(R.id.redeem).visibility = View.GONE
                                mView.findViewById<TextView>(R.id.cancel).setText(
                                    mActivity.resources.getString(R.string.close)
                                )
                            } else if (jsonObject.optInt("resultCode") == 0) {
                                // The server's own message is shown in red both as a toast and in
                                // the dialog, and Redeem stays available for a retry.
                                ToastHelper.showFailToast(
                                    mActivity,
                                    jsonObject.optString("clientMessage")
                                )
                                mView.findViewById<TextView>(R.id.redeem_response_text)
                                    .setText(jsonObject.optString("clientMessage"))
                                mView.findViewById<TextView>(R.id.redeem_response_text)
                                    .setTextColor(mActivity.resources.getColor(R.color.red_900))
                            }
                        } catch (e: JSONException) {
                            Log.e("Exception", e.toString())
                        }
                    }, Response.ErrorListener {
                        // Network or server errors show a generic message and hide the result line
                        // that was made visible on click.
                        ToastHelper.showFailToast(
                            mActivity,
                            mActivity.resources.getString(R.string.redeem_error)
                        )
                        mView.findViewById<TextView>(R.id.redeem_response_text).visibility =
                            View.GONE
                    })
                FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsonObjectRequest)
            }

            com.app.inrestoreserveind.R.id.cancel -> {
                // Dismissing leads to onDismiss, which closes the keyboard.
                dismiss()
            }
        }

    }

    /**
     * Hides the soft keyboard that was forced open, so it does not stay on screen over the
     * activity after the dialog closes.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        FormUtils.hideSoftKeyboard(mView)
    }

}
