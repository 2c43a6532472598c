/*
 * Hosts the cart fragment as a standalone screen, passing type 1 so the fragment turns on its
 * action bar back control and clears its margins.
 */
package com.selvozo.market.presenter.home

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.listener.Provider0
import name.zeno.android.system.ZStatusBar

class CartActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this)
        setContentView(Provider0 { CartFragment.newInstance(1) })
    }

}
