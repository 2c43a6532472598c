/*
 * Holds one draw-log record parsed by fastjson, with the created_at and updated_at keys mapped to
 * camel-case properties.
 */
package com.selvozo.market.data.models

import com.alibaba.fastjson.annotation.JSONField

class DrawLog {
    @JSONField(name = "created_at")
    var createdAt: String? = null
    var id: Long? = null
    var status: Int = 0
    var totalPrice: Double? = null
    @JSONField(name = "updated_at")
    var updatedAt: String? = null
    var userID: Long? = null
}
