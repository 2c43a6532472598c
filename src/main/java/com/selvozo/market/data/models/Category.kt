/*
 * Describes a goods category tree in which each category may hold child categories and linked
 * brands, the brands being read from the JSON key "brands".
 */
package com.selvozo.market.data.models

import com.alibaba.fastjson.annotation.JSONField
import kale.adapter.ISpan
import name.zeno.android.common.annotations.DataClass

/**
 * @description: 商品分类
 */
@DataClass
data class Category(
    var id: Long? = null,
    var name: String? = null,
    var parentID: Long? = null,
    var photo: String? = null,
    var isSelected: Boolean = false,
    var children: List<Category>? = null,
    @field:JSONField(name = "brands")
    var cateBrands: List<CateBrand>? = null
) : ISpan {
    /**
     * Write-only alias for photo: reading it throws, and serialize = false keeps JSON output from
     * calling the getter. A null icon leaves photo unchanged.
     */
    var icon: String?
        @JSONField(serialize = false)
        get() = throw NotImplementedError("使用 photo")
        set(icon) {
            if (icon != null) photo = icon
        }

    /**
     * Gives every category a fixed span of 2 in ISpan-based adapter layouts.
     */
    override fun getSpan(): Int {
        return 2
    }
}
