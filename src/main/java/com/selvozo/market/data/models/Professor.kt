/*
 * Holds a professor profile (导师) whose fields are all nullable with null defaults, and parcels it
 * for Android. writeToParcel writes id, name, photo, company, position, desc and details in that
 * order, and the Parcel constructor must read them in the same order. The companion also declares
 * integer type codes and a runtime annotation for them.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import name.zeno.android.common.annotations.DataClass

/**
 * 导师
 */
@DataClass
data class Professor(var id: Long? = null,
                     var name: String? = null,
                     var photo: String? = null,
                     var company: String? = null,
                     var position: String? = null,
                     var desc: String? = null,
                     var details: String? = null) : Parcelable {

    /**
     * id was written with writeValue so a null survives the round trip; the safe cast turns a
     * value that is not a Long into null.
     */
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as? Long,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeString(name)
        dest.writeString(photo)
        dest.writeString(company)
        dest.writeString(position)
        dest.writeString(desc)
        dest.writeString(details)
    }

    companion object {

        /**
         * Type codes: 0 for brand, 1 for design.
         */
        const val TYPE_BRAND = 0
        const val TYPE_DESIGN = 1

        @JvmField
        val CREATOR: Parcelable.Creator<Professor> = object : Parcelable.Creator<Professor> {
            override fun createFromParcel(source: Parcel): Professor = Professor(source)
            override fun newArray(size: Int): Array<Professor?> = arrayOfNulls(size)
        }
    }

    /**
     * Runtime retention keeps the annotation readable through reflection.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Type
}
