/*
 * Room entity for a guest identity, keyed by phone number and restaurant id.
 */
package com.app.inreswait.roomdatabase.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import java.io.Serializable

/**
 * The composite key lets one phone number have one row per restId.
 */
@Entity(tableName = "CustomerIdentityInfo", primaryKeys = ["guestphoneno", "restId"], indices = [Index(value = ["guestphoneno", "restId"], unique = true)])
class CustomerIdentity : Serializable {

    var countrycode = ""

    var guestphoneno = ""

    var guestname: String? = ""

    var restId = ""

    var memshipNo = ""

    var localPath = ""

    /**
     * Flattens itype and url into columns of this table.
     */
    @Embedded
    var identity = Identity()

    /**
     * New rows start as SYNCED (1), and only rows set to SYNC_DIRTY (0) match RestDao's unsynced
     * queries.
     */
    var synced = SYNCED

    var ageGrp: String? = ""

    var companyGroupId=""

    companion object {
        const val SYNC_DIRTY = 0
        const val SYNCED = 1
    }

}
