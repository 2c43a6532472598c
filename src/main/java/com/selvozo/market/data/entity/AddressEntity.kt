/*
 * Stores a contact address as a LitePal row and also passes it between Android components as a
 * Parcelable. Each save stamps updatedAt with the current time. The Parcel constructor reads the
 * seven fields in exactly the order writeToParcel writes them.
 */
package com.selvozo.market.data.entity

import android.os.Parcel
import android.os.Parcelable

import org.litepal.crud.DataSupport

class AddressEntity(
        var id: Int = 0,
        var name: String? = null,
        var phone: String? = null,
        var mobile: String? = null,
        var region: String? = null,
        var address: String? = null,
        var updatedAt: Long = 0)
    : DataSupport(), Parcelable {

    /**
     * Must read in the same order writeToParcel writes; reordering either side misaligns every
     * later field.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readLong()
    )

    /**
     * The timestamp is set before the write, so it stays updated even when super.save() returns
     * false.
     */
    @Synchronized override fun save(): Boolean {
        updatedAt = System.currentTimeMillis()
        return super.save()
    }


    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        writeString(phone)
        writeString(mobile)
        writeString(region)
        writeString(address)
        writeLong(updatedAt)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which Android's Parcelable lookup
         * requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AddressEntity> = object : Parcelable.Creator<AddressEntity> {
            override fun createFromParcel(source: Parcel): AddressEntity = AddressEntity(source)
            override fun newArray(size: Int): Array<AddressEntity?> = arrayOfNulls(size)
        }
    }
}
