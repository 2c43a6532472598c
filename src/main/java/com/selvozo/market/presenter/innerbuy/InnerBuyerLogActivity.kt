/*
 * Activity whose whole content is InnerBuyLogFragment, shown after the status bar is switched to
 * light mode.
 */
package com.selvozo.market.presenter.innerbuy

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.listener.Provider0
import name.zeno.android.system.ZStatusBar

class InnerBuyerLogActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this)
        setContentView(Provider0 { InnerBuyLogFragment() })
    }
}
