package com.solvadex.update.bean

import android.os.Parcel
import android.os.Parcelable

/***
 * 单个模块（apk 或资源包）的版本信息
 */
data class ModuleBean(
    var packageTag: String? = null,     // 口令，android 为安装包
    var businessTag: String? = null,    // 业务标签，如 prod-tol
    var version: String? = null,        // 版本号
    var resourceVersion: Int = 0,       // 资源版本，比较新旧用
    var resourceType: Int = 0,          // 5 为 RN 资源
    var updateType: Int = 0,            // 1 为强制更新
    var url: String? = null,            // 下载地址
    var description: String? = null     // 更新说明
) : Parcelable {
    // Reads fields in the order writeToParcel writes them.
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(packageTag)
        writeString(businessTag)
        writeString(version)
        writeInt(resourceVersion)
        writeInt(resourceType)
        writeInt(updateType)
        writeString(url)
        writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModuleBean> = object : Parcelable.Creator<ModuleBean> {
            override fun createFromParcel(source: Parcel): ModuleBean = ModuleBean(source)
            override fun newArray(size: Int): Array<ModuleBean?> = arrayOfNulls(size)
        }
    }
}
