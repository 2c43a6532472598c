/*
 * Models a product that fastjson fills from JSON, LitePal stores (fields marked ignore are not
 * stored) and Android passes as a Parcelable. The set-prefixed methods fold nested values (brand,
 * flash sale, price rule, package photo) into flat fields. payPrice and payRebate then prefer the
 * price-rule values when they are positive. The Parcel constructor and writeToParcel must keep one
 * shared field order.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

import kale.adapter.ISpan

import org.litepal.annotation.Column
import org.litepal.crud.DataSupport

class Product(

        @JSONField(name = "id")
        @Column(unique = true)
        var productId: Long? = null,
        var name: String? = null,
        var photo: String? = null,
        @Column(ignore = true)
        var brandName: String? = null,
        @Column(ignore = true)
        var brandServices: String? = "",
        @Column(ignore = true)
        var thumbnails: String? = null,
        @Column(ignore = true)
        var details: String? = "<p align='center' style='width=100vw;height=80vh;line-height:80vh'>暂无商品详情</p>",
        @Column(ignore = true)
        var parameters: String? = "<p align='center' style='width=100vw;height=80vh;line-height:80vh'>暂无商品参数</p>",
        var rebate: Double = 0.0,
        var salePrice: Double = 0.0,

        @Column(ignore = true)
        var marketPrice: Double = 0.0,
        var reserves: Int = 0,

        @Column(ignore = true)
        var sales: Int = 0,

        @Column(ignore = true)
        var praises: Int = 0,

        @Column(ignore = true)
        var isSale: Int = 0,

        @Column(ignore = true)
        var isHot: Int = 0,

        @Column(ignore = true)
        var isOnline: Int = 0,

        @Column(ignore = true)
        var isPackage: Boolean = false,

        @Column(ignore = true)
        var attr: List<ProductAttrs>? = null,

        var attrIds: String? = "",

        @JSONField(name = "attributes")
        var attrsString: String? = null,

        var varPrice: Double = 0.0,

        var varRebate: Double = 0.0,

        @Column(ignore = true)
        var salesReserves: Int? = null,

        @JSONField(name = "quality")
        var count: Int = 0,

        var selected: Boolean = false

) : DataSupport(), Parcelable, ISpan {

    // count is not clamped, so a negative step can take it below zero.
    fun addCount(step: Int) {
        count += step
    }

    // Reads fields in exactly the order writeToParcel writes them, passed by position to the
    // primary constructor. Adding a field means changing the constructor parameters, this list and
    // writeToParcel together, or every later field shifts.
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readDouble(),
            source.readDouble(),
            source.readDouble(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            1 == source.readInt(),
            source.createTypedArrayList(ProductAttrs.CREATOR),
            source.readString(),
            source.readString(),
            source.readDouble(),
            source.readDouble(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readInt(),
            1 == source.readInt()
    )

    override fun describeContents() = 0

    // Nullable productId and salesReserves go through writeValue so null stays distinct from zero;
    // all other fields use typed writes.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(productId)
        writeString(name)
        writeString(photo)
        writeString(brandName)
        writeString(brandServices)
        writeString(thumbnails)
        writeString(details)
        writeString(parameters)
        writeDouble(rebate)
        writeDouble(salePrice)
        writeDouble(marketPrice)
        writeInt(reserves)
        writeInt(sales)
        writeInt(praises)
        writeInt(isSale)
        writeInt(isHot)
        writeInt(isOnline)
        // Booleans travel as ints; the reader treats only 1 as true.
        writeInt((if (isPackage) 1 else 0))
        // A null attr list is written as null and read back as null by createTypedArrayList.
        writeTypedList(attr)
        writeString(attrIds)
        writeString(attrsString)
        writeDouble(varPrice)
        writeDouble(varRebate)
        writeValue(salesReserves)
        writeInt(count)
        writeInt((if (selected) 1 else 0))
    }

    // A positive rule price overrides the regular sale price
    val payPrice: Double get() {
        // With varPrice 0.0 and salePrice 59.0 this gives 59.0; with varPrice 49.0 it gives 49.0.
        return if (varPrice > 0.0) {
            varPrice
        } else {
            salePrice
        }
    }

    val payRebate: Double get() {
        // Same rule for rebate: a zero or negative varRebate falls back to rebate.
        return if (varRebate > 0.0) {
            varRebate
        } else {
            this.rebate
        }
    }

    // A null brand sets both brandName and brandServices to null, replacing the empty-string
    // default.
    fun setBrand(brand: Brand?) {
        this.brandName = brand?.name
        this.brandServices = brand?.services
    }

    fun setPackagePhoto(photo: String?) {
        // A null photo keeps the current one.
        if (photo != null) {
            this.photo = photo
        }
    }

    // Remaining stock of a flash sale
    fun setPanic_buying(sale: ProductSale?) {
        if (sale != null) {
            // With qualityLimit 100 and sales 30, salesReserves becomes 70; a null sale leaves it
            // as it was.
            this.salesReserves = sale.qualityLimit - sale.sales
        }
    }

    fun setPid(id: Long?) {
        this.productId = id
    }

    // Writes salePrice, so a positive varPrice still wins in payPrice.
    fun setPrice(price: Double) {
        this.salePrice = price
    }

    fun setPrice_rule(price_rule: Product?) {
        // Takes only the rule's salePrice and rebate; a null rule keeps earlier rule values.
        if (price_rule != null) {
            this.varPrice = price_rule.salePrice
            this.varRebate = price_rule.rebate
        }
    }

    override fun getSpan(): Int {
        // Every product reports the same span, 5.
        return 5
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Product> = object : Parcelable.Creator<Product> {
            override fun createFromParcel(source: Parcel): Product = Product(source)
            // Returns an array of nulls for the caller to fill.
            override fun newArray(size: Int): Array<Product?> = arrayOfNulls(size)
        }
    }

}
