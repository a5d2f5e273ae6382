/*
 * Holds an alert's title, message, two button labels and button layout code, and writes them into
 * a Parcel so they can travel inside a fragment Bundle. The Parcel constructor must read the
 * fields in the same order that writeToParcel writes them, or the values land in the wrong fields.
 */
package com.app.inreswait.admin.baseriblet

import android.os.Parcel
import android.os.Parcelable

class DialogData(var title: String? = "", var desc: String? = "", var posText: String? = "", var negText: String? = "",
                 var buttons: Int = 0) : Parcelable {
    /**
     * Fields may be null because readString can return null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(desc)
        parcel.writeString(posText)
        parcel.writeString(negText)
        parcel.writeInt(buttons)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this object by the name CREATOR when it rebuilds instances.
     */
    companion object CREATOR : Parcelable.Creator<DialogData> {
        override fun createFromParcel(parcel: Parcel): DialogData {
            return DialogData(parcel)
        }

        override fun newArray(size: Int): Array<DialogData?> {
            return arrayOfNulls(size)
        }
    }

}
