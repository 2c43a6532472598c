package com.selvozo.market.presenter.innerbuy

import android.os.Bundle

import com.selvozo.market.presenter.base.BaseActivity

import name.zeno.android.system.ZStatusBar

class InnerBuyActivity : BaseActivity() {

    /**
     * The status bar is switched to light mode before the fragment content is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this)
        setContentView { InnerBuyFragment() }
    }
}
