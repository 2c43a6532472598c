/*
 * Mutable holder for a customer record that fastjson can map. Most fields are nullable strings
 * that default to null, while isSubscribe and sex default to false and 0.
 */
package com.selvozo.market.data.models

import com.alibaba.fastjson.annotation.JSONField

class WxCustomer {
    var appOpenid: String? = null
    var buyerID: String? = null
    var city: String? = null
    var country: String? = null
    var created_at: String? = null
    var groupid: String? = null
    var headimgurl: String? = null
    var id: String? = null
    var isSubscribe: Boolean = false
    var language: String? = null
    var mobile: String? = null
    var name: String? = null
    var nickname: String? = null
    var openid: String? = null
    /**
     * The annotation makes fastjson use the key order_static for this property.
     */
    @JSONField(name = "order_static")
    var orderStatic: OrderStatic? = null
    var province: String? = null
    var remark: String? = null
    var scene_id: String? = null
    var sex: Int = 0
    var subscribe_time: String? = null
    var tagid_list: String? = null
    var unionid: String? = null
    var updated_at: String? = null

    /**
     * Nested holder for the order_static values, all kept as nullable strings.
     */
    class OrderStatic {
        var amounts: String? = null
        var total: String? = null
        var totalRebate: String? = null
    }
}
