/*
 * Models one course entry that is parsed from JSON, passed between Android components as a Parcel,
 * and shown by an adapter through ISpan. The Parcel constructor and writeToParcel must keep the
 * same field order, and spanSize sets the item's span.
 */
package com.selvozo.market.data.models

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import kale.adapter.ISpan
import name.zeno.android.common.annotations.DataClass

/**
 * 课堂
 */
@DataClass
data class Doc(
        var id: Long,
        var name: String? = null,
        var isMark: Int = 0,
        var photo: String? = null,
        @field:JSONField(name = "photo_scaling")
        var photoScaling: Float = 0.5f,
        var thumbnails: MutableList<Image> = mutableListOf(),
        var desc: String = "",
        var details: String? = null,
        var labels: List<DocTag> = emptyList(),
        var shares: Int = 0,
        var praises: Int = 0,
        var spanSize : Int = 1
) : Parcelable, ISpan {

    /** Write-only alias of [name]; reading it is not allowed. */
    var title: String?
        get() = throw IllegalAccessException("access name replace")
        set(value) {
            name = value
        }

    /**
     * Returns spanSize as the item's span; it is 1 unless set, and it crosses the Parcel like the
     * other fields.
     */
    override fun getSpan(): Int {
        return spanSize
    }

    /**
     * Reads twelve values in the exact order writeToParcel writes them; moving one field on either
     * side shifts every later value into the wrong property.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readFloat(),
            source.createTypedArrayList(Image.CREATOR),
            source.readString(),
            source.readString(),
            source.createTypedArrayList(DocTag.CREATOR),
            source.readInt(),
            source.readInt(),
            source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeInt(isMark)
        dest.writeString(photo)
        dest.writeFloat(photoScaling)
        // Lists go through writeTypedList so the reader can rebuild them with Image.CREATOR and
        // DocTag.CREATOR.
        dest.writeTypedList(thumbnails)
        dest.writeString(desc)
        dest.writeString(details)
        dest.writeTypedList(labels)
        dest.writeInt(shares)
        dest.writeInt(praises)
        dest.writeInt(spanSize)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, where the Android Parcelable framework looks
         * it up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Doc> = object : Parcelable.Creator<Doc> {
            override fun createFromParcel(source: Parcel): Doc = Doc(source)
            override fun newArray(size: Int): Array<Doc?> = arrayOfNulls(size)
        }
    }
}
