/*
 * Shows one Product in a suit's detail list with its built title and photo, and opens the product
 * screen on tap. bindViews keeps the root view, setViews attaches the tap listener to it, and
 * handleData fills the views and records the product that the tap will use, so the calls must come
 * in that order.
 */
package com.selvozo.market.presenter.item

import android.app.Activity
import android.view.View
import com.selvozo.market.R
import com.selvozo.market.data.models.Product
import com.selvozo.market.kotlin.loadImage
import com.selvozo.market.presenter.base.SelvozoNav
import com.selvozo.market.presenter.render.ProductRender
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.item_suit_detail_product.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class SuitDetailProductItem : AdapterItem<Product> {
    override fun getLayoutResId() = R.layout.item_suit_detail_product

    override fun setViews() {
        root.onClick {
            // The cast assumes the row's context is an Activity, and the photo view is passed
            // along to the navigation call.
            SelvozoNav.navToProduct(root.context as Activity, data, root.iv_product_photo)
        }
    }

    override fun handleData(product: Product, position: Int) {
        data = product
        root.tv_product_name.text = ProductRender.buildTitle(product, false)
        root.iv_product_photo.loadImage(data.photo) {
            placeholder(R.mipmap.ic_holder_48_48).error(R.mipmap.ic_holder_48_48)
        }
    }

    lateinit var data: Product
        private set
    private lateinit var root: View

    override fun bindViews(view: View) {
        this.root = view
    }
}
