package com.selvozo.market.content

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import org.robolectric.shadows.ShadowDialog

/** Helpers of the content area's tests: finding what the user sees on a screen. */

/** Every shown text view under this view, depth first. */
fun View.textViews(): List<TextView> {
    val out = ArrayList<TextView>()
    fun walk(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView) out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(this)
    return out
}

fun View.texts(): List<String> = textViews().map { it.text.toString() }

fun Activity.texts(): List<String> = window.decorView.texts()

/** The shown text view whose text is [text]. */
fun View.textView(text: String): TextView =
        textViews().firstOrNull { it.text.toString() == text } ?: throw AssertionError("no \"$text\" in ${texts()}")

fun Activity.textView(text: String): TextView = window.decorView.textView(text)

/** The latest dialog if it is still showing. */
fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** The content of the latest shown MaterialDialog. */
fun dialogContent(): String? = (shownDialog() as? MaterialDialog)?.contentView?.text?.toString()

/** The list row (direct child of a RecyclerView) that holds the text [text]. */
fun View.row(text: String): View {
    var v: View = textView(text)
    while (v.parent !is RecyclerView) v = v.parent as? View ?: throw AssertionError("\"$text\" is not in a list")
    return v
}

fun Activity.row(text: String): View = window.decorView.row(text)
