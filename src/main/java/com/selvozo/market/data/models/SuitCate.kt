/*
 * Parcelable suit category: the four fields are written in declaration order, read back in the
 * same order by the Parcel constructor, and CREATOR builds instances through that constructor.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable

import name.zeno.android.common.annotations.DataClass

/**
 * Category of suits; parentID 0 is a top category.
 */
@DataClass
data class SuitCate(
        var id: Long = 0,
        var name: String? = null,
        var parentID: Int = 0,
        var photo: String? = null
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readInt(),
            source.readString()
    )

    override fun describeContents() = 0

    /**
     * The order here must match the reads in the Parcel constructor; id and parentID are written
     * as plain numbers, so they always carry a value, while name and photo may be null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeInt(parentID)
        dest.writeString(photo)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SuitCate> = object : Parcelable.Creator<SuitCate> {
            override fun createFromParcel(source: Parcel): SuitCate = SuitCate(source)
            override fun newArray(size: Int): Array<SuitCate?> = arrayOfNulls(size)
        }
    }
}
