/*
 * Holds one suit as a LitePal row with price, stock and selection fields.
 */
package com.selvozo.market.data.entity

import org.litepal.annotation.Column
import org.litepal.crud.DataSupport

class SuitEntity : DataSupport() {
    /**
     * Declared non-null and unique, so the database rejects a second row with the same suitId.
     */
    @Column(nullable = false, unique = true)
    var suitId: Long = 0
    var id: Int = 0
    var name: String? = null
    var marketPrice: Double = 0.toDouble()
    var salePrice: Double = 0.toDouble()
    var photo: String? = null
    var productImages: String? = null
    var rebate: Double = 0.toDouble()
    var reserves: Int = 0
    var isSale: Boolean = false
    var count: Int = 0
    var selected: Boolean = false
}
