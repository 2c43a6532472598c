/*
 * Shows one tab per category, each page a CateProductsFragment for that category's id.
 * CatesPresenter owns the categories list, and the pager adapter reads it directly for page count,
 * titles and fragments. After each load, the presenter calls notifyDataChanged so the adapter
 * reads the list again. pagerAdapter is lateinit and set in onCreate, so no notifyDataChanged may
 * arrive before onCreate runs.
 */
package com.selvozo.market.presenter.cateproducts

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import com.selvozo.market.R
import com.selvozo.market.presenter.base.BaseActivity
import kotlinx.android.synthetic.main.activity_cate_products.*
import name.zeno.android.system.ZStatusBar
import name.zeno.android.util.ZList

class CateProductsActivity : BaseActivity(), CatesView {
    private lateinit var pagerAdapter: FragmentPagerAdapter
    private val presenter = CatesPresenter(this)

    override fun notifyDataChanged() {
        pagerAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this)
        setContentView(R.layout.activity_cate_products)

        pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                val pid = presenter.categories[position].id
                // A category whose id is null gets a page for id 0.
                return CateProductsFragment.newInstance(pid ?: 0L)
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return ZList.get(presenter.categories, position)?.name ?: ""
            }

            override fun getCount(): Int = presenter.categories.size
        }
        pager.adapter = pagerAdapter
        // The tab strip follows the pager's pages and titles.
        tab.setupWithViewPager(pager, true)
    }
}
