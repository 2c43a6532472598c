/*
 * Shows the team screen by giving the base activity's setContentView a provider that builds a
 * TeamFragment.
 */
package com.selvozo.market.presenter.account.team

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.listener.Provider0

class TeamActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(Provider0 { TeamFragment() })
    }
}
