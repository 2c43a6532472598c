/*
 * Parcelable for sign input: an Int signType plus optional signValue and mobile. It is a plain
 * class, so unlike the data classes beside it, it has no generated equals, hashCode or copy.
 */
package com.selvozo.market.presenter.intentdata

import android.os.Parcel
import android.os.Parcelable

class SignData(
        var signType: Int = 0,
        var signValue: String? = null,
        val mobile: String? = null
) : Parcelable {

    /**
     * The read order must match writeToParcel: Int first, then signValue, then mobile.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    /**
     * Writes signType, signValue and mobile in this order, which is the order the Parcel
     * constructor reads them back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(signType)
        writeString(signValue)
        writeString(mobile)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SignData> = object : Parcelable.Creator<SignData> {
            override fun createFromParcel(source: Parcel): SignData = SignData(source)
            override fun newArray(size: Int): Array<SignData?> = arrayOfNulls(size)
        }
    }
}
