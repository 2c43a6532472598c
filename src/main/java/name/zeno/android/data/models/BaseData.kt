/*
 * BaseData round-trips its three values through a Parcel, written as string, flag as 0 or 1, then
 * intValue.
 */
package name.zeno.android.data.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Carries one value (a text, a flag or a number) through an Intent or a fragment's arguments.
 */
class BaseData(var string: String? = null, var boolean: Boolean = false, var intValue: Int = 0) : Parcelable {
    constructor(boolean: Boolean) : this(null, boolean)

    val int: Int get() = intValue

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(string)
        dest.writeInt(if (boolean) 1 else 0)
        dest.writeInt(intValue)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BaseData> {
            // Kotlin evaluates arguments left to right, so the reads match the write order:
            // string, then the flag int, then intValue.
            override fun createFromParcel(source: Parcel) = BaseData(source.readString(), source.readInt() != 0, source.readInt())

            override fun newArray(size: Int) = arrayOfNulls<BaseData>(size)
        }
    }
}
