/*
 * Holds one InnerBuy record parsed from JSON. The start_date and end_date values arrive as
 * yyyy-MM-dd strings and are stored in the Long fields start and end. It is passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the fields in
 * the same order, and the nested InnerBuyOrder is carried by its own Parcelable code.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import name.zeno.android.common.annotations.DataClass
import name.zeno.android.util.ZDate

/**
 * 内购信息
 */
@DataClass
data class InnerBuy(
    var id: Long              = 0L,
    var name: String          = "",
    var details: String       = "",

    @JSONField(name = "start_date", format = "yyyy-MM-dd")
    var start: Long,

    @JSONField(name = "end_date", format = "yyyy-MM-dd")
    var end: Long,

    var deposits: Double       = 0.0,

    @JSONField(name = "deposits_value")
    var depositsValue: Double = 0.0,

    @JSONField(name = "inner_buy_order")
    var order: InnerBuyOrder? = null
): Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later value.
     */
    constructor(source: Parcel): this(
        source.readLong(),
        source.readString(),
        source.readString(),
        source.readLong(),
        source.readLong(),
        source.readDouble(),
        source.readDouble(),
        source.readParcelable<InnerBuyOrder>(InnerBuyOrder::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(details)
        dest.writeLong(start)
        dest.writeLong(end)
        dest.writeDouble(deposits)
        dest.writeDouble(depositsValue)
        dest.writeParcelable(order, 0)
    }

    companion object {
        /**
         * Android looks up this static CREATOR field to rebuild InnerBuy objects and arrays from a
         * Parcel.
         */
        @JvmField val CREATOR = object: Parcelable.Creator<InnerBuy> {
            override fun createFromParcel(source: Parcel): InnerBuy = InnerBuy(source)
            override fun newArray(size: Int): Array<InnerBuy?> = arrayOfNulls(size)
        }
    }

    /**
     * 开始时间-结束时间
     */
    fun getDateRange(): String {
        // Formats both bounds with the pattern yyyy.MM.dd and joins them with a hyphen, giving
        // text shaped like yyyy.MM.dd-yyyy.MM.dd.
        return "${ZDate.longToString(start, "yyyy.MM.dd")}-${ZDate.longToString(end, "yyyy.MM.dd")}"
    }
}
