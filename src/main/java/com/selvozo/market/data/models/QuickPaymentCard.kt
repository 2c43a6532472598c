/*
 * Holds a buyer's saved quick-payment bank card, with ids, bank name, account number, telephone
 * and an integer bank type, and parcels it for Android. All string fields are nullable and
 * bankType defaults to 0. writeToParcel writes the seven strings and then the int, and the Parcel
 * constructor reads back in that same order, so adding or moving a field means changing both.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable
import name.zeno.android.common.annotations.DataClass

@DataClass
data class QuickPaymentCard(var id: String? = null,
                       var buyerID: String? = null,
                       var plantBankID: String? = null,
                       var plantBankName: String? = null,
                       var openID: String? = null,
                       var accNo: String? = null,
                       var telephone: String? = null,
                       var bankType: Int = 0) : Parcelable {

    /**
     * Read order must match writeToParcel: seven strings, then bankType as an int.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeString accepts null, so unset string fields survive the parcel round trip.
        dest.writeString(id)
        dest.writeString(buyerID)
        dest.writeString(plantBankID)
        dest.writeString(plantBankName)
        dest.writeString(openID)
        dest.writeString(accNo)
        dest.writeString(telephone)
        dest.writeInt(bankType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuickPaymentCard> = object : Parcelable.Creator<QuickPaymentCard> {
            override fun createFromParcel(source: Parcel): QuickPaymentCard = QuickPaymentCard(source)
            override fun newArray(size: Int): Array<QuickPaymentCard?> = arrayOfNulls(size)
        }
    }
}
