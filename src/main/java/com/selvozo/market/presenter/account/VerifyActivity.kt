/*
 * Hosts VerifyFragment as this activity's content through a provider, so the base activity creates
 * the fragment itself.
 */
package com.selvozo.market.presenter.account

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.listener.Provider0

class VerifyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
                Provider0 {
                    VerifyFragment()
                }
        )
    }
}
