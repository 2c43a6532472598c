/*
 * Carries a nullable title, url and data string as a parcelable value that can pass between
 * Android components.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable

import name.zeno.android.common.annotations.DataClass

@DataClass
data class WebData(val title: String? = null,
                   val url: String? = null,
                   val data: String? = null) : Parcelable {
    /**
     * Reads the three strings in the same order writeToParcel writes them. Swapping either side
     * mixes up title, url and data.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(url)
        dest.writeString(data)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WebData> = object : Parcelable.Creator<WebData> {
            // Rebuilds the object through the Parcel constructor.
            override fun createFromParcel(source: Parcel): WebData = WebData(source)
            override fun newArray(size: Int): Array<WebData?> = arrayOfNulls(size)
        }
    }
}
