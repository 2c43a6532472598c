package com.selvozo.market.data.models

import com.alibaba.fastjson.annotation.JSONField

/**
 * JSON key "order_pre" fills order, while "order" fills the transOrders list.
 */
class OrderDetail(
  @field:JSONField(name = "order_pre")
  var order: Order? = null,
  @field:JSONField(name = "order")
  var transOrders: List<Order>? = null,
  var invoice: Invoice? = null
)
