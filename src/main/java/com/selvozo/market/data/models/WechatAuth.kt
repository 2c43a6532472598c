/*
 * Pairs a Buyer with a WechatUser, and either may be null.
 */
package com.selvozo.market.data.models

class WechatAuth {
    var buyer: Buyer? = null
    var wechat_user: WechatUser? = null
}
