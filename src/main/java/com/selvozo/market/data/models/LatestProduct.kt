/*
 * Holds the latest stock, sale value and prices for a product id. fastjson fills sale from the
 * JSON key isSale.
 */
package com.selvozo.market.data.models

import com.alibaba.fastjson.annotation.JSONField

import name.zeno.android.common.annotations.DataClass

@DataClass
data class LatestProduct constructor(var id: Int = 0,
                                     var reserves: Int = 0,
                                     @field:JSONField(name = "isSale")
                                     var sale: Int = 0,
                                     var salePrice: Double = 0.0,
                                     var rebate:Double=0.0)
