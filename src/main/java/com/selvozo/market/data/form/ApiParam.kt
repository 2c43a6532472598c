/*
 * Pairs a request body with a header and signs them together. Callers must use create or id, since
 * the constructor is private, and init signs every instance at once.
 */
package com.selvozo.market.data.form

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.selvozo.market.common.constants.SelvozoConf

import name.zeno.android.common.annotations.DataClass
import name.zeno.android.util.Encode

@DataClass
data class ApiParam<out T> private constructor(
        val body: T,
        val head: ApiHead = ApiHead(),
        var sign: String? = null
) {

    companion object {
        @JvmStatic
        fun create(body: Any = Any()): ApiParam<Any> = ApiParam<Any>(body = body, head = ApiHead(), sign = null)

        @JvmStatic
        fun id(id: Long = -1): ApiParam<Any> = ApiParam<Any>(body = BodyBuilder().id(id).build(), head = ApiHead(), sign = null)

    }

    init {
        sign()
    }

    // the signature is the MD5 of this param serialized with the API token in place of the sign
    fun sign(): ApiParam<T> {
        sign = SelvozoConf.apiToken

        // WriteMapNullValue keeps null fields as keys in the hashed text, so a missing token still
        // shapes the hash.
        val bodyJson = JSON.toJSONString(this, SerializerFeature.WriteMapNullValue)
        sign = Encode.md5(bodyJson.toByteArray())
        return this
    }
}
