/*
 * Screen whose content is BindBankCardFragment, built through a provider passed to setContentView.
 */
package com.selvozo.market.presenter.balance

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.listener.Provider0

class BindBankCardActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Provider0 { BindBankCardFragment() })
    }
}
