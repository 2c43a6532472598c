/*
 * Shows one Product in a category product list, filling the row's photo, name, sale price and
 * rebate text. The adapter must call bindViews first because every other method reads the lateinit
 * root. setViews then sets up the rebate view's visibility and registers one click handler.
 * handleData runs on each bind and swaps the data field, so a click always opens the most recently
 * bound product.
 */
package com.selvozo.market.presenter.item

import android.app.Activity
import android.view.View
import com.selvozo.market.R
import com.selvozo.market.data.QiniuUrl
import com.selvozo.market.data.models.Product
import com.selvozo.market.kotlin.setVisibilityIfVerified
import com.selvozo.market.presenter.base.SelvozoNav
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.item_cate_product.view.*
import name.zeno.android.third.glide.GlideApp
import org.jetbrains.anko.sdk25.coroutines.onClick

class CateProductItem : AdapterItem<Product> {

    private lateinit var root: View
    private lateinit var data: Product

    override fun getLayoutResId() = R.layout.item_cate_product

    override fun bindViews(root: View) {
        this.root = root
    }

    override fun setViews() {
        setVisibilityIfVerified(root.tvProductRebate)
        // The row's context is cast to Activity, and the photo view is passed along with the
        // product.
        root.onClick { SelvozoNav.navToProduct(root.context as Activity, data, root.ivProductPhoto) }
    }

    override fun handleData(product: Product, position: Int) {
        this.data = product

        GlideApp.with(root)
                .load(QiniuUrl.create(data.photo.orEmpty()))
                .into(root.ivProductPhoto)
        root.tvProductName.text = data.name
        // The price is shown after a yuan sign, so a salePrice of 12.5 shows "￥12.5".
        root.tvSalePrice.text = "￥${data.salePrice}"
        root.tvProductRebate.text = "积分: ${data.rebate}"
    }
}
