/*
 * Hosts the channel QR code screen by giving the base activity a provider that creates a new
 * ChannelQRCodeFragment as its content.
 */
package com.selvozo.market.presenter.account.channel

import android.os.Bundle
import android.support.v4.app.Fragment
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.listener.Provider0

class ChannelQRCodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Provider0<Fragment> { ChannelQRCodeFragment() })
    }

}
