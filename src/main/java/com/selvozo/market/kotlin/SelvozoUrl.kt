/*
 * Extracts a product id from a shop share URL. The p value is URL-decoded, Base64-decoded and
 * parsed as JSON, and the id is returned only when type is "product"; any failure along the way
 * yields null.
 */
package com.selvozo.market.kotlin

import android.util.Base64
import com.alibaba.fastjson.JSON
import java.net.URLDecoder

fun extractProductId(url: String): Long? {
    return runCatching {
        // The pattern must match the whole string: http only, p as the sole query parameter, and a
        // value containing no slash.
        val regex = Regex("^http:\\/\\/wechat.shop.example\\/shop\\/\\?p=([^\\/]+)$")
        val matchResult = regex.find(url)
        val code = matchResult!!.groups[1]!!.value
        val decodeCode = URLDecoder.decode(code)
        val decodedBytes = Base64.decode(decodeCode, Base64.DEFAULT)
        val decodedString = String(decodedBytes)
        val data = JSON.parseObject(decodedString)
        if (data.getString("type") == "product") {
            data.getLong("id")
        } else {
            null
        }
    }.getOrNull()
}
