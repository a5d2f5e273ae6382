/*
 * Abstract base for bottom-sheet dialogs that inflates a shared layout: title bar, content frame,
 * positive and negative buttons, and a close icon. onViewCreated calls the subclass's onShow,
 * which is expected to fill the frame through addContent; that call is also what wires the
 * positive button. The fragment is also a coroutine scope on the main dispatcher, tied to a job
 * cancelled on dismiss and on destroy. It cannot be cancelled by back or outside touches, takes a
 * fixed width on tablets, and forwards activity and permission results to empty open hooks.
 */
package com.app.inreswait.admin.baseriblet

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.app.inrestowait.R
import com.app.inreswait.admin.keyboard.KeyboardUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

@SuppressLint("ParcelCreator")
abstract class ReserveBottomDialog : BottomSheetDialogFragment(), CoroutineScope {

    /**
     * Once dismiss or onDestroy cancels this job, anything launched in this scope afterwards never runs.
     */
    private val job = Job()
    /**
     * A fresh context is built on each access, but it always carries the same job, so cancellation
     * applies to everything launched here.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    /**
     * Button-layout modes; this class never reads them itself, and the alert helper passes
     * POSITIVE_NEGATIVE.
     */
    companion object {
        const val SINGLE_POSITIVE = 0
        const val POSITIVE_NEGATIVE = 1
        const val SINGLE_NEGATIVE = 2
        const val NO_BUTTONS = 3
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogInterface = super.onCreateDialog(savedInstanceState)
        // The navigation-bar background is only applied on API 27 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setWhiteNavigationBar(dialogInterface)
        }
        return dialogInterface
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.reserve_bottom_dialog, container, false)
    }

    abstract fun onShow()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before onCreateDialog, so the theme is in place when the
        // dialog is built. Turning off isCancelable leaves the buttons and close icon as the only
        // ways to close the sheet.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        isCancelable = false

    }

    /**
     * On tablets the window gets a fixed width and wraps its height. Phones keep the default sheet
     * size.
     */
    override fun onResume() {
        super.onResume()
        if (resources.getBoolean(R.bool.is_tablet)) {
            val dialog = dialog!!
            val window = dialog.window!!
            val params = window.attributes
            params.width = resources.getDimensionPixelSize(R.dimen.reserve_bottom_dialog_width)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the listeners below are attached but after the view exists, so subclasses
        // can call addContent here.
        onShow()
        // Both touch listeners return false, so they only hide the keyboard on ACTION_DOWN and the
        // touch still reaches the views beneath.
        requireView().findViewById<FrameLayout>(R.id.cost)
                .setOnTouchListener { mView: View, event: MotionEvent ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            KeyboardUtils().hideKeyBoard(mView)
                        }
                    }
                    false
                }
        requireView().findViewById<RelativeLayout>(R.id.title_bar)
                .setOnTouchListener { mView: View, event: MotionEvent ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            KeyboardUtils().hideKeyBoard(mView)
                        }
                    }
                    false
                }

        // The close icon calls dismiss directly and bypasses onNegativeButtonClicked.
        requireView().findViewById<AppCompatImageView>(R.id.cancel_action).setOnClickListener {
            dismiss()
        }

        // Only the negative button is wired here; the positive button stays inert until addContent
        // runs.
        requireView().findViewById<TextView>(R.id.negative_button).setOnClickListener {
            onNegativeButtonClicked()
        }
    }

    /**
     * Layers an unfilled drawable with a black rectangle inset from the top by the full display
     * height reported by getMetrics. Black therefore shows only below that height. For example,
     * with heightPixels 1920, black starts at y=1920, behind the navigation bar.
     */
    private fun setWhiteNavigationBar(dialog: Dialog?) {
        val window = dialog?.window
        if (window != null) {
            val dm = DisplayMetrics()
            @Suppress("DEPRECATION")
            val windowManager = window.windowManager
            windowManager.defaultDisplay.getMetrics(dm)

            val background = GradientDrawable()
            val navigationBarDrawable = GradientDrawable()
            navigationBarDrawable.shape = GradientDrawable.RECTANGLE
            navigationBarDrawable.setColor(Color.BLACK)

            val layers = arrayOf<Drawable>(background, navigationBarDrawable)

            val windowBackground = LayerDrawable(layers)
            windowBackground.setLayerInsetTop(1, dm.heightPixels)

            window.setBackgroundDrawable(windowBackground)
        }
    }

    /**
     * Each call adds another child to the frame, so repeated calls stack views. A null title hides
     * the whole title bar, and a null secondaryTitle leaves that text view unchanged.
     */
    internal fun addContent(view: View, title: String?, secondaryTitle: String?) {
        requireView().findViewById<FrameLayout>(R.id.cost).addView(view)

        if (title == null) {
            requireView().findViewById<RelativeLayout>(R.id.title_bar).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.title).text = title
        }

        if (secondaryTitle != null) {
            requireView().findViewById<TextView>(R.id.title_secondary).text = secondaryTitle
        }

        requireView().findViewById<TextView>(R.id.positive_button).setOnClickListener {
            onPositiveButtonClicked()
        }
    }

    /**
     * The job is cancelled before the fragment is dismissed, so scope work stops even if onDestroy
     * comes later.
     */
    override fun dismiss() {
        job.cancel()
        super.dismiss()
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    open fun onPositiveButtonClicked() {
        dismiss()
    }

    open fun onNegativeButtonClicked() {
        dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onDialogResult(requestCode, resultCode, data)
    }

    /**
     * Results go only to onPermissionResult; super is not called.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        onPermissionResult(requestCode, permissions, grantResults)
    }

    /**
     * Empty by default; subclasses override these hooks to handle results.
     */
    open fun onDialogResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    open fun onPermissionResult(
            requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
    }

}
