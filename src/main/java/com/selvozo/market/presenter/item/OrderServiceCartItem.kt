/*
 * Shows one product's photo as a tappable thumbnail that opens that product.
 */
package com.selvozo.market.presenter.item

import android.app.Activity
import android.widget.ImageView
import com.selvozo.market.R
import com.selvozo.market.data.models.Product
import com.selvozo.market.kotlin.loadImage
import com.selvozo.market.presenter.base.SelvozoNav
import org.jetbrains.anko.sdk25.coroutines.onClick

class OrderServiceCartItem : BaseItem<Product>() {
    override fun setViews() {
        rootView.onClick {
            // Casting the context requires the row to be inflated from an Activity. Otherwise the
            // tap throws ClassCastException.
            SelvozoNav.navToProduct(rootView.context as Activity, data, rootView)
        }
    }

    override fun onDataBound() {
        // Changes the shared Product itself, giving a null id the value -1 before it can reach
        // navigation.
        if (data.productId == null) data.productId = -1L
        (rootView as ImageView).loadImage(data.photo) {
            placeholder(R.drawable.img_holder)
            error(R.drawable.img_holder)
        }
    }

    override fun getLayoutResId(): Int = R.layout.item_order_service_cart
}
