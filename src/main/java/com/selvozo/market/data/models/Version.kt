/*
 * Holds one update record and makes it parcelable so it can pass between Android components. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, and CREATOR
 * routes unparcelling through that constructor. forceUpdate decides from min_version and
 * invalid_versions whether an update is forced.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable

import name.zeno.android.common.annotations.DataClass

@DataClass
data class Version(
        // √ 设备类型
        var platform: Int = 0,
        // √ 验证状态
        var on_verify: Int = 0,
        // √ 版本 code
        var version_code: Int = 0,
        // √ 版本号
        var version_name: String? = null,
        // √ 下载地址
        var version_url: String? = null,
        // √ 可用状态 0 可用，大于 0 不可用
        var invalid: Int = 0,
        // √ 更新标题
        var version_title: String? = null,
        // √ 介绍
        var version_info: String? = null,

        // √ 强制更新
        var min_version: Int = 0,
        var invalid_versions: List<Int>? = null
) : Parcelable {
    /**
     * Reads must follow writeToParcel field for field, since reordering either side shifts every
     * later value. The list is read into a fresh ArrayList, so a null list unparcels as empty.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readInt(),
            ArrayList<Int>().apply { source.readList(this, Int::class.java.classLoader) }
    )

    // 当前安装的版本低于最低版本或在失效版本列表中时需要强制更新
    fun forceUpdate(): Boolean {
        // The check is strictly greater: a min_version of 20171101 forces an update, but 20171031
        // itself does not.
        if (20171031 < min_version) {
            return true
        }
        // A null list forces nothing, and any exact match with 20171031 returns true.
        invalid_versions?.forEach {
            if (20171031 == it) {
                return true
            }
        }
        return false
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(platform)
        dest.writeInt(on_verify)
        dest.writeInt(version_code)
        dest.writeString(version_name)
        dest.writeString(version_url)
        dest.writeInt(invalid)
        dest.writeString(version_title)
        dest.writeString(version_info)
        dest.writeInt(min_version)
        dest.writeList(invalid_versions)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Version> = object : Parcelable.Creator<Version> {
            override fun createFromParcel(source: Parcel): Version = Version(source)
            override fun newArray(size: Int): Array<Version?> = arrayOfNulls(size)
        }
    }
}
