package com.selvozo.market.data.models

import name.zeno.android.common.annotations.DataClass

/**
 * @description:分类关联品牌
 */
@DataClass
data class CateBrand(
        var id: Long? =null,
        var photo: String? =null,
        var name: String? =null,
        var parentId: Long? =null
)
