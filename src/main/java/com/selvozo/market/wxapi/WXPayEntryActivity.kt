/*
 * Supplies the same SelvozoConf app id as WXEntryActivity to this second entry activity.
 */
package com.selvozo.market.wxapi

import com.selvozo.market.common.constants.SelvozoConf

import name.zeno.android.third.wxapi.AbsWxEntryActivity

class WXPayEntryActivity : AbsWxEntryActivity() {
    override fun getAppId(): String = SelvozoConf.appId
}
