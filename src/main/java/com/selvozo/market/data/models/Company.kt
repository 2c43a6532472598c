/*
 * Holds a company name, mapped to the JSON key "shortName", and makes it Parcelable by writing and
 * reading that one string.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import name.zeno.android.common.annotations.DataClass

/**
 * @description: 公司信息
 */
@DataClass
data class Company(@field:JSONField(name = "shortName")
                   var name: String? = null): Parcelable {
    /**
     * Reads values in the same order that writeToParcel writes them, so any added field must be
     * handled in both places.
     */
    constructor(source: Parcel) : this(
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Company> = object : Parcelable.Creator<Company> {
            override fun createFromParcel(source: Parcel): Company = Company(source)
            override fun newArray(size: Int): Array<Company?> = arrayOfNulls(size)
        }
    }
}
