/*
 * Generic response wrapper: fastjson maps the err_code and err_msg keys onto errCode and errMsg,
 * and the payload goes in data.
 */
package com.selvozo.market.data.models

import com.alibaba.fastjson.annotation.JSONField

import name.zeno.android.common.annotations.DataClass

@DataClass
data class Res<T>(

    @JSONField(name = "err_code")
    var errCode: Int = 0,

    @JSONField(name = "err_msg")
    var errMsg: String? = null,

    var data: T? = null) {

  companion object {
    const val CODE_NOT_LOGIN = 2222
  }

}
