/*
 * Turns Product models into Cart entries, one at a time or as a list in the same order.
 */
package com.selvozo.market.data.mapper

import com.selvozo.market.data.form.Cart
import com.selvozo.market.data.models.Product

object CartMapper {
    val instance: CartMapper
        get() = this

    /**
     * A missing productId becomes -1, and a missing attrsString becomes an empty string.
     */
    fun toCart(product: Product) = Cart(product.productId ?: -1L, product.count, product.attrsString ?: "")

    fun toCartList(products: List<Product>) = products.map { toCart(it) }
}
