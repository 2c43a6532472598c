/*
 * Hosts the checkout screen: it sets a light status bar, then shows a CheckoutFragment handed this
 * activity's start data, or null if there is none.
 */
package com.selvozo.market.presenter.order

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.core.args
import name.zeno.android.core.dataOrNull
import name.zeno.android.system.ZStatusBar

class CheckoutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this)
        setContentView {
            CheckoutFragment().args(dataOrNull())
        }
    }
}
