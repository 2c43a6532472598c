/*
 * Small shared helpers: an empty-string constant and an edit-mode-only runner.
 */
package me.gujun.android.taggroup

import android.view.View

val String.Companion.EMPTY_STRING
    get() = ""

inline fun View.runInEditMode(action: () -> Unit) {
    if (isInEditMode) {
        action()
    }
}
