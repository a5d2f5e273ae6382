/*
 * Suspends while the form's tag view model reads tags from the database.
 */
package com.app.inreswait.admin.walkin.walkinform.view

import com.app.inreswait.roomdatabase.entity.Tag

internal suspend fun AddUserBaseUI.loadTagsFromDb(): List<Tag> {
    return mTagViewModel.getTagsFromDB()
}
