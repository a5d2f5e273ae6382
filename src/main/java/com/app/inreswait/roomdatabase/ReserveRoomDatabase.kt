/*
 * Declares the Room database over five tables and stores PermissionMenu lists through
 * OutletInfoConverter. It exposes three DAOs. The companion passes a builder lambda to
 * SingletonHolder, which receives a Context to open "ReserveRoom.db".
 */
package com.app.inreswait.roomdatabase

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.app.inreswait.roomdatabase.converters.OutletInfoConverter
import com.app.inreswait.roomdatabase.dao.RestDao
import com.app.inreswait.roomdatabase.dao.RestaurantListsDao
import com.app.inreswait.roomdatabase.dao.TagDao
import com.app.inreswait.roomdatabase.entity.CustomerIdentity
import com.app.inreswait.roomdatabase.entity.Tag
import com.app.inreswait.roomdatabase.util.SingletonHolder
import com.fenviza.feedback.database.roomentity.Employee
import com.fenviza.feedback.database.roomentity.OutletInfo
import com.fenviza.feedback.database.roomentity.Restaurant

/**
 * Raising version without a matching Migration takes the destructive fallback, so every table is
 * wiped, including CustomerIdentity rows still at synced 0 that were never uploaded.
 */
@Database(entities = [OutletInfo::class, Employee::class, Restaurant::class, CustomerIdentity::class, Tag::class], version = 30, exportSchema = false)
@TypeConverters(OutletInfoConverter::class)
abstract class ReserveRoomDatabase : RoomDatabase() {

    abstract fun restDao(): RestDao
    abstract fun restaurantListsDao(): RestaurantListsDao
    abstract fun tagDao(): TagDao

   /**
    * Building from applicationContext keeps the database from holding on to an Activity passed in
    * as the Context.
    */
   companion object : SingletonHolder<ReserveRoomDatabase, Context>({
       // Wipes and rebuilds instead of migrating when no Migration is defined.
       Room.databaseBuilder(it.applicationContext, ReserveRoomDatabase::class.java, "ReserveRoom.db")
               .fallbackToDestructiveMigration()
               .build()
   })

}
