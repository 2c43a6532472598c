/*
 * Holds one product category record; every field is nullable, and sort is kept as text.
 */
package com.selvozo.market.data.models

import name.zeno.android.common.annotations.DataClass

@DataClass
data class ProductCategory (
        var id: Long? = null,
        var title: String? = null,
        var _abstract: String? = null,
        var sort: String? = null,
        var createdAt: Long? = null,
        var updatedAt: Long? = null
)
