/*
 * Room DAO that reads, bulk-replaces and clears the Tag table.
 */
package com.app.inreswait.roomdatabase.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.app.inreswait.roomdatabase.entity.Tag

@Dao
interface TagDao {
    @Query("SELECT * FROM Tag")
    fun getAllTags(): List<Tag>

    /**
     * REPLACE overwrites any existing row with the same _id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<Tag>)

    @Query("DELETE FROM Tag")
    fun deleteAllTags()
}
