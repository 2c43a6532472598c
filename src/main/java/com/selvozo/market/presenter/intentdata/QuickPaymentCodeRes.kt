/*
 * Parcelable pair of optional strings, payDate and sms, returned from the quick-payment code step.
 * Both fields are vars, so they can be filled after construction.
 */
package com.selvozo.market.presenter.intentdata

import android.os.Parcel
import android.os.Parcelable
import name.zeno.android.common.annotations.DataClass

@DataClass
data class QuickPaymentCodeRes(var payDate: String? = null, var sms: String? = null) : Parcelable {

    /**
     * Reads payDate and then sms, in the same order writeToParcel writes them; nulls round-trip as
     * null.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(payDate)
        writeString(sms)
    }

    companion object {
        /**
         * Exposed as a real static field so Android can find CREATOR when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<QuickPaymentCodeRes> = object : Parcelable.Creator<QuickPaymentCodeRes> {
            override fun createFromParcel(source: Parcel): QuickPaymentCodeRes = QuickPaymentCodeRes(source)
            override fun newArray(size: Int): Array<QuickPaymentCodeRes?> = arrayOfNulls(size)
        }
    }
}
