/*
 * Hosts the team contribution setting screen: onCreate passes BaseActivity's setContentView a
 * Provider0 whose get builds a TeamSettingFragment and applies args from this activity.
 */
package com.selvozo.market.presenter.account.teamsetting

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.core.args
import name.zeno.android.listener.Provider0

class TeamSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(object : Provider0<TeamSettingFragment> {
            override fun get(): TeamSettingFragment {
                return TeamSettingFragment().args(this@TeamSettingActivity)
            }
        })
    }
}
