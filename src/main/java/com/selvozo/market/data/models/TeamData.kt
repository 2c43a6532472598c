/*
 * Parcelable team totals with four fields, written and read back in declaration order; CREATOR
 * builds instances through the Parcel constructor.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable

import name.zeno.android.common.annotations.DataClass

/**
 * Team totals: member count, members' balance and sales, and the leader's share (0..10 tenths).
 */
@DataClass
data class TeamData(
        var total_num: Int = 0,
        var total_balance: Double = 0.0,
        var total_fee: Double = 0.0,
        var contribution: Int = 0
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readDouble(),
            source.readDouble(),
            source.readInt()
    )

    override fun describeContents() = 0

    /**
     * The sequence is int, double, double, int; the constructor reads the same sequence, so a
     * change on one side needs the same change on the other.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(total_num)
        dest.writeDouble(total_balance)
        dest.writeDouble(total_fee)
        // contribution counts tenths, so 7 stands for seven tenths.
        dest.writeInt(contribution)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TeamData> = object : Parcelable.Creator<TeamData> {
            override fun createFromParcel(source: Parcel): TeamData = TeamData(source)
            override fun newArray(size: Int): Array<TeamData?> = arrayOfNulls(size)
        }
    }
}
