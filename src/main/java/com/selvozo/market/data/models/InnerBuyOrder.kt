/*
 * Holds an order for an InnerBuy and converts it into a generic Order for payment. The Parcel
 * constructor and writeToParcel handle its fields in the same order.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import name.zeno.android.common.annotations.DataClass

/**
 * 内购订单
 */
@DataClass
data class InnerBuyOrder(
    var id: Long            = 0L,
    var ispay: Int,
    var status: Int         = 0,

    @JSONField(name = "inner_buy")
    var innerBuy: InnerBuy?

): Parcelable {

    constructor(source: Parcel): this(
        source.readLong(),
        source.readInt(),
        source.readInt(),
        source.readParcelable<InnerBuy>(InnerBuy::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeInt(ispay)
        dest.writeInt(status)
        // The linked InnerBuy is written through its own writeToParcel, which in turn writes its
        // order field.
        dest.writeParcelable(innerBuy, 0)
    }

    companion object {
        @JvmField val CREATOR = object: Parcelable.Creator<InnerBuyOrder> {
            override fun createFromParcel(source: Parcel): InnerBuyOrder = InnerBuyOrder(source)
            override fun newArray(size: Int): Array<InnerBuyOrder?> = arrayOfNulls(size)
        }
    }

    /**
     * 转化为订单支付的订单信息
     */
    fun toPayOrder(): Order {
        val order = Order()
        order.id = id
        // The payment total is the linked InnerBuy's deposits, falling back to 0.0 when there is
        // no InnerBuy.
        order.totalPrice = innerBuy?.deposits?.toDouble() ?: 0.0
        // The type field marks this Order as Order.INNER_BUY.
        order.type       = Order.INNER_BUY
        return order
    }
}
