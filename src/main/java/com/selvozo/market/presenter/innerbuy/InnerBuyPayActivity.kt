/*
 * Hosts InnerBuyPayFragment as its whole content. The fragment is built inside a Provider0 and
 * args(this) is applied to it with this activity.
 */
package com.selvozo.market.presenter.innerbuy

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.core.args
import name.zeno.android.listener.Provider0

class InnerBuyPayActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Provider0 {
            InnerBuyPayFragment().args(this)
        })
    }
}
