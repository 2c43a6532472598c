/*
 * Holds one push message that is saved locally through LitePal's DataSupport, filled from JSON by
 * fastjson under the annotated field names, and passed between Android components as a Parcelable.
 * Its Parcel constructor and writeToParcel must handle the thirteen fields in the same order and
 * with the same types, so adding a field means updating both.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

import org.litepal.annotation.Column
import org.litepal.crud.DataSupport

/**
 * 个推消息
 */
class GetuiMsg(

        var buyerId: Long = 0,

        @Column(unique = true)
        @JSONField(name = "id")
        var msgId: Long = 0,

        var type: Int = 0, // 类型 0:普通消息 1.商品推荐 2.专属套装

        var pid: Long = 0, // 商品或套装 id

        var name: String? = null,

        @JSONField(name = "abstract")
        var abstractX: String? = null,

        var photo: String? = null,

        var details: String? = null,

        var hits: Int = 0,

        @JSONField(name = "created_at", format = "yyyy-MM-dd HH:mm:ss")
        var createdAt: Long = 0, // created_at

        @JSONField(name = "updated_at", format = "yyyy-MM-dd HH:mm:ss")
        var updatedAt: Long = 0, // updated_at

        var receivedAt: Long = 0, // 接收到消息的时间戳

        var isRead: Boolean = false // 是否已读

) : DataSupport(), Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<GetuiMsg> = object : Parcelable.Creator<GetuiMsg> {
            override fun createFromParcel(source: Parcel): GetuiMsg = GetuiMsg(source)
            override fun newArray(size: Int): Array<GetuiMsg?> = arrayOfNulls(size)
        }

        /**
         * These are the values of type; for PRODUCT and SUIT, pid holds the product or suit id.
         */
        const val NORMAL = 0 // 普通消息

        const val PRODUCT = 1 // 推荐商品

        const val SUIT = 2 // 专属套装
    }

    /**
     * Reads in exactly the order writeToParcel writes, because a Parcel carries no field names and
     * swapping two reads of the same type would silently swap their values.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readLong(),
            source.readInt(),
            source.readLong(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readLong(),
            source.readLong(),
            source.readLong(),
            1 == source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(buyerId)
        dest.writeLong(msgId)
        dest.writeInt(type)
        dest.writeLong(pid)
        dest.writeString(name)
        dest.writeString(abstractX)
        dest.writeString(photo)
        dest.writeString(details)
        dest.writeInt(hits)
        dest.writeLong(createdAt)
        dest.writeLong(updatedAt)
        dest.writeLong(receivedAt)
        // isRead is written as an int, and the Parcel constructor treats only 1 as true.
        dest.writeInt((if (isRead) 1 else 0))
    }
}
