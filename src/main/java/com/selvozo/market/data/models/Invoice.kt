/*
 * Invoice details (invoice type, payer name, company address, phone, tax number, bank and account,
 * and delivery contact) live in one record that is stored by LitePal through DataSupport, mapped
 * by fastjson and passed between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must stay in the same field order, because a parcel carries no field names. The
 * save override stamps updatedAt before each store.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField
import com.alibaba.fastjson.annotation.JSONType

import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy

import name.zeno.android.common.annotations.DataClass

import org.litepal.crud.DataSupport

/**
 * 发票
 */
@JSONType(ignores = arrayOf("tax", "useOrderAddress", "serialVersionUID", "\$change", "associatedModelsMapForJoinTable",
        "associatedModelsMapWithFK", "associatedModelsMapWithoutFK", "fieldsToSetToDefault", "listToClearAssociatedFK",
        "listToClearSelfFK"))
/**
 * The JSONType ignores list tells fastjson to skip tax, the order-address flag (its getter
 * isUseOrderAddress maps to useOrderAddress) and DataSupport's internal bookkeeping fields.
 */
@DataClass
data class Invoice constructor(var id: Int = 0,
                               // 发票类型，取值见 NONE / PERSON / COMPANY / COMPANY_TAX
                               @field:Type
                               var type: String = Invoice.NONE,
                               // 发票抬头 单位或者个人姓名
                               var name: String = "",
                               // 单位地址
                               var address: String = "",
                               // 单位电话
                               var phone: String = "",
                               // 税号
                               var taxNo: String = "",
                               // 开户银行
                               var deposit: String = "",
                               // 银行账号
                               var bankNo: String = "",
                               // 使用订单收货地址
                               var isUseOrderAddress: Boolean = false,
                               // 收货人姓名
                               @field:JSONField(name = "deliver_name")
                               var deliverName: String = "",
                               // 收货人电话
                               @field:JSONField(name = "deliver_phone")
                               var deliverPhone: String = "",
                               // 收货地址
                               @field:JSONField(name = "deliver_address")
                               var deliverAddress: String = "",
                               var updatedAt: Long = 0) : DataSupport(), Parcelable {

    // 按 writeToParcel 的顺序读取
    constructor(source: Parcel) : this(source.readInt(), source.readString(), source.readString(),
            source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString(), 1 == source.readInt(), source.readString(), source.readString(),
            source.readString(), source.readLong())

    /**
     * Type codes are kept as strings, so the type field compares against "0" to "3" rather than
     * against numbers.
     */
    companion object {
        const val NONE = "0"
        const val PERSON = "1"
        const val COMPANY = "2"
        const val COMPANY_TAX = "3"

        // The Android framework looks for a static CREATOR field, and JvmField exposes it as one
        // instead of behind a companion getter.
        @JvmField
        val CREATOR: Parcelable.Creator<Invoice> = object : Parcelable.Creator<Invoice> {
            override fun createFromParcel(source: Parcel): Invoice = Invoice(source)

            // The array only reserves slots, so every element starts as null until it is filled.
            override fun newArray(size: Int): Array<Invoice?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * updatedAt is set before super.save(), so the stored row carries the save time. Synchronized
     * makes concurrent saves on the same instance run one at a time.
     */
    @Synchronized
    override fun save(): Boolean {
        updatedAt = System.currentTimeMillis()
        return super.save()
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * The write order here must match the reading order of the Parcel constructor. The flag goes
     * out as an int: true is written as 1, and 1 == readInt() turns it back into true, while 0
     * comes back as false.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(type)
        writeString(name)
        writeString(address)
        writeString(phone)
        writeString(taxNo)
        writeString(deposit)
        writeString(bankNo)
        writeInt(if (isUseOrderAddress) 1 else 0)
        writeString(deliverName)
        writeString(deliverPhone)
        writeString(deliverAddress)
        writeLong(updatedAt)

    }

    /**
     * RUNTIME retention keeps the marker on the type field visible to reflection while the app
     * runs.
     */
    @Retention(RetentionPolicy.RUNTIME)
    annotation class Type
}
