/*
 * Hosts the nearby-stores screen: switches the status bar to light mode, then takes its content
 * from a provider that builds a NearFragment.
 */
package com.selvozo.market.presenter.near

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.listener.Provider0
import name.zeno.android.system.ZStatusBar

class NearActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this)
        setContentView(Provider0 { NearFragment() })
    }

}
