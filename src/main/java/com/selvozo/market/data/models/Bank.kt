/*
 * Parcelable bank card: writeToParcel writes the five fields in declaration order, the Parcel
 * constructor reads them back in that same order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable

import name.zeno.android.common.annotations.DataClass

/**
 * The buyer's bank card: deposit is the bank's name, name the card holder.
 */
@DataClass
data class Bank(
        var id: Long? = null,
        var buyerID: Long = 0,
        var deposit: String? = null,
        var cardNo: String? = null,
        var name: String? = null
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readLong(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // id is nullable, so it goes through writeValue, which also records a null; the
        // constructor reads it back with readValue and a cast to Long?.
        dest.writeValue(id)
        // Adding or reordering a field needs the same change in the Parcel constructor, or every
        // later field is read shifted.
        dest.writeLong(buyerID)
        dest.writeString(deposit)
        dest.writeString(cardNo)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Bank> = object : Parcelable.Creator<Bank> {
            override fun createFromParcel(source: Parcel): Bank = Bank(source)
            override fun newArray(size: Int): Array<Bank?> = arrayOfNulls(size)
        }
    }
}
