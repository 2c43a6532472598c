/*
 * Shows two professor list tabs in a ViewPager linked to a TabLayout, with one ProfessorFragment
 * per tab, built with type 0 and type 1. On first creation the fragments are new. After recreation
 * the same instances are taken back from the fragment manager, using the keys that
 * onSaveInstanceState wrote. The key format "tab_<index>" must therefore match in both methods.
 */
package com.selvozo.market.presenter.professor

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.selvozo.market.R
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.presenter.ZFragment
import name.zeno.android.system.ZStatusBar

class ProfessorActivity : BaseActivity() {
    private lateinit var fragments: Array<ZFragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ZStatusBar.lightMode(this)

        setContentView(R.layout.activity_professor)

        // A null bundle means a fresh start; otherwise the fragment manager already holds the old
        // fragments, and making new ones would leave duplicates.
        if (savedInstanceState == null) {
            fragments = Array(2) { type -> ProfessorFragment.newInstance(type) }
        } else {
            fragments = Array(2) { type ->
                supportFragmentManager.getFragment(savedInstanceState, "tab_$type") as ZFragment
            }
        }

        findViewById<ViewPager>(R.id.pagerProfessor).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = fragments[position]

            // Must equal the size of the fragments array, which is also fixed at 2.
            override fun getCount(): Int = 2

            // Position 0 gets the first title, and every other position gets the second.
            override fun getPageTitle(position: Int): CharSequence = when (position) {
                0 -> "品牌牛人"
                else -> "设计牛人"
            }
        }

        findViewById<TabLayout>(R.id.tabProfessor).setupWithViewPager(findViewById(R.id.pagerProfessor))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores each tab fragment under "tab_<index>", which the restore branch in onCreate reads
        // back for indexes 0 and 1.
        fragments.forEachIndexed({ index, fragment -> supportFragmentManager.putFragment(outState, "tab_$index", fragment) })
    }
}
