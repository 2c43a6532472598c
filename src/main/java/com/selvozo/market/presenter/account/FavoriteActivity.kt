/*
 * Hosts FavoriteFragment as the screen's only content, created through a provider passed to
 * setContentView.
 */
package com.selvozo.market.presenter.account

import android.os.Bundle
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.listener.Provider0

class FavoriteActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Provider0 { FavoriteFragment() })
    }

}
