package com.selvozo.market.presenter.otto

import com.selvozo.market.data.models.Product

/**
 * An event that keeps its Product in a private property, so receivers learn only that the event
 * occurred.
 */
class GoodsSelectChanged(private val data: Product)
