/*
 * Holds one order parsed from JSON by fastjson, with snake_case keys mapped onto fields through
 * JSONField, and passes it between Android components as a Parcelable. The Parcel constructor
 * reads fields in exactly the order that writeToParcel writes them, and CREATOR calls that
 * constructor, so adding or moving a field means changing both in step. The type field takes one
 * of the companion constants.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

class Order(
  var type: Int = PRODUCT_ORDER,

  var id: Long = 0,

  var preID: Long = 0,

  var orderNo: String? = null,

  var buyerId: Long? = null,

  var supplierId: Long? = null,

  var consignee: String? = null,

  var mobile: String? = null,

  var phone: String? = null,

  var address: String? = null,

  var coupon: Coupon? = null,

  var totalPrice: Double = 0.0,

  var rebate: Double = 0.0,

  var billingPrice: Double = 0.0,

  var isPay: Int? = null,

  var hasPay: String? = null,

  var invoice: Invoice? = null,

  var payment: Int = 0,

  @JSONField(name = "deliver_date")
  var deliverDate: String? = null,
  @JSONField(name = "install_date")
  var installDate: String? = null,

  var remarks: String? = null,

  var status: Int = 0,

  var carts: ArrayList<Product> = arrayListOf(),

  var balancePay: Double = 0.0,

  @JSONField(name = "created_at", format = "yyyy-MM-dd HH:mm:ss")
  var createdAt: String? = null,
  @JSONField(name = "updated_at", format = "yyyy-MM-dd HH:mm:ss")
  var updatedAt: String? = null,

  var logs: List<OrderLog>? = null

) : Parcelable {

  /**
   * Rebuilds an order from a Parcel; each read must match the type and position of its write, or
   * every later field comes back shifted.
   */
  constructor(source: Parcel) : this(
    source.readInt(),
    source.readLong(),
    source.readLong(),
    source.readString(),
    source.readValue(Long::class.java.classLoader) as Long?,
    source.readValue(Long::class.java.classLoader) as Long?,
    source.readString(),
    source.readString(),
    source.readString(),
    source.readString(),
    source.readParcelable<Coupon>(Coupon::class.java.classLoader),
    source.readDouble(),
    source.readDouble(),
    source.readDouble(),
    source.readValue(Int::class.java.classLoader) as Int?,
    source.readString(),
    source.readParcelable<Invoice>(Invoice::class.java.classLoader),
    source.readInt(),
    source.readString(),
    source.readString(),
    source.readString(),
    source.readInt(),
    source.createTypedArrayList(Product.CREATOR),
    source.readDouble(),
    source.readString(),
    source.readString(),
    ArrayList<OrderLog>().apply { source.readList(this, OrderLog::class.java.classLoader) }
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(type)
    dest.writeLong(id)
    dest.writeLong(preID)
    dest.writeString(orderNo)
    // writeValue is used for the nullable Long fields so null survives the trip; the constructor
    // reads them back with readValue and casts to Long?.
    dest.writeValue(buyerId)
    dest.writeValue(supplierId)
    dest.writeString(consignee)
    dest.writeString(mobile)
    dest.writeString(phone)
    dest.writeString(address)
    // Coupon and invoice are written with no flags and read back through readParcelable with their
    // own class loaders.
    dest.writeParcelable(coupon, 0)
    dest.writeDouble(totalPrice)
    dest.writeDouble(rebate)
    dest.writeDouble(billingPrice)
    dest.writeValue(isPay)
    dest.writeString(hasPay)
    dest.writeParcelable(invoice, 0)
    dest.writeInt(payment)
    dest.writeString(deliverDate)
    dest.writeString(installDate)
    dest.writeString(remarks)
    dest.writeInt(status)
    // Written as a typed list and read back with Product.CREATOR, so each cart entry travels as a
    // Parcelable Product.
    dest.writeTypedList(carts)
    dest.writeDouble(balancePay)
    dest.writeString(createdAt)
    dest.writeString(updatedAt)
    dest.writeList(logs)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Order> = object : Parcelable.Creator<Order> {
      override fun createFromParcel(source: Parcel): Order = Order(source)
      // Returns an array of nulls of the requested size for the framework to fill.
      override fun newArray(size: Int): Array<Order?> = arrayOfNulls(size)
    }

    /**
     * Order's type.
     * 1 => normal product buy
     * 2 => recharge
     */
    const val PRODUCT_ORDER = 1
    const val CHARGE_ORDER = 2
    const val INNER_BUY = 3
  }

}
