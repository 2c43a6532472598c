/*
 * Carries an optional product list and reports a fixed span of 10 through ISpan.
 */
package com.selvozo.market.data.models

import kale.adapter.ISpan

class Sale : ISpan {

  override fun getSpan() = 10

  var productList: List<Product>? = null

}
