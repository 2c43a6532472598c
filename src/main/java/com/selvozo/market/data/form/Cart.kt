/*
 * Holds one cart entry: a product id, its quality count and attribute text.
 */
package com.selvozo.market.data.form

import name.zeno.android.common.annotations.DataClass

@DataClass
data class Cart(
    var pid: Long,
    var quality: Int,
    var attributes: String = ""
)
