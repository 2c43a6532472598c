/*
 * Replacement of Anko's sdk25-coroutines listener helpers (org.jetbrains.anko.sdk25.coroutines)
 * for this project, written from the app's callers; Anko is not served by any registry and
 * kotlinx.coroutines is not on the class path. As the coroutine versions dispatch their handler to
 * the UI context, these post the handler to the main looper; the listener itself returns at once.
 */
package org.jetbrains.anko.sdk25.coroutines

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

fun View.onClick(handler: (v: View?) -> Unit) {
    setOnClickListener { v -> mainHandler.post { handler(v) } }
}

/** returnValue is what the long-click listener answers (true consumes the long click). */
fun View.onLongClick(returnValue: Boolean = false, handler: (v: View?) -> Unit) {
    setOnLongClickListener { v ->
        mainHandler.post { handler(v) }
        returnValue
    }
}

fun CompoundButton.onCheckedChange(handler: (buttonView: CompoundButton?, isChecked: Boolean) -> Unit) {
    setOnCheckedChangeListener { buttonView, isChecked -> mainHandler.post { handler(buttonView, isChecked) } }
}

fun RadioGroup.onCheckedChange(handler: (group: RadioGroup?, checkedId: Int) -> Unit) {
    setOnCheckedChangeListener { group, checkedId -> mainHandler.post { handler(group, checkedId) } }
}
