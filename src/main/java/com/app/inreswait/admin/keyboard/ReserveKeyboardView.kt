/*
 * Wraps the platform KeyboardView with a fixed key layout loaded from R.xml.keyboard and forwards
 * each key press to a single KeyboardListener. Each key's integer code is turned into a string
 * before it is sent, and press, release, text and swipe events are dropped. Layout and listener
 * are installed in onFinishInflate, so keys work only once the view is inflated from XML and its
 * owner has set mListener.
 */
package com.app.inreswait.admin.keyboard

import android.content.Context
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.util.AttributeSet

import com.app.inrestowait.R

class ReserveKeyboardView(context: Context, attr: AttributeSet) : KeyboardView(context, attr) {
    // you can only update preview after view is inflated and view can't inflate in constructor
    // so, use 'onFinishInflate()' callback instead of constructor
    var mListener: KeyboardListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        keyboard = Keyboard(context, R.xml.keyboard)
        // Turns off the key popups that KeyboardView shows above pressed keys.
        isPreviewEnabled = false
        setListener()
    }

    private fun setListener() {
        onKeyboardActionListener = object : OnKeyboardActionListener {
            override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
                // With no listener set the press is dropped; the code is formatted in decimal, so
                // -5 arrives as "-5".
                mListener?.let { listener ->
                    listener.onKey("$primaryCode")
                }
            }

            override fun onPress(primaryCode: Int) {

            }

            override fun onRelease(primaryCode: Int) {

            }

            override fun onText(text: CharSequence?) {
                // ignore
            }

            override fun swipeLeft() {
                // ignore
            }

            override fun swipeRight() {
                // ignore
            }

            override fun swipeDown() {
                // ignore
            }

            override fun swipeUp() {
                // ignore
            }

        }
    }

    /**
     * Receives each key as its code string, to be compared with the KEY_CODE constants below.
     */
    interface KeyboardListener {
        fun onKey(text: String)
    }
    companion object{
        private const val VOLUME = 1.0f
        /**
         * Matched against the formatted primaryCode as a string; -5 is the value of the platform
         * Keyboard.KEYCODE_DELETE.
         */
        const val KEY_CODE_DELETE = "-5"
        const val KEY_CODE_DECIMAL = "-2"
    }
}
