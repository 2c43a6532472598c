package com.selvozo.market.data.models

/**
 * A product's brand; services holds one service per line.
 */
class Brand {
    var name: String? = null
    var services: String? = null
}
