/*
 * Holds one buyer verification record; every field is nullable and defaults to null, so any subset
 * may be set.
 */
package com.selvozo.market.data.models

import name.zeno.android.common.annotations.DataClass

@DataClass
data class BuyerVerify (

    var id: Long?=null,
    var buyerID:Long?=null,
    var adminID:Long?=null,
    var status:Int?=null,
    var abstract:String?=null,
    var created_at:String?=null,
    var updated_at:String?=null

)
