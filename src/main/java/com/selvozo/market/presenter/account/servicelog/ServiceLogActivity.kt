/*
 * Screen for the service log: sets a light status bar, then fills its content with a new
 * ServiceLogFragment.
 */
package com.selvozo.market.presenter.account.servicelog

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.system.ZStatusBar

class ServiceLogActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this)
        setContentView { ServiceLogFragment() }
    }
}
