/*
 * Parcelable holder for an app's module resources. writeToParcel and the Parcel constructor must
 * handle appId, platformType and modules in the same order. CREATOR rebuilds instances through
 * that constructor.
 */
package com.solvadex.update.bean

import android.os.Parcel
import android.os.Parcelable

/***
 * 模块资源数据
 */

data class ModuleResBean(
    var appId:Int = 0,         //appId
    var platformType:Int = 0,         //platformType
    var modules:List<ModuleBean> ? = null//modules
):Parcelable
               {
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.createTypedArrayList(ModuleBean.CREATOR)
    )

               override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(appId)
        writeInt(platformType)
        // A null modules list is written as a null marker, and createTypedArrayList reads it back
        // as null.
        writeTypedList<ModuleBean>(modules)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModuleResBean> = object : Parcelable.Creator<ModuleResBean> {
            override fun createFromParcel(source: Parcel): ModuleResBean = ModuleResBean(source)
            override fun newArray(size: Int): Array<ModuleResBean?> = arrayOfNulls(size)
        }
    }
}
