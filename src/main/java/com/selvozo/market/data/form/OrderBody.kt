/*
 * Carries the fields of an order request, including cart lines, invoice and coupon. Only
 * deliverDate and installDate have renamed JSON keys.
 */
package com.selvozo.market.data.form

import com.alibaba.fastjson.annotation.JSONField
import com.selvozo.market.data.models.Coupon
import com.selvozo.market.data.models.Invoice

class OrderBody(
    var totalPrice: String? = null,
    var rebate: String? = null,
    var carts: List<Cart>? = null,
    var consignee: String? = null,
    var mobile: String? = null,
    var phone: String? = null,
    var address: String? = null,
    var remarks: String? = null,
    var tax: Invoice? = null,
    var balancePay: Int = 0,
    var coupon: Coupon = Coupon(),
    @field:JSONField(name = "deliver_date")
    var deliverDate: Long? = null,
    @field:JSONField(name = "install_date")
    var installDate: Long? = null
)
