/*
 * Models a named attribute that can nest child attributes and hold one selected attribute, and
 * passes the whole tree between Android components as a Parcelable, recursing through CREATOR for
 * both children and selected.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable

import name.zeno.android.common.annotations.DataClass

@DataClass
data class ProductAttrs(
        var id: Long,
        var name: String,
        var children: List<ProductAttrs>?,
        var selected: ProductAttrs? = null
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them: id, name, children, selected.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.createTypedArrayList(CREATOR),
            source.readParcelable<ProductAttrs>(ProductAttrs::class.java.classLoader)
    )


    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
        // A null children list is written as a marker and read back as null.
        writeTypedList(children)
        writeParcelable(selected, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductAttrs> = object : Parcelable.Creator<ProductAttrs> {
            override fun createFromParcel(source: Parcel): ProductAttrs = ProductAttrs(source)
            override fun newArray(size: Int): Array<ProductAttrs?> = arrayOfNulls(size)
        }
    }
}
