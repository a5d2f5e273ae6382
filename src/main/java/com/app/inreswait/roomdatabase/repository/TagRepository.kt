package com.app.inreswait.roomdatabase.repository

import android.app.Application
import com.android.volley.Request
import com.android.volley.Response
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager
import com.app.inreswait.admin.tools.NetworkTools
import com.app.inreswait.roomdatabase.ReserveRoomDatabase
import com.app.inreswait.roomdatabase.dao.TagDao
import com.app.inreswait.roomdatabase.data.TagsList
import com.app.inreswait.roomdatabase.entity.Tag
import com.google.gson.Gson
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Customer and reservation tags of the company group. The server's lists replace the local Tag
 * table as a whole; the forms read the table.
 */
class TagRepository(private val application: Application) : BaseRepository() {

    private val mTagDao: TagDao = ReserveRoomDatabase.getInstance(application).tagDao()

    /**
     * GET /api/getTags?companyGroupId=… answers {status: 1, data: [{_id: tag type, name: [tag,
     * …]}, …]}, where the type is Tag.CUSTOMER_TAG or Tag.RSRV_TAG. Does nothing when offline.
     */
    fun getTagsFromServer(activity: ReserveActivity) {
        if (!NetworkTools.isNetworkConnected()) return

        val companyGroupId = FenviZaWaitApplication.getInstance().cmpGrpId ?: ""
        val url = FenviZaNetworkRequestManager.serverURL + API_GET_TAGS + "?companyGroupId=" + companyGroupId

        val request = FenviZaJsonObjectRequest(Request.Method.GET, url, null,
            Response.Listener<JSONObject> { response ->
                if (response.optInt("status") != 1) return@Listener
                val data = response.optJSONArray("data") ?: return@Listener
                val lists = Gson().fromJson(data.toString(), Array<TagsList>::class.java) ?: return@Listener
                val tags = ArrayList<Tag>()
                lists.filterNotNull().forEach { list ->
                    // Gson may leave the list or its entries null although the types say otherwise.
                    list.name.orEmpty().filter { !it.isNullOrEmpty() }.distinct().forEach { name ->
                        tags.add(Tag(companyGroupId, list._id.toString() + "_" + name, name, list._id, 0))
                    }
                }
                bgScope.launch {
                    ReserveRoomDatabase.getInstance(application).runInTransaction(Runnable {
                        mTagDao.deleteAllTags()
                        mTagDao.insert(tags)
                    })
                }
            }, Response.ErrorListener { error ->
                handleVolleyErrorResponse(error, activity)
            })
        FenviZaNetworkRequestManager.getInstance(activity).sendRequest(request)
    }

    /**
     * Reads the Tag table on the calling thread, which must not be the main thread.
     */
    fun getTagsFromDB(): List<Tag> {
        return mTagDao.getAllTags()
    }

    companion object {
        private const val API_GET_TAGS = "/api/getTags"
    }
}
