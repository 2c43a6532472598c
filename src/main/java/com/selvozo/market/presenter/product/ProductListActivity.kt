/*
 * Hosts a ProductListFragment under a light status bar; createIntent stores the ProductFilter
 * under "intent_data", the key the fragment reads from its arguments.
 */
package com.selvozo.market.presenter.product

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selvozo.market.data.models.ProductFilter
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.core.args
import name.zeno.android.system.ZStatusBar

class ProductListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this)

        setContentView {
            // args receives the activity; the fragment then looks for the filter under
            // "intent_data" in its arguments.
            ProductListFragment().args(this@ProductListActivity)
        }
    }

    companion object {
        fun createIntent(context: Context, param: ProductFilter): Intent {
            return Intent(context, ProductListActivity::class.java).apply {
                putExtra("intent_data", param)
            }
        }
    }
}
