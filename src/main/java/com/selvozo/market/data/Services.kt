package com.selvozo.market.data

import com.selvozo.market.data.service.LaravelService

/**
 * The shared LaravelService, in call form (the same instance as `service`).
 */
fun getService(): LaravelService = Connector.service
