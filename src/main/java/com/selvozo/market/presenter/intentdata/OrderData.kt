/*
 * Parcelable carrier of a type code, a mobile and a keyword passed between screens. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.selvozo.market.presenter.intentdata

import android.os.Parcel
import android.os.Parcelable
import name.zeno.android.common.annotations.DataClass

@DataClass
data class OrderData(val type: Int = 0, val mobile: String? = null, var keyword: String? = null) : Parcelable {

    /**
     * Reads type, then mobile, then keyword; a null string written with writeString comes back as
     * null.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(type)
        writeString(mobile)
        writeString(keyword)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderData> = object : Parcelable.Creator<OrderData> {
            override fun createFromParcel(source: Parcel): OrderData = OrderData(source)
            override fun newArray(size: Int): Array<OrderData?> = arrayOfNulls(size)
        }
    }
}
