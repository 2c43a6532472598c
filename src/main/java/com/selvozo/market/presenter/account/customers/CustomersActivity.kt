/*
 * Shows two customer lists in a ViewPager linked to a TabLayout. WXUsersFragment is at position 0
 * and CustomersFragment at position 1, and each takes the title at the same position in titles. A
 * divider drawable is drawn between the tabs.
 */
package com.selvozo.market.presenter.account.customers

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.widget.LinearLayout
import com.selvozo.market.R
import com.selvozo.market.presenter.base.BaseActivity

class CustomersActivity : BaseActivity() {

    /**
     * The order must match fragments, because getPageTitle and getItem use the same position.
     */
    private val titles = arrayOf("微信客户", "订单客户")
    private lateinit var fragments: Array<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customers)

        // The TabLayout's first child is cast to the LinearLayout that holds the tab views.
        // SHOW_DIVIDER_MIDDLE draws dividers only between tabs, not at the ends.
        val tabStrip = findViewById<TabLayout>(R.id.tab_customers).getChildAt(0) as LinearLayout
        tabStrip.run {
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerDrawable = ContextCompat.getDrawable(this@CustomersActivity, R.drawable.divider_tablayout)
        }

        fragments = arrayOf(WXUsersFragment(), CustomersFragment())

        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = fragments.size

            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }

        findViewById<ViewPager>(R.id.pager_customers).adapter = adapter
        // This runs after the adapter is set, so the tabs are built from the adapter's page
        // titles.
        findViewById<TabLayout>(R.id.tab_customers).setupWithViewPager(findViewById(R.id.pager_customers))
    }

}
