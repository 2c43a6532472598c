/*
 * Shows a suit-detail screen by hosting SuitDetailFragment: onCreate sets a light status bar, then
 * hands setContentView a provider that builds the fragment with args.
 */
package com.selvozo.market.presenter.product

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.core.args
import name.zeno.android.listener.Provider0
import name.zeno.android.system.ZStatusBar

class SuitDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ZStatusBar.lightMode(this)
        setContentView(object : Provider0<SuitDetailFragment> {
            // The label this@SuitDetailActivity is needed because plain this inside the anonymous
            // object means the Provider0, not the activity.
            override fun get(): SuitDetailFragment = SuitDetailFragment().args(this@SuitDetailActivity)
        })
    }
}
