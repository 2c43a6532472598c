/*
 * Hosts an OrderListFragment and opens SearchActivity from the action bar. A keyword returned by
 * that screen is passed to the fragment's search, which reloads the list with that keyword set on
 * its OrderData.
 */
package com.selvozo.market.presenter.order

import android.content.Intent
import android.os.Bundle

import com.selvozo.market.R
import com.selvozo.market.presenter.base.BaseActivity
import com.selvozo.market.presenter.intentdata.SearchData
import com.selvozo.market.presenter.product.SearchActivity

import name.zeno.android.core.args
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action2
import name.zeno.android.presenter.Extra
import name.zeno.android.widget.SimpleActionbar

class OrderSearchActivity : BaseActivity() {

    private lateinit var fragment: OrderListFragment

    private fun setupSearchAction() {
        findViewById<SimpleActionbar>(R.id.actionbar).setOnClickAction(Action0 {
            val intent = Intent(context, SearchActivity::class.java)
            Extra.setData(intent, SearchData("order", "搜索订单"))
            // The keyword is used only when the result is ok and carries an Intent; it is read
            // from the "keyword" extra.
            startActivityForResult(intent, Action2<Boolean, Intent> { ok, data ->
                if (ok!! && data != null) {
                    val keyword = data.getStringExtra("keyword")
                    fragment.search(keyword)
                }
            })
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_search)
        // The fragment is kept in a field so the search result callback can reach it.
        fragment = OrderListFragment() args this
        addFragment(R.id.main_view, fragment)
        // Runs after setContentView because it looks up the action bar in the inflated layout.
        setupSearchAction()
    }

}
