package com.selvozo.market.presenter.otto

/**
 * Carries no data. Posting the type alone is the signal.
 */
class ProductHeaderCheckEvent
