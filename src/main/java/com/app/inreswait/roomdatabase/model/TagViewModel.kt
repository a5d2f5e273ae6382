/*
 * Passes tag work to TagRepository. getTagsFromServer hands the repository the activity, and
 * getTagsFromDB returns whatever tags are stored locally at that moment.
 */
package com.app.inreswait.roomdatabase.model

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.roomdatabase.entity.Tag
import com.app.inreswait.roomdatabase.repository.TagRepository

class TagViewModel(application: Application) : AndroidViewModel(application) {

    private val mRepository = TagRepository(FenviZaWaitApplication.getInstance())

    fun getTagsFromServer(activity: ReserveActivity) {
        mRepository.getTagsFromServer(activity)
    }

    /**
     * This reads the database directly rather than through a coroutine.
     */
    fun getTagsFromDB(): List<Tag> {
        return mRepository.getTagsFromDB()
    }
}
