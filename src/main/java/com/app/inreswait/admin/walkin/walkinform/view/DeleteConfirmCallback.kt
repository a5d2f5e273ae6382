/*
 * On a yes, disables the delete button before calling confirmDelete; a no does nothing.
 */
package com.app.inreswait.admin.walkin.walkinform.view

class DeleteConfirmCallback(private val ui: AddUserBaseUI) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            ui.mDelete.isEnabled = false
            ui.confirmDelete()
        }
    }
}
