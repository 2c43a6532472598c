/*
 * Extensions on MaterialDialog.Builder set a positive button label and run a no-argument callback
 * when it is pressed, and one more sets a BottomSheetDialog's collapsed height. Every button
 * helper ends in positiveText plus onPositive, so they differ only in taking a string resource or
 * a String, and each returns the builder for chaining.
 */
package com.selvozo.market

import android.support.annotation.StringRes
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.widget.FrameLayout
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Positive button with the given label that runs onConfirm; the builder is returned for chaining.
 */
fun confirmDialog(builder: MaterialDialog.Builder, positiveText: String, onConfirm: () -> Unit): MaterialDialog.Builder =
        builder.positiveAction(positiveText, onConfirm)

fun MaterialDialog.Builder.positiveButton(@StringRes text: Int, action: () -> Unit): MaterialDialog.Builder =
        positiveText(text).onPositive { _, _ -> action() }

fun MaterialDialog.Builder.addPositiveButton(@StringRes text: Int, action: () -> Unit): MaterialDialog.Builder =
        positiveButton(text, action)

fun MaterialDialog.Builder.addPositiveTextButton(text: String, action: () -> Unit): MaterialDialog.Builder =
        positiveAction(text, action)

fun MaterialDialog.Builder.positiveAction(text: String, action: () -> Unit): MaterialDialog.Builder =
        positiveText(text).onPositive { _, _ -> action() }

fun MaterialDialog.Builder.withRetryButton(text: String, onRetry: () -> Unit): MaterialDialog.Builder =
        positiveAction(text, onRetry)

/**
 * Height in px the bottom sheet shows before it is dragged open.
 */
fun BottomSheetDialog.setBottomSheetPeekHeight(peekHeight: Int) {
    // When the sheet container view is not found, the call does nothing and the peek height stays
    // as it was.
    findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let {
        BottomSheetBehavior.from(it).peekHeight = peekHeight
    }
}
