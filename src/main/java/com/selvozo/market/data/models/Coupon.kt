/*
 * Describes a coupon with its number, password, face value and total price, read from JSON by
 * fastjson and passed between Android components as a Parcel. The JSONField annotations map the
 * snake_case keys onto no and faceValue. The Parcel constructor must read the five fields in the
 * same order that writeToParcel writes them.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import name.zeno.android.common.annotations.DataClass

@DataClass
data class Coupon(
    var id: Long = 0L, @field:JSONField(name = "coupon_no") var no: String = "",
    var password: String = "", @field:JSONField(name = "face_value") var faceValue: Double = 0.0,
    var totalPrice: Double = 0.0
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString(),
        source.readString(),
        source.readDouble(),
        source.readDouble()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(no)
        writeString(password)
        writeDouble(faceValue)
        writeDouble(totalPrice)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Coupon> = object : Parcelable.Creator<Coupon> {
            override fun createFromParcel(source: Parcel): Coupon = Coupon(source)
            override fun newArray(size: Int): Array<Coupon?> = arrayOfNulls(size)
        }
    }
}
