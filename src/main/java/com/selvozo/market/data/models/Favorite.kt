/*
 * Holds a buyer's favorites, with pid as a comma-separated list of product ids.
 */
package com.selvozo.market.data.models

import name.zeno.android.common.annotations.DataClass

@DataClass
data class Favorite(
        var id: Long? = null,
        var buyerID: Long? = null,
        var pid: String? = null
) {
    fun isFavorite(productId: Long): Boolean {
        // Wrapping both sides in commas matches whole ids only: pid "3,15" contains 15 but not 5.
        return ("," + pid + ",").contains("," + productId + ",")
    }
}
