/*
 * Groups cart products and package suits read from the carts_products and carts_packageCarts JSON
 * keys.
 */
package com.selvozo.market.data.models

import com.alibaba.fastjson.annotation.JSONField

class FreshData(
        @field:JSONField(name = "carts_products")
        var products: List<LatestProduct>? = null,
        @field:JSONField(name = "carts_packageCarts")
        var suits: List<LatestProduct>? = null)
