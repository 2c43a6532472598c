/*
 * A bottom sheet where the user picks one value for each attribute group of a product before
 * submitting. Init shows the photo and price, then inflates one tag row per entry of product.attr
 * and stores each row's TagGroup in the same order. submit needs a checked tag in every group. It
 * then turns each checked position into that group's child, writes their ids and names back into
 * the product, calls onResult and closes; otherwise it shows a toast and stays open.
 */
package com.selvozo.market.presenter.dialog

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.selvozo.market.R
import com.selvozo.market.setBottomSheetPeekHeight
import com.selvozo.market.data.models.Product
import com.selvozo.market.data.models.ProductAttrs
import com.selvozo.market.kotlin.loadImage
import com.selvozo.market.kotlin.showToast

import me.gujun.android.taggroup.TagGroup

import name.zeno.android.util.ZDimen
import name.zeno.android.util.ZString
import name.zeno.android.util.fixed

import org.jetbrains.anko.sdk25.coroutines.onClick

class ProductAttrsDialog(context: Context, private val product: Product,
                         private val onResult: () -> Unit): BottomSheetDialog(context, R.style.AvatarDialog) {


    /**
     * Position i holds the TagGroup for product.attr[i]; submit depends on this order.
     */
    private val tagGroups = ArrayList<TagGroup>()

    companion object {
        fun show(context: Context, product: Product, onResult: () -> Unit) {
            ProductAttrsDialog(context, product, onResult).show()
        }
    }


    init {
        setContentView(R.layout.dialog_product_attrs)
        // 400 dp converted to pixels.
        setBottomSheetPeekHeight(ZDimen.dp2px(400f))

        findViewById<ImageView>(R.id.ivProductPhoto)!!.loadImage(product.photo)
        findViewById<AppCompatTextView>(R.id.tvProductPrice)!!.text = product.payPrice.fixed(2, "￥")

        ZString.resizePreText(findViewById<AppCompatTextView>(R.id.tvProductPrice), 1, 0.7f)

        findViewById<ImageView>(R.id.ivClose)!!.onClick { dismiss() }
        findViewById<AppCompatButton>(R.id.btnSubmit)!!.onClick { submit() }

        product.attr?.forEach { attrs ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_product_attrs,
                    findViewById<LinearLayout>(R.id.layoutAttrsContainer), false)
            view.findViewById<TextView>(R.id.tvAttrslabel).text = attrs.name
            // Tags follow the order of children, so a checked tag's position is also an index into
            // children.
            view.findViewById<TagGroup>(R.id.tagAttrs).setTags(attrs.children!!.map { it.name })
            tagGroups.add(view.findViewById<TagGroup>(R.id.tagAttrs))
            findViewById<LinearLayout>(R.id.layoutAttrsContainer)!!.addView(view)
        }

    }

    fun submit() {
        if (tagGroups.all { it.checkedFirst != null }) {
            // Example: groups Color [Red, Blue] and Size [S, M, L] with Blue and M checked give
            // [Blue, M].
            val attrs: List<ProductAttrs> = product.attr!!.mapIndexed { i, productAttrs ->
                productAttrs.children!![tagGroups[i].checkedFirst!!]
            }
            // Ids are joined with a bare comma, while names get a comma and a space, such as
            // "Blue, M".
            product.attrIds = attrs.map { it.id }.joinToString(",")
            product.attrsString = attrs.map { it.name }.joinToString(", ")
            // No arguments are passed; the caller reads the updated product.
            onResult.invoke()
            dismiss()
        } else {
            context.showToast("您还有未确定的属性")
        }
    }


}
