/*
 * Builds the display title for a product as a CharSequence, putting colored tag labels in front of
 * the name when the product's hot or online flags are nonzero. Each label is a SpannableString
 * covered end to end by a TagImageSpan with its own background color and the caller's extra line
 * spacing, followed by two spaces.
 */
package com.selvozo.market.presenter.render

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned

import com.selvozo.market.data.models.Product
import com.selvozo.market.kotlin.isNonZero

import name.zeno.android.util.ZDimen
import name.zeno.android.widget.text.TagImageSpan

object ProductRender {
    fun buildTitle(product: Product, showHot: Boolean, lineExtra: Int = ZDimen.sp2px(4f)): CharSequence {
        // With neither flag set this returns the plain name. With only isHot set and showHot
        // false, it still returns a builder holding just the name.
        if (product.isHot.isNonZero() || product.isOnline.isNonZero()) {
            val spannableStringBuilder = SpannableStringBuilder()
            if (showHot && product.isHot.isNonZero()) {
                val spannableHot = SpannableString("热销")
                val spanHot = TagImageSpan(ZDimen.sp2px(12f), ZDimen.sp2px(4f))
                spanHot.setBackgroundColor(Color.parseColor("#f13e2a"))
                spanHot.lineExtra = lineExtra
                // The span covers the whole label, from index 0 to its length, so the TagImageSpan
                // draws the full label.
                spannableHot.setSpan(spanHot, 0, spannableHot.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableStringBuilder.append(spannableHot).append("  ")
            }
            if (product.isOnline.isNonZero()) {
                val spannableOnline = SpannableString("线上")
                val spanOnline = TagImageSpan(ZDimen.sp2px(12f), ZDimen.sp2px(4f))
                spanOnline.lineExtra = lineExtra
                spanOnline.setBackgroundColor(Color.parseColor("#f0ad4e"))
                spannableOnline.setSpan(spanOnline, 0, spannableOnline.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableStringBuilder.append(spannableOnline).append("  ")
            }
            // A null name becomes an empty string, so the result may be only the tags.
            spannableStringBuilder.append(product.name ?: "")
            return spannableStringBuilder
        } else {
            return product.name ?: ""
        }
    }
}
