/*
 * Parcelable bundle of an order id, a balancePay amount and three optional strings, used to pass
 * quick-payment code input between screens. The constructor and writeToParcel must agree on field
 * order.
 */
package com.selvozo.market.presenter.intentdata

import android.os.Parcel
import android.os.Parcelable
import name.zeno.android.common.annotations.DataClass

@DataClass
data class QuickPaymentCodeData(
        val orderID: Long = 0,
        val balancePay: Double = 0.0,
        val openID: String? = null,
        val plantBankID: String? = null,
        val telephone: String? = null
) : Parcelable {

    /**
     * Reads Long, Double, then openID, plantBankID and telephone. The three strings share one
     * type, so reordering them would swap values without any error.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readDouble(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(orderID)
        writeDouble(balancePay)
        writeString(openID)
        writeString(plantBankID)
        writeString(telephone)
    }

    companion object {
        /**
         * Must stay a static field named CREATOR for Android to rebuild the object from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<QuickPaymentCodeData> = object : Parcelable.Creator<QuickPaymentCodeData> {
            override fun createFromParcel(source: Parcel): QuickPaymentCodeData = QuickPaymentCodeData(source)
            override fun newArray(size: Int): Array<QuickPaymentCodeData?> = arrayOfNulls(size)
        }
    }
}
