package com.selvozo.market.data.models

/**
 * The WeChat identity behind an OAuth code.
 */
class WechatUser {
    var unionid: String? = null
}
