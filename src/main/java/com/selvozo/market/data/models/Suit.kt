/*
 * A product bundle that fastjson fills, with package_products mapped to products, and that can
 * travel in a Parcel. Its price and rebate are sums over its products, and its parent-category
 * name comes from two LitePal lookups. As a kale Section it reports no items and no footer, and it
 * folds its product count into the section type.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField
import com.selvozo.market.data.entity.SuitCateEntity

import kale.adapter.item.Section

import name.zeno.android.util.ZList

import org.litepal.crud.DataSupport

class Suit(
    var id: Long = 0,
    var name: String? = null,
    var categoryID: Long = 0,
    var `abstract`: String? = null,
    var details: String? = null,
    var photo: String? = null,
    var thumbnails: String? = null,
    var hits: Int = 0,
    var created_at: String? = null,
    var updated_at: String? = null,
    @JSONField(name = "package_products")
    var products: List<Product>? = null
) : Parcelable, Section<Suit> {

  /**
   * Fields are read in exactly the order writeToParcel writes them, so changing one side alone
   * shifts every later field.
   */
  constructor(source: Parcel) : this(
      source.readLong(),
      source.readString(),
      source.readLong(),
      source.readString(),
      source.readString(),
      source.readString(),
      source.readString(),
      source.readInt(),
      source.readString(),
      source.readString(),
      source.createTypedArrayList(Product.CREATOR)
  )

  override fun describeContents() = 0

  override fun getItem(i: Int): Suit? = null

  override fun hasFooter() = false

  override fun getItemCount() = 0

  /**
   * With SECTION_TYPE 8, three products give 83, and ten products give 90.
   */
  override fun getSectionType() = SECTION_TYPE * 10 + ZList.size(products)

  /**
   * Finds the suit's category and then that category's parent, and returns the parent's name, or
   * "-" if either lookup fails.
   */
  val superSuitName: String get() {
    var cateEntity = DataSupport.where("cateid = ?", "$categoryID").findFirst(SuitCateEntity::class.java)
    if (cateEntity != null) {
      cateEntity = DataSupport.where("cateid = ?", "${cateEntity.parentID}").findFirst(SuitCateEntity::class.java)
    }
    return cateEntity?.name ?: "-"
  }

  /**
   * Rebates are added up as a double and truncated toward zero only at the end, so a total of 4.3
   * gives 4.
   */
  val rebate: Int get() {
    var price = 0.0
    products?.forEach { price += it.rebate }
    return price.toInt()
  }

  val price: Double get() {
    var price = 0.0
    products?.forEach { price += it.salePrice }
    return price
  }

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeLong(id)
    writeString(name)
    writeLong(categoryID)
    writeString(`abstract`)
    writeString(details)
    writeString(photo)
    writeString(thumbnails)
    writeInt(hits)
    writeString(created_at)
    writeString(updated_at)
    writeTypedList(products)
  }

  companion object {
    var SECTION_TYPE = 8
      private set

    @JvmField
    val CREATOR: Parcelable.Creator<Suit> = object : Parcelable.Creator<Suit> {
      override fun createFromParcel(source: Parcel): Suit = Suit(source)

      override fun newArray(size: Int): Array<Suit?> = arrayOfNulls(size)
    }
  }
}
