/*
 * Hosts the document detail screen by switching the status bar to light mode and then setting a
 * DocDetailFragment, built with args from this activity, as content.
 */
package com.selvozo.market.presenter.docs

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.core.args
import name.zeno.android.listener.Provider0
import name.zeno.android.system.ZStatusBar

class DocDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this)
        setContentView(Provider0 {
            DocDetailFragment()
                    .args(this)
        })
    }
}
