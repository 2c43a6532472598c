/*
 * Models a tag that may hold child tags, forming a tree that is parcelled recursively; only id,
 * name and children cross the Parcel.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable
import name.zeno.android.common.annotations.DataClass

@DataClass
data class DocTag(var id: Long, var name: String, var children: List<DocTag>?) : Parcelable {

    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and the
     * Parcel, and reads false after unparcelling.
     */
    var selected: Boolean = false

    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.createTypedArrayList(CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeTypedList(children)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocTag> = object : Parcelable.Creator<DocTag> {
            override fun createFromParcel(source: Parcel): DocTag = DocTag(source)
            override fun newArray(size: Int): Array<DocTag?> = arrayOfNulls(size)
        }
    }
}
