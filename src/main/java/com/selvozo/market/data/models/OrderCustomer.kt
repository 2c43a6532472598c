/*
 * Plain data holder for a customer: id, consignee, mobile and index, all nullable.
 */
package com.selvozo.market.data.models

import name.zeno.android.common.annotations.DataClass

@DataClass
data class OrderCustomer(
  var id: Long? = null,
  var consignee: String? = null,
  var mobile: String? = null,
  var index: String? = null
)
