/*
 * Holds one store of a company, with its contact details, location and distance, and moves it
 * between Android components as a Parcel. The secondary constructor reads the fields in exactly
 * the order that writeToParcel writes them. CREATOR hands that constructor to the framework. The
 * nested Company travels as its own Parcelable.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable
import name.zeno.android.common.annotations.DataClass
import name.zeno.android.util.fixed

@DataClass
data class CompanyStore(
    var id: Long, var name: String?, var address: String?,
    var tel: String?, var isCooperated: Int = 0, var distance: Int = 0,
    var lat: Double = 0.0, var lng: Double = 0.0, var company: Company? = null

) : Parcelable {
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readDouble(),
        source.readDouble(),
        source.readParcelable<Company>(Company::class.java.classLoader)
    )

    /**
     * Distances under 1000 are shown unchanged in metres, so 850 gives "850 m". A distance of 1500
     * becomes 1.5, which is passed through fixed(2) before " km" is added.
     */
    fun getDistanceString(): String {
        if (distance < 1000) {
            return "${distance} m"
        }
        val dis = (distance.toFloat() / 1000).fixed(2)
        return "${dis} km"
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
        writeString(address)
        writeString(tel)
        writeInt(isCooperated)
        writeInt(distance)
        writeDouble(lat)
        writeDouble(lng)
        writeParcelable(company, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CompanyStore> = object : Parcelable.Creator<CompanyStore> {
            override fun createFromParcel(source: Parcel): CompanyStore = CompanyStore(source)
            override fun newArray(size: Int): Array<CompanyStore?> = arrayOfNulls(size)
        }
    }
}
