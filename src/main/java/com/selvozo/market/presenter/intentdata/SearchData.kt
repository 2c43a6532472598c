/*
 * Parcelable holding an optional search type and hint for opening a search screen. Both fields are
 * strings written and read in the same order.
 */
package com.selvozo.market.presenter.intentdata

import android.os.Parcel
import android.os.Parcelable
import name.zeno.android.common.annotations.DataClass

@DataClass
data class SearchData(
        val type: String? = null,
        val hint: String? = null
) : Parcelable {

    /**
     * Reads type before hint; swapping the order would swap the two values silently.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(type)
        writeString(hint)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchData> = object : Parcelable.Creator<SearchData> {
            override fun createFromParcel(source: Parcel): SearchData = SearchData(source)
            override fun newArray(size: Int): Array<SearchData?> = arrayOfNulls(size)
        }
    }
}
