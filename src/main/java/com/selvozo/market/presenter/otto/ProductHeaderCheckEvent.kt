package com.selvozo.market.presenter.otto

import com.selvozo.market.data.models.ProductCartSection

/**
 * A cart section's header checkbox was toggled to [checked].
 */
class ProductHeaderCheckEvent(val section: ProductCartSection, val checked: Boolean)
