/*
 * Activity that calls ZStatusBar.lightMode with false and then hosts BalanceFragment as its
 * content.
 */
package com.selvozo.market.presenter.balance

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.system.ZStatusBar

class BalanceActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this, false)

        setContentView { BalanceFragment() }
    }
}
