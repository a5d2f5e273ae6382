/*
 * Room entity for a tag, keyed by _id and typed as customer or reservation tag.
 */
package com.app.inreswait.roomdatabase.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity
data class Tag(
        var companyGroupId: String = "",

        @PrimaryKey
        var _id: String = "",

        var tagName: String = "",

        var tagType: Int = 1,

        var v: Int = 0
) {
    @Ignore
    var selected = false

    @Ignore
    var blockSelection = false


    companion object {
        /**
         * The tagType default of 1 equals CUSTOMER_TAG.
         */
        const val CUSTOMER_TAG = 1
        const val RSRV_TAG = 2
    }

}
