/*
 * Carries an optional product list and reports a fixed span of 10.
 */
package com.selvozo.market.data.models

import kale.adapter.ISpan

class Recommends : ISpan {
    override fun getSpan(): Int {
        return 10
    }

    var productList: List<Product>? = null
}
