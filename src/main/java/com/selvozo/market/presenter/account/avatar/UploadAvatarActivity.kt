/*
 * Shows the avatar screen by giving setContentView a provider that creates an
 * UploadAvatarFragment.
 */
package com.selvozo.market.presenter.account.avatar

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.listener.Provider0

/**
 * 设置头像
 */
class UploadAvatarActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Provider0 { UploadAvatarFragment() })
    }
}
