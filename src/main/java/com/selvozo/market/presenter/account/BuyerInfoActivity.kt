/*
 * Hosts BuyerInfoFragment: after the usual setup, it hands a factory for the fragment to the base
 * class's setContentView.
 */
package com.selvozo.market.presenter.account

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.listener.Provider0

class BuyerInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Provider0 { BuyerInfoFragment() })
    }
}
