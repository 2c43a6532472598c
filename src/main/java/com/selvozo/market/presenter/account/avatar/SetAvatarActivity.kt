/*
 * Hosts the avatar-setting screen by inflating a container layout and adding a new
 * SetAvatarFragment to it when created.
 */
package com.selvozo.market.presenter.account.avatar

import android.os.Bundle
import com.selvozo.market.R
import com.selvozo.market.presenter.base.BaseActivity

class SetAvatarActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deflaut)
        addFragment(R.id.container, SetAvatarFragment())
    }
}
