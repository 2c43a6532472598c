/*
 * Renders one Product as an order-cart row through BaseItem, which supplies rootView and data.
 * onDataBound fills the photo, name, price, attributes and count, and setViews wires the optional
 * row click and can resize the photo.
 */
package com.selvozo.market.presenter.item

import android.support.v7.widget.AppCompatImageView
import android.widget.TextView
import com.selvozo.market.R
import com.selvozo.market.data.models.Product
import com.selvozo.market.kotlin.loadImage
import name.zeno.android.util.ZDimen
import name.zeno.android.util.fixed
import org.jetbrains.anko.sdk25.coroutines.onClick

class OrderCartItem(
        private val enlargePhoto: Boolean = false,
        val onItemClick: ((Product) -> Unit)? = null
) : BaseItem<Product>() {
    override fun onDataBound() {
        rootView.let { view ->
            view.findViewById<AppCompatImageView>(R.id.iv_order_cart_photo).loadImage(data.photo)
            // Puts a space after closing and before opening parentheses of either width, e.g.
            // "A(B)" becomes "A(B) " and then "A (B) "; a null name stays null.
            view.findViewById<TextView>(R.id.tv_order_cart_name).text = data.name?.replace("[)）]".toRegex(), ") ")?.replace("[（(]".toRegex(), " (")
            view.findViewById<TextView>(R.id.tv_order_cart_sale_price).text = data.payPrice.fixed(2, "￥")
            view.findViewById<TextView>(R.id.tv_product_attrs).text = data.attrsString
            // A count of 3 shows as "x3".
            view.findViewById<TextView>(R.id.tv_order_cart_count).text = "x${data.count}"
        }
    }

    override fun getLayoutResId(): Int = R.layout.item_order_cart

    override fun setViews() {
        rootView.onClick { onItemClick?.invoke(data) }

        // When enlargePhoto is false, the photo keeps its size from the layout.
        if (!enlargePhoto) return

        rootView.findViewById<AppCompatImageView>(R.id.iv_order_cart_photo).layoutParams.apply {
            width = ZDimen.dp2px(64f)
            // The height copies the width just set, so the photo becomes a 64dp square measured in
            // pixels.
            height = width
        }
    }
}
