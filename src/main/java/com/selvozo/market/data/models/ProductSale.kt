/*
 * Holds one product's sale record, filled from JSON by fastjson through the snake_case names
 * (buy_date with a yyyy-MM-dd format into a Long) and passed between Android components as a
 * Parcelable. CREATOR hands each parcel to the Parcel constructor, which rebuilds the object.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import name.zeno.android.common.annotations.DataClass

@DataClass
data class ProductSale(
    @field:JSONField(name = "total_fee")
    var totalFee: Double,
    @field:JSONField(name = "quality_limit")
    var qualityLimit: Int,
    @field:JSONField(name = "buy_date", format = "yyyy-MM-dd")
    var buyDate: Long,
    var sales: Int,
    var product: Product
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    constructor(source: Parcel) : this(
        source.readDouble(),
        source.readInt(),
        source.readLong(),
        source.readInt(),
        source.readParcelable<Product>(Product::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(totalFee)
        dest.writeInt(qualityLimit)
        dest.writeLong(buyDate)
        dest.writeInt(sales)
        // Product goes in as a nested Parcelable and is read back with Product's own class loader.
        dest.writeParcelable(product, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductSale> = object : Parcelable.Creator<ProductSale> {
            override fun createFromParcel(source: Parcel): ProductSale = ProductSale(source)
            override fun newArray(size: Int): Array<ProductSale?> = arrayOfNulls(size)
        }
    }
}
