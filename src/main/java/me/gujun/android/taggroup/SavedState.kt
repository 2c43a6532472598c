/*
 * Carries a tag array, a position and a text string through view state saving by writing them to a
 * Parcel after the superclass state. The parcel constructor reads the fields back in exactly the
 * order writeToParcel writes them, so the two must change together.
 */
package me.gujun.android.taggroup

import android.os.Parcel
import android.os.Parcelable
import android.view.View

internal class SavedState : View.BaseSavedState {

    lateinit var tags: Array<String?>
    var position: Int = 0
    var text: String? = null

    constructor(source: Parcel) : super(source) {
        // The array is presized from the stored count because readStringArray fills an existing
        // array and needs its length to match.
        tags = Array<String?>(source.readInt()) { String.EMPTY_STRING }
        source.readStringArray(tags)
        position = source.readInt()
        text = source.readString()
    }

    constructor(superState: Parcelable) : super(superState)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(tags.size)
        dest.writeStringArray(tags)
        dest.writeInt(position)
        dest.writeString(text)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {

            override fun createFromParcel(source: Parcel): SavedState {
                return SavedState(source)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
