/*
 * Kotlin extension helpers for Android views and plain values: visibility toggles, text styling,
 * resource lookups, index wrapping, character masking, date string conversion, null-tolerant Int
 * checks and tab dividers. The functions share no state. The one multi-step flow is the call
 * dialog, which asks for the phone permission only after the user confirms and then either dials
 * or points to app settings.
 */
package com.selvozo.market.kotlin

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.tbruyelle.rxpermissions2.RxPermissions
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action2
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.min
import name.zeno.android.util.ZAction
import name.zeno.android.util.ZDate
import name.zeno.android.widget.ZTextWatcher

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun TextView.strikeThrough() {
    paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
}

fun View.getString(@StringRes id: Int): String {
    return context.getString(id)
}

fun TextView.setTextColorRes(@ColorRes id: Int) {
    setTextColor(ContextCompat.getColor(context, id))
}

/**
 * Wraps any value into 0 until size by adding size until the value is non-negative, then taking
 * the remainder, so mod(-7, 3) goes -4, -1, 2 and returns 2; a size below 1 throws.
 */
fun mod(value: Int, size: Int): Int {
    if (size < 1) throw IllegalArgumentException("size must > 1")

    var n = value
    while (n < 0) n += size
    return n % size
}

/**
 * Replaces indices from..to with '*', with to capped at the last index, so
 * "13800001234".maskString(3, 6) gives "138****1234"; the defaults keep only the first and last
 * characters ("abcd" becomes "a**d"), and when from is past the capped to nothing is masked.
 */
fun String.maskString(from: Int = 1, to: Int = length - 1): String {
    return mapIndexed { index, c ->
        if (index in from..min(length - 1, to)) '*' else c
    }.joinToString("")
}

fun TextView.onTextChanged(action: (String) -> Unit) {
    ZTextWatcher.watch(this, Action2<TextView, String> { _, text -> action(text) })
}

fun String.stringToTime(format: String = "yyyy-MM-dd"): Long {
    return ZDate.stringToDate(this, format).time
}

fun Long.longToDateString(format: String = "yyyy-MM-dd"): String {
    return ZDate.longToString(this, format)
}

fun TextView.setTextFromProvider(provider: (Resources) -> CharSequence?) {
    text = provider(resources)
}

/**
 * Null and 0 give "-"; every other value, negatives included, gives "+".
 */
fun Int?.sign(): String {
    return if (this != null && this != 0) {
        "+"
    } else {
        "-"
    }
}

fun Int?.isZero(): Boolean {
    return this != null && this == 0
}

fun Int?.isNonZero(): Boolean {
    return this != null && this != 0
}

fun TabLayout.setTabDivider(@DrawableRes id: Int) {
    // Takes the tab strip to be the first child and a LinearLayout; any other child type makes the
    // cast throw.
    val linearLayout = getChildAt(0) as LinearLayout
    linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    linearLayout.dividerDrawable = ContextCompat.getDrawable(context, id)
}

/**
 * Builds the dialog from the fragment's activity, so the fragment must be attached; the permission
 * request runs only when the positive button is tapped.
 */
@SuppressLint("MissingPermission")
fun <T> T.showCallDialog(mobile: String)
        where T : ZFragment {
    MaterialDialog.Builder(activity as Context)
            .content(mobile)
            .negativeText(R.string.btn_cancel)
            .positiveText(R.string.btn_call)
            .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                RxPermissions(activity as Activity)
                        .request(Manifest.permission.CALL_PHONE)
                        .subscribe { granted ->
                            if (granted) {
                                // With CALL_PHONE granted, the number is dialed directly; when it
                                // is denied, a snackbar offers a shortcut to this app's detail
                                // settings instead.
                                ZAction.call(context, mobile)
                            } else {
                                snack("呼叫客服需要【电话】权限", "去设置", Action0 {
                                    ZAction.appDetailSetting(context)
                                })
                            }
                        }
            })
            .show()
}
