/*
 * Opens a designer's detail screen with the status bar in light mode. setContentView receives a
 * Provider0 that creates a DesignerDetailFragment paired with this activity through args.
 */
package com.selvozo.market.presenter.service

import android.os.Bundle

import com.selvozo.market.presenter.base.BaseActivity

import name.zeno.android.core.args
import name.zeno.android.listener.Provider0
import name.zeno.android.system.ZStatusBar

class DesignerDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this)
        setContentView(Provider0 {
            DesignerDetailFragment() args this
        })
    }

}
