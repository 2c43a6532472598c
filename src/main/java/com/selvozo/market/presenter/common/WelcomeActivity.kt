/*
 * Launch screen with no layout of its own: a ZCookie flag decides whether the guide runs first,
 * and either way the screen hands over to the main screen and finishes.
 */
package com.selvozo.market.presenter.common

import android.content.Intent
import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import com.selvozo.market.presenter.base.SelvozoNav
import name.zeno.android.listener.Action2
import name.zeno.android.util.ZCookie

/**
 * 启动页: the first run shows the guide, then the main screen; later runs go straight to it.
 */
class WelcomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (ZCookie.getBoolean(KEY_GUIDE_SHOWN)) {
            openMain()
        } else {
            // The callback ignores both of its arguments, so any result the guide returns marks it
            // as shown; this is the only place the flag is written.
            startActivityForResult(GuideActivity::class.java, null, Action2<Boolean, Intent> { _, _ ->
                ZCookie.putBoolean(KEY_GUIDE_SHOWN, true)
                openMain()
            })
        }
    }

    private fun openMain() {
        SelvozoNav.navToMain(this)
        finish()
    }

    companion object {
        private const val KEY_GUIDE_SHOWN = "switch:guide_shown"
    }
}
