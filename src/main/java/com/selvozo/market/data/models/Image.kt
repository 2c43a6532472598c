/*
 * Pairs an image reference with a scaling ratio and is passed between components as a Parcelable
 * whose constructor and writeToParcel use the same field order.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable

import name.zeno.android.common.annotations.DataClass

@DataClass
data class Image(
        var img: String = "",
        var scaling: Float = .5f
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Image> = object : Parcelable.Creator<Image> {
            override fun createFromParcel(source: Parcel): Image = Image(source)
            override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
        }
    }

    constructor(source: Parcel) : this(
            source.readString(),
            source.readFloat()
    )

    override fun describeContents() = 0

    /**
     * Divides width by scaling, truncates the result, then adds 2, so with the default 0.5 a width
     * of 300 gives 602.
     */
    fun height(width: Int): Int {
        return (width / scaling).toInt() + 2
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(img)
        dest.writeFloat(scaling)
    }
}
