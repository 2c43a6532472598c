/*
 * Presents a product list as a list section of type 2 with no footer.
 */
package com.selvozo.market.data.models

import kale.adapter.item.Section

import name.zeno.android.util.ZList

class ProductCartSection : Section<Product> {
    /**
     * Left null until set; getItem and getItemCount read it through ZList.
     */
    var products: List<Product>? = null

    override fun hasFooter(): Boolean = false

    override fun getItem(i: Int): Product? = ZList.get(products, i)

    override fun getItemCount(): Int = ZList.size(products)

    override fun getSectionType(): Int = 2
}
