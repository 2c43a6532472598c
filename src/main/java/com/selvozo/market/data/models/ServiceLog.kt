/*
 * A service log entry whose created_at key fastjson maps to createdAt, with admin fields copied
 * from a Buyer.
 */
package com.selvozo.market.data.models

import com.alibaba.fastjson.annotation.JSONField

import name.zeno.android.common.annotations.DataClass

@DataClass
data class ServiceLog(
    var status: Int = 0,

    @JSONField(name = "created_at")
    var createdAt: String = "",

    var adminName: String?,

    var adminPhoto: String?
) {

  /**
   * Only status 0 gives the first label; any other value, negative included, gives the second.
   */
  val statusString: String get() = when(status) {
    0 -> "待服务"
    else -> "已服务"
  }

  fun setAdmin(admin: Buyer) {
    adminName = admin.name
    adminPhoto = admin.photo
  }

}
