/*
 * Holds one balance log record. Every field has a default, so it can be built with no arguments.
 */
package com.selvozo.market.data.models

import name.zeno.android.common.annotations.DataClass

@DataClass
data class BalanceLog(
    var id: Long = 0L,
    var userID: Long = 0L,
    var type: Int = 0,
    var totalPrice: Double = 0.0,
    var status: Int = 0,
    var abstract: String? = null,
    var created_at: String? = null,
    var updated_at: String? = null
)
