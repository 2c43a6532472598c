/*
 * Shows the settings screen by passing BaseActivity's setContentView a Provider0 that builds a new
 * SettingFragment.
 */
package com.selvozo.market.presenter.common

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.listener.Provider0

class SettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Provider0 { SettingFragment() })
    }
}
