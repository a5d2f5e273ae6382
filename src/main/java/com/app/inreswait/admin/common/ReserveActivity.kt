/*
 * Base activity that gives its subclasses several shared behaviours. It provides a main-thread
 * coroutine scope tied to its lifetime, a status bar colour read from saved preferences, and
 * keyboard dismissal when a non-text view is touched. It also chains Next/Done actions across
 * visible text fields, but that list is rebuilt only when refreshEdittexts is called, so call it
 * again after the layout or field visibility changes.
 */
package com.app.inreswait.admin.common

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.baseriblet.ReserveAlertBottomDialog

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class ReserveActivity : AppCompatActivity(), CoroutineScope {
    private val mJob = Job()

    /**
     * Coroutines launched on this scope run on the main dispatcher under mJob, so cancelling mJob
     * in onDestroy stops them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + mJob

    fun setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // The colour is applied only when the preference exists, and the stored string must be
            // a format Color.parseColor accepts, such as #RRGGBB, or it throws.
            if (null != FenviZaWaitApplication.getInstance()
                    .getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR)
            ) {
                window.statusBarColor = Color.parseColor(
                    FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
                        InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR
                    )
                )
            }
        }
    }

    /**
     * Walks the view tree recursively. Each view that is not an EditText, ViewGroups included,
     * gets a touch listener that hides the keyboard and returns false, so the touch is still
     * handled normally.
     */
    fun setupUI(view: View?) { //Set up touch listener for non-text box views to hide keyboard.
        if (view !is EditText) {
            view?.setOnTouchListener { v, event ->
                val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
                imm.hideSoftInputFromWindow(v.applicationWindowToken, 0)
                false
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView: View = view.getChildAt(i)
                setupUI(innerView)
            }
        }
    }

    fun refreshEdittexts(viewGroup: ViewGroup) {
        // Clearing first stops fields from an earlier call from being chained again.
        editTextArrayList.clear()
        getAllVisibleEdittexts(viewGroup)
        setNextFocusToEdittexts()
    }

    private fun getAllVisibleEdittexts(viewGroup: ViewGroup) {
        for (i in 0 until viewGroup.childCount) {
            val view: View = viewGroup.getChildAt(i)
            if (view is ViewGroup) {
                getAllVisibleEdittexts(view)
            } else if (view is EditText && view.getVisibility() == View.VISIBLE && viewGroup.getVisibility() == View.VISIBLE) {
                editTextArrayList.add(view)
            }
        }
    }

    private fun setNextFocusToEdittexts() {
        for (u in editTextArrayList.indices) {
            // Every field has its cursor moved to the end. The last field gets Done, and each
            // other field gets Next with forward focus set to the following field's id.
            if (u == editTextArrayList.size - 1) {
                editTextArrayList[u].setSelection(editTextArrayList[u].getText().length)
                editTextArrayList[u].setImeOptions(EditorInfo.IME_ACTION_DONE)
            } else {
                editTextArrayList[u].setSelection(editTextArrayList[u].getText().length)
                editTextArrayList[u].setImeOptions(EditorInfo.IME_ACTION_NEXT)
                editTextArrayList[u].setNextFocusForwardId(editTextArrayList[u + 1].getId())
            }
        }
    }

    fun showDialog(dialog: ReserveAlertBottomDialog, tag: String) {
        // Showing is deferred until the activity is resumed; the finishing and destroyed checks
        // skip the dialog when the activity is going away.
        lifecycleScope.launchWhenResumed {
            if (!isFinishing && !supportFragmentManager.isDestroyed)
                dialog.show(supportFragmentManager, tag)
        }
    }

    internal var editTextArrayList = ArrayList<EditText>()

    override fun attachBaseContext(newBase: Context?) { // Attach the wrapper to the base context
        // Wraps the base context with ViewPump so view inflation goes through its interceptors;
        // newBase must not be null.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase!!))
    }

    override fun onDestroy() {
        super.onDestroy()
        mJob.cancel()
    }
}
