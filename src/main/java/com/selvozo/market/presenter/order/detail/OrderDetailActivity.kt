/*
 * Hosts the order detail screen: calls ZStatusBar.lightMode with false, then shows an
 * OrderDetailFragment built through args with this activity.
 */
package com.selvozo.market.presenter.order.detail

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.core.args
import name.zeno.android.system.ZStatusBar

class OrderDetailActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this, false)
        setContentView {
            args(OrderDetailFragment(), this@OrderDetailActivity)
        }
    }
}
