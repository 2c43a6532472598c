package com.selvozo.market.presenter.otto

import com.selvozo.market.data.models.Product

/**
 * An event that carries an optional Product, which defaults to null when the sender gives none.
 */
class CartCountChanged(val product: Product? = null)
