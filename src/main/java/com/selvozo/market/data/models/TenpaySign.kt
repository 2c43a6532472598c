package com.selvozo.market.data.models

import com.alibaba.fastjson.annotation.JSONField

import name.zeno.android.common.annotations.DataClass

/**
 * WeChat Pay request parameters signed by the server.
 */
@DataClass
data class TenpaySign(
        var appid: String? = null,
        var partnerid: String? = null,
        var prepayid: String? = null,
        @JSONField(name = "package")
        var _package: String? = null,
        var noncestr: String? = null,
        var timestamp: String? = null,
        var sign: String? = null
)
