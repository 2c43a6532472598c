/*
 * Shows DrawLogFragment as its only content, through a Provider0 given to BaseActivity's
 * setContentView.
 */
package com.selvozo.market.presenter.balance

import android.os.Bundle
import android.support.v4.app.Fragment

import com.selvozo.market.presenter.base.BaseActivity

import name.zeno.android.listener.Provider0

/**
 * 提现记录
 */
class DrawLogActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Provider0<Fragment> { DrawLogFragment() })
    }

}
