package com.app.inreswait.admin.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.app.inreswait.admin.FenviZaWaitApplication

class DatabaseWrapper private constructor(context: Context) {

    private val TAG = DatabaseWrapper::class.java.name

    init {
        mDatabaseHelper = DatabaseHelper(context)
        mWritableDB = mDatabaseHelper.writableDatabase
        mReadableDB = mDatabaseHelper.readableDatabase
    }

    /**
     * On a SQLException the whole batch is rolled back and null is returned. Returns null for an
     * empty array.
     */
    fun bulkInsert(tableName: String, values: Array<out ContentValues?>): LongArray? { //bulk insert
        var insertedIds: LongArray? = null
        if (values.isNotEmpty()) {
            insertedIds = LongArray(values.size)
            mWritableDB.beginTransaction()
            try {
                for (i in values.indices) {
                    insertedIds[i] = insert(tableName, values[i])
                }
                mWritableDB.setTransactionSuccessful()
            } catch (e: SQLException) {
                Log.i(TAG, "Exception in insert ::::: ${e.message}")
                insertedIds = null
            } finally {
                mWritableDB.endTransaction()
            }
        }

        return insertedIds
    }

    /**
     * A null element throws NullPointerException, which the catch does not handle; the finally
     * block still ends the transaction without success, so nothing is kept.
     */
    fun bulkInsertOrReplace(
        tableName: String,
        values: Array<out ContentValues?>
    ): LongArray? { //bulk insert
        var insertedIds: LongArray? = null
        if (values.isNotEmpty()) {
            insertedIds = LongArray(values.size)
            mWritableDB.beginTransaction()
            try {
                for (i in values.indices) {
                    insertedIds[i] =
                        insertorreplace(tableName, values[i]!!.getAsString("vLocalId"), values[i]!!)
                }
                mWritableDB.setTransactionSuccessful()
            } catch (e: SQLException) {
                Log.i(TAG, "Exception in insert ::::: ${e.message}")
            } finally {
                mWritableDB.endTransaction()
            }
        }

        return insertedIds
    }

    fun insert(tableName: String, contentValues: ContentValues?): Long { //insert or throw
        return mWritableDB.insertOrThrow(tableName, null, contentValues)
    }

    /**
     * Inserts values in the given table with on conflict REPLACE
     * @param tableName  : Name of the table to perform the operation on
     * @param id         : null column hack passed on to the insert
     * @param contentValues : data to insert into columns
     * @return row id of the inserted row, or -1 on error
     */
    fun insertorreplace(tableName: String, id: String?, contentValues: ContentValues): Long {
        return mWritableDB.insertWithOnConflict(
            tableName, id, contentValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    fun update(
        tableName: String,
        contentValues: ContentValues,
        where: String?,
        whereArgs: Array<out String?>?
    ): Int {
        return mWritableDB.update(tableName, contentValues, where, whereArgs)
    }

    fun delete(tableName: String, where: String?, whereArgs: Array<out String?>?): Long {
        return mWritableDB.delete(tableName, where, whereArgs).toLong()
    }

    fun query(
        tableName: String,
        coloumns: Array<out String?>?,
        selection: String?,
        selectionArgs: Array<out String?>?,
        orderBy: String?
    ): Cursor {
        // Reads also go through the writable handle, sharing the connection used by the
        // transactions above.
        return mWritableDB.query(tableName, coloumns, selection, selectionArgs, null, null, orderBy)
    }

    fun query(
        tableName: String,
        coloumns: Array<out String?>?,
        selection: String?,
        selectionArgs: Array<out String?>?,
        orderBy: String?,
        groupby: String?
    ): Cursor {
        return mWritableDB.query(
            tableName,
            coloumns,
            selection,
            selectionArgs,
            groupby,
            null,
            orderBy
        )
    }

    fun rawQuery(sqlString: String, selectionArgs: Array<out String?>?): Cursor {
        return mWritableDB.rawQuery(sqlString, selectionArgs)
    }

    /**
     * This method will try to update existing entry if that entry does not exist, it will insert new column
     * It will return no of rows updated if update successful or new row id if new row is inserted
     * @param tableName        : name of table to make changes
     * @param contentValues    : data to insert into columns
     * @param where            : condition for update
     * @param whereArgs        : condition arguments
     * @return no of rows inserted or new row id if new row inserted
     */
    fun insertOrUpdate(
        tableName: String,
        contentValues: ContentValues,
        where: String?,
        whereArgs: Array<out String?>?
    ): Long {
        // The result is ambiguous: 1 may mean one row updated or a new row with id 1.
        var insertedId = update(tableName, contentValues, where, whereArgs).toLong()
        // Only when no row matches the where clause; insertOrThrow then throws on failure instead
        // of returning -1.
        if (insertedId == 0L) {
            insertedId = insert(tableName, contentValues)
        }
        return insertedId
    }

    fun close() {
    }
    private object Holder {
        val INSTANCE = DatabaseWrapper(FenviZaWaitApplication.getInstance())
    }
    /**
     * These are static and set by the init block of the single instance created through Holder.
     */
    companion object {
        private lateinit var mDatabaseHelper: DatabaseHelper
        private lateinit var mWritableDB: SQLiteDatabase
        private lateinit var mReadableDB: SQLiteDatabase
        /**
         * The first getInstance call builds the instance and opens the database.
         */
        private val sInstance by lazy {
            Holder.INSTANCE
        }

        @JvmStatic
        @Synchronized
        fun getInstance(context: Any?): DatabaseWrapper {
            return sInstance
        }
    }
}
