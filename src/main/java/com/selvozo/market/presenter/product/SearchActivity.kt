/*
 * Hosts a SearchFragment as its whole content, built through args with this activity when
 * setContentView asks the provider.
 */
package com.selvozo.market.presenter.product

import android.os.Bundle

import com.selvozo.market.presenter.base.BaseActivity

import name.zeno.android.core.args
import name.zeno.android.listener.Provider0

class SearchActivity : BaseActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(Provider0 { args(SearchFragment(), this) })
	}
}
