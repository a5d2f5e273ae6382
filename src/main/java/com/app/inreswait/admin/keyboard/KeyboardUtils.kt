/*
 * Tracks whether the soft keyboard looks open by watching layout passes of a root view, and uses
 * that flag to decide whether a close request should toggle the input method.
 * addKeyboardVisibilityListener has to be registered first, because until a layout pass sets the
 * flag it stays false and forceKeyboard with toClose does nothing.
 */
package com.app.inreswait.admin.keyboard

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager

class KeyboardUtils {
    private var isKeyboardVisible = false

    fun hideKeyBoard(v: View?) {
        v?.let { v1 ->
            val imm = v1.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides using the view's application window token; a null view skips the call
            // entirely.
            imm.hideSoftInputFromWindow(v.applicationWindowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun forceKeyboard(v: View?, toClose: Boolean) {
        v?.let { v1 ->
            val imm = v1.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (toClose) {
                if (isKeyboardVisible)
                    // Toggling only when the flag says the keyboard is shown keeps a close request
                    // from opening a hidden keyboard.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            } else
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 1)
        }
    }

    fun addKeyboardVisibilityListener(rootLayout: View) {
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            rootLayout.getWindowVisibleDisplayFrame(r)

            val screenHeight: Int = rootLayout.rootView.height

            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            val keypadHeight = screenHeight - r.bottom

            // Example: a root height of 2000 and a visible bottom of 1200 give 800, above 300, so
            // visible; a bottom of 1900 gives 100 and counts as hidden.
            if (keypadHeight > screenHeight * 0.15) {
                isKeyboardVisible = true
            } else {
                isKeyboardVisible = false
            }
        }
    }

}
