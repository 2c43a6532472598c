package com.selvozo.market.common.constants

import com.selvozo.market.data.models.ApiConf
import name.zeno.android.util.ZCookie

/**
 * Addresses, keys and switches of the app. Values the server hands out with its config (cached in
 * ZCookie under ApiConf.COOKIE_KEY) win over the fallbacks here.
 */
object SelvozoConf {

    val instance: SelvozoConf
        get() = this

    /**
     * Base URL of the API server, read from the system property "selvozo.apiBaseUrl" so a run or
     * test can point it at its own server.
     */
    val apiBaseUrl: String
        get() = System.getProperty("selvozo.apiBaseUrl", "http://localhost:8080/")

    /** Secret shared with the server; put into "sign" before the request is hashed. */
    val apiToken: String = "selvozo-api-token"

    /** WeChat app id. */
    val appId: String
        get() = conf()?.base?.appID?.takeIf { it.isNotBlank() } ?: "wx0000000000000000"

    val isUnionPaySupported: Boolean
        get() = conf()?.base?.unionPaySupport == 1

    val isPingAnSupported: Boolean
        get() = conf()?.base?.pingAnSupport == 1

    /** Share page of a product; %s is the URL-encoded Base64 of the product id. */
    val productUrl: String = "http://wechat.shop.example/shop/?p=%s"

    /** Share page that lets a friend pay an order; %s is the URL-encoded Base64 of the order id. */
    val sharePayUrl: String = "http://wechat.shop.example/shop/pay?o=%s"

    /** Share page of an article; %s is the URL-encoded Base64 of the article id. */
    val articleUrl: String = "http://wechat.shop.example/shop/article?a=%s"

    /** Base URL for the images in product details and parameters. */
    val detailsImagePath: String
        get() = conf()?.base?.detailsImgPath?.takeIf { it.isNotBlank() } ?: apiBaseUrl

    /** Share page of an order; %d is 1 for an unpaid order, else 0, %s the encoded order number. */
    fun getOrderUrl(): String = "http://wechat.shop.example/shop/order?unpaid=%d&o=%s"

    /** Where crash reports may be sent. */
    fun getContactEmail(): String = "crash@selvozo.example"

    /** Absolute URL of an image; absolute URLs are kept, relative paths go under the image base. */
    fun resolveImageUrl(url: String?): String? {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) return url
        return join(conf()?.base?.commonImgPath?.takeIf { it.isNotBlank() } ?: apiBaseUrl, url)
    }

    fun toAbsUrl(path: String): String = resolveImageUrl(path)!!

    /** Base URL of an image on the image CDN, for QiniuUrl. */
    fun qiniuUrl(url: String): String = resolveImageUrl(url)!!

    private fun conf(): ApiConf? = ZCookie.get(ApiConf.COOKIE_KEY, ApiConf::class.java)

    private fun join(base: String, path: String): String =
            base.trimEnd('/') + "/" + path.trimStart('/')
}
