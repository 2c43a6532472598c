/*
 * Builds one LaravelService when the object is first used, from a Retrofit instance that adapts
 * calls to RxJava 2 observables, converts bodies with FastJson and uses an OkHttp client with a
 * 10-second connect timeout. Before JSON parsing, each response body passes through a transformer
 * that decodes Unicode escapes and trims or replaces text that does not start as a JSON object.
 */
package com.selvozo.market.data

import com.alibaba.fastjson.serializer.SerializerFeature
import com.selvozo.market.common.constants.SelvozoConf
import com.selvozo.market.data.service.LaravelService
import com.orhanobut.logger.Logger
import java.util.concurrent.TimeUnit
import name.zeno.android.third.rxjava.ValueTransformer
import name.zeno.android.util.ZString
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.fj.FastJsonConverterFactory

object Connector {
    val service: LaravelService

    init {
        val retrofit = Retrofit.Builder()
                .baseUrl(SelvozoConf.apiBaseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(buildJsonConverter())
                .client(createClient())
                .build()

        service = retrofit.create(LaravelService::class.java)
    }

    /**
     * 创建数据转换器
     */
    private fun buildJsonConverter(): FastJsonConverterFactory {
        val jsonFactory = FastJsonConverterFactory.create()
        // 序列化null值
        jsonFactory.setSerializerFeatures(arrayOf(SerializerFeature.WriteMapNullValue))
        // Runs on the raw body text before FastJson parses it, so parsing only sees text starting
        // at a brace.
        jsonFactory.resTransformer = ValueTransformer<String, String> { res ->
            // 处理中文
            var result = ZString.decodeUnicode(res)
            // 处理特殊情况的数据
            val pos = result.indexOf("{")
            // For a body like xx{"a":1} pos is 2 and the two leading characters are cut; pos 0
            // leaves the text unchanged.
            if (pos > 0) {
                result = result.substring(pos)
            } else if (pos == -1) {
                // A body with no brace is logged and replaced by a fixed error object, so parsing
                // still yields a result with err set.
                Logger.t("Connector").e(result)
                result = "{\"err\":true,\"err_msg\":\"服务器繁忙\"}"
            }
            result
        }
        return jsonFactory
    }

    /**
     * 创建okhttp客户端
     */
    private fun createClient(): OkHttpClient {
        return OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .build()
    }
}
