/*
 * Shows orders in three swipeable tabs, one OrderListFragment per title, with a search action in
 * the action bar. Search opens SearchActivity for a result, and a returned keyword opens
 * OrderSearchActivity with it. The tab shown first comes from the activity's start data.
 */
package com.selvozo.market.presenter.order

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import com.selvozo.market.R
import com.selvozo.market.data.models.BaseData
import com.selvozo.market.kotlin.setTabDivider
import com.selvozo.market.presenter.base.BaseActivity
import com.selvozo.market.presenter.intentdata.OrderData
import com.selvozo.market.presenter.intentdata.SearchData
import com.selvozo.market.presenter.product.SearchActivity
import kotlinx.android.synthetic.main.activity_order_list.*
import name.zeno.android.core.args
import name.zeno.android.core.data
import name.zeno.android.presenter.Extra
import name.zeno.android.util.ZDimen

class OrderListActivity : BaseActivity() {

    private val tabTitles = arrayOf("待支付", "已支付", "已取消")
    /**
     * Filled in setupViews before the adapter reads it, so nothing may touch it before onCreate
     * runs.
     */
    private lateinit var fragments: Array<OrderListFragment>

    private fun setupViews() {

        tab_order_label.setTabDivider(R.drawable.divider_tablayout)

        actionbar.setOnClickAction {
            val intent = Intent(context, SearchActivity::class.java)
            Extra.setData(intent, SearchData("order", "搜索订单"))
            startActivityForResult(intent) { ok, data ->
                if (ok && data != null) {
                    val keyword = data.getStringExtra("keyword")
                    val searchIntent = Intent(this, OrderSearchActivity::class.java)
                    Extra.setData(searchIntent, OrderData(3, null, keyword))
                    startActivity(searchIntent)
                }
            }
        }

        // Each fragment is created once and gets its own tab index, 0 to 2, as its OrderData. That
        // index is also the index into tabTitles.
        fragments = Array(tabTitles.size) { OrderListFragment().args(OrderData(it)) }
        pager_order_list.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return tabTitles[position]
            }
        }

        pager_order_list.setPageMargin(ZDimen.dp2px(16f))
        tab_order_label.setupWithViewPager(pager_order_list)

        val index = data<BaseData>().int
        // The modulo keeps a large index inside the three tabs; for example, 4 opens tab 1.
        pager_order_list.currentItem = index % fragments.size
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list)
        // The synthetic view references only exist after setContentView, so setupViews must come
        // after it.
        setupViews()
    }
}
