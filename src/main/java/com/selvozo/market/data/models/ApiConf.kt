/*
 * Holds app configuration kept in ZCookie under the api_conf key, with base settings nested in
 * BaseConf. Each companion getter reads the stored ApiConf again on every call. If the object, its
 * base or the text is absent, it returns a built-in share text.
 */
package com.selvozo.market.data.models

import name.zeno.android.util.ZCookie

class ApiConf {
    var base: BaseConf? = null
    var expiredIn = 0L
    var lastVersion: Version? = null
    var positions: List<String>? = null

    class BaseConf {
        var appID: String? = null
        var pingAnSupport = 0
        var unionPaySupport = 0
        var lowestCashing = 0
        var commonImgPath: String? = null
        var detailsImgPath: String? = null
        var hotSearch: List<String>? = null
        var deliver_limit: List<String>? = null

        //订单 分享文案
        var shareOrderText: String? = null
        //产品 分享文案
        var shareProductText: String? = null
        //支付 分享文案
        var sharePayText: String? = null
    }

    companion object {

        /**
         * The one key that all three share-text getters read.
         */
        val COOKIE_KEY = "api_conf"

        fun getShareOrderText(): String {
            // A null anywhere along this chain falls through to the default text.
            return ZCookie.get(COOKIE_KEY, ApiConf::class.java)?.base?.shareOrderText ?: "订单分享"
        }

        fun getSharePayText(): String {
            return ZCookie.get(COOKIE_KEY, ApiConf::class.java)?.base?.sharePayText ?: "分享支付"
        }

        fun getShareProductText(): String {
            return ZCookie.get(COOKIE_KEY, ApiConf::class.java)?.base?.shareProductText ?: "产品分享"
        }
    }
}
