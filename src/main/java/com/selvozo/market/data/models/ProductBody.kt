/*
 * Carries optional product search parameters; fastjson serializes keyword under the JSON key "s"
 * rather than its property name.
 */
package com.selvozo.market.data.models

import com.alibaba.fastjson.annotation.JSONField

import name.zeno.android.common.annotations.DataClass

@DataClass
data class ProductBody(
        @field:JSONField(name = "s") var keyword: String? = null,
        var categoryID: List<Long>? = null,
        var parentID: Long? = null,
        var brandID: Long? = null,
        var pageNum: Int? = null,
        var page: Int? = null,
        var field: String? = null,
        var sort: String? = null
)
