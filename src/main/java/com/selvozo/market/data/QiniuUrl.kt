package com.selvozo.market.data

import com.selvozo.market.common.constants.SelvozoConf
import name.zeno.android.third.glide.sizableurl.ZQiniuUrl

class QiniuUrl private constructor(baseUrl: String) : ZQiniuUrl() {
    init {
        this.baseUrl = baseUrl
    }

    companion object {
        fun create(url: String): QiniuUrl {
            // Instances come only from create, which passes the url through SelvozoConf.qiniuUrl.
            return QiniuUrl(SelvozoConf.qiniuUrl(url))
        }
    }
}
