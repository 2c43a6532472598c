/*
 * Shows the product sales screen with a light status bar, passing setContentView a provider that
 * creates a ProductSalesFragment.
 */
package com.selvozo.market.presenter.countlimit

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.listener.Provider0
import name.zeno.android.system.ZStatusBar

class ProductSalesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ZStatusBar.lightMode(this)

        setContentView(Provider0 { ProductSalesFragment() })
    }
}
