/*
 * Each hook runs at its own stage. onCreate picks the sheet theme before any dialog exists.
 * onCreateDialog arranges for the sheet to open fully once the dialog is shown. onResume resizes
 * the dialog window on tablet layouts each time the fragment resumes.
 */
package com.app.inreswait.admin.common

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.app.inrestowait.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base bottom sheet for fragments that inflate their own content. The sheet opens fully expanded
 * (it never stops half-way), and on tablets it takes the bottom-dialog width.
 */
open class ReserveBottomDialogFragment : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here, before onCreateDialog builds the dialog, so the dialog is created
        // with this theme.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet container can be looked up only once the dialog is shown, so the work waits
        // for the show listener; if no sheet is found, the default behavior stays.
        dialog.setOnShowListener {
            val sheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            if (sheet != null) {
                val behavior = BottomSheetBehavior.from<View>(sheet)
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    override fun onResume() {
        super.onResume()
        if (resources.getBoolean(R.bool.is_tablet)) {
            dialog?.window?.let { window ->
                val params = window.attributes
                params.width = resources.getDimensionPixelSize(R.dimen.reserve_bottom_dialog_width)
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Assigning the attributes back is what applies the new size to the window.
                window.attributes = params
            }
        }
    }
}
