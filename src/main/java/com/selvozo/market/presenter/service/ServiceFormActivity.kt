package com.selvozo.market.presenter.service

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.core.args
import name.zeno.android.listener.Provider0
import name.zeno.android.system.ZStatusBar

class ServiceFormActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this)
        // Content is a ServiceFormFragment, passed with this activity to args and built when the
        // provider is asked.
        setContentView(Provider0 {
            args(ServiceFormFragment(), this)
        })
    }
}
