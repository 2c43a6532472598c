/*
 * Maps JSON key order_pre onto order and key order onto the transOrders list, beside an optional
 * invoice.
 */
package com.selvozo.market.data.models

import com.alibaba.fastjson.annotation.JSONField

class OrderDetail(
  @JSONField(name = "order_pre")
  @field:JSONField(name = "order_pre")
  var order: Order? = null,
  @JSONField(name = "order")
  @field:JSONField(name = "order")
  var transOrders: List<Order>? = null,
  var invoice: Invoice? = null
)
