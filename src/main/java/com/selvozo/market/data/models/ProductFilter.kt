/*
 * Holds the product list filter (keyword, name, brand, parent and category ids) and passes it
 * between Android components as a Parcelable.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable

import name.zeno.android.common.annotations.DataClass

@DataClass
data class ProductFilter(
        var keyword: String? = null,
        var name: String? = null,
        var brandID: Long? = null,
        var parentID: Long? = null,
        var cateIds: ArrayList<Long?>? = null
) : Parcelable {
    /**
     * Reads fields in writeToParcel's order; readValue restores each nullable id, null included.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readValue(Long::class.java.classLoader) as? Long,
            source.readValue(Long::class.java.classLoader) as? Long,
            ArrayList<Long?>().apply { source.readList(this, Long::class.java.classLoader) }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(keyword)
        writeString(name)
        writeValue(brandID)
        writeValue(parentID)
        // A null cateIds is written as a marker, but the constructor reads into a fresh list, so
        // it comes back empty rather than null.
        writeList(cateIds)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductFilter> = object : Parcelable.Creator<ProductFilter> {
            override fun createFromParcel(source: Parcel): ProductFilter = ProductFilter(source)
            override fun newArray(size: Int): Array<ProductFilter?> = arrayOfNulls(size)
        }
    }
}
