/*
 * Hosts the login screen: switches the status bar to light mode, then sets a newly built
 * LoginFragment as its content.
 */
package com.selvozo.market.presenter.account.login

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.system.ZStatusBar

class LoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this)
        setContentView { LoginFragment.newInstance() }
    }
}
