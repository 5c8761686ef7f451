/*
 * Parcelable page state holding one flag, isFirstOpen, false by default; writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.soldador.specialcourse.bean

import android.os.Parcel
import android.os.Parcelable

class ProseminarPageStateData(var isFirstOpen : Boolean = false ) : Parcelable {
    /**
     * Any nonzero byte reads back as true, while writeToParcel only writes 1 or 0.
     */
    constructor(parcel: Parcel) : this(parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isFirstOpen) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProseminarPageStateData> {
        override fun createFromParcel(parcel: Parcel): ProseminarPageStateData {
            return ProseminarPageStateData(parcel)
        }

        override fun newArray(size: Int): Array<ProseminarPageStateData?> {
            return arrayOfNulls(size)
        }
    }

}
