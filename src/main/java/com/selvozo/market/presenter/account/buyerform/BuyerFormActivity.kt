/*
 * Shows BuyerFormFragment, built by args with this activity and supplied through a Provider0
 * passed to setContentView.
 */
package com.selvozo.market.presenter.account.buyerform

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.core.args
import name.zeno.android.listener.Provider0

class BuyerFormActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Provider0 { args(BuyerFormFragment(), this) })
    }
}
