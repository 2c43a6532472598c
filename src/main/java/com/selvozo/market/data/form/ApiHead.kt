/*
 * Builds the common header sent with API calls. The token is read from the stored buyer when the
 * header is constructed, and is null if there is no buyer or token. callTime records that same
 * moment.
 */
package com.selvozo.market.data.form

import com.alibaba.fastjson.annotation.JSONField
import com.selvozo.market.domain.LocalData

import name.zeno.android.common.annotations.DataClass

@DataClass
data class ApiHead(
        @field:JSONField(name = "access_token") val token: String? = LocalData.getBuyer()?.token?.token,
        val platform: Int = 2,
        val channelCode: String = "selvozo",
        @field:JSONField(name = "version_code") var versionCode: Int = 20171031,
        var versionName: String = "3.0.1",
        var callTime: Long? = System.currentTimeMillis()
)
