/*
 * Carries a designer profile and their order count, rebuilt from a Parcel by reading the same nine
 * fields in the order writeToParcel writes them. orders_pre lets a deserializer supply the count
 * as a nested Total object, and its setter flattens that object into orderTotal. Only orderTotal
 * is parcelled or used in data-class equality.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable
import name.zeno.android.common.annotations.DataClass

@DataClass
data class Designer(
    var id: Long = 0L, var name: String? = null, var photo: String? = null,
    var nickname: String? = null, var company: String? = null, var position: String? = null,
    var abstract: String? = null, var constellation: String? = null, var orderTotal: Int = 0
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
        writeString(photo)
        writeString(nickname)
        writeString(company)
        writeString(position)
        writeString(abstract)
        writeString(constellation)
        writeInt(orderTotal)
    }

    /**
     * Shape of the nested object assigned through orders_pre. Only its orderTotal is read.
     */
    class Total{
        var orderTotal = 0
    }

    // Write-only helper: copies the nested total into orderTotal
    var orders_pre: Total?
        get() = throw IllegalAccessException("辅助字段")
        set(value) {
            // A null Total resets orderTotal to 0, while a Total whose orderTotal is 7 sets it to
            // 7.
            orderTotal = value?.orderTotal?: 0
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Designer> = object : Parcelable.Creator<Designer> {
            override fun createFromParcel(source: Parcel): Designer = Designer(source)
            override fun newArray(size: Int): Array<Designer?> = arrayOfNulls(size)
        }
    }
}
