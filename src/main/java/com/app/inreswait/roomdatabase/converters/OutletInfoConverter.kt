/*
 * Converts lists of PermissionMenu to and from JSON text with Gson, so Room can keep them in one
 * column.
 */
package com.app.inreswait.roomdatabase.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenviza.feedback.database.roomentity.PermissionMenu

class OutletInfoConverter {
    @TypeConverter
    fun stringToObject(data: String?): List<PermissionMenu> {
        // A NULL column reads back as an empty list.
        if (data == null) {
            return emptyList();
        }
        // The TypeToken keeps the element type, so Gson builds PermissionMenu objects rather than
        // generic maps.
        val listType = object : TypeToken<List<PermissionMenu>>() {}.type

        return Gson().fromJson(data, listType)
    }

    @TypeConverter
    fun objectToString(list: List<PermissionMenu>?): String {
        return Gson().toJson(list)
    }
}
