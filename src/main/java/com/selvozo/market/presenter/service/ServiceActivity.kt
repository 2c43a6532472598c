/*
 * Shows a tabbed screen in light status bar mode. A ViewPager holds exactly two fragment pages,
 * and setupWithViewPager links it to the tab layout so each tab takes its title from getPageTitle.
 */
package com.selvozo.market.presenter.service

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter

import com.selvozo.market.R
import com.selvozo.market.presenter.base.BaseActivity

import kotlinx.android.synthetic.main.activity_service.*

import name.zeno.android.system.ZStatusBar

class ServiceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZStatusBar.lightMode(this)
        setContentView(R.layout.activity_service)
        pagerService.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Position 0 is ServiceBeforeFragment and any other position is ServiceAfterFragment.
            // A count of 2 limits positions to 0 and 1.
            override fun getItem(position: Int): Fragment = if (position == 0) ServiceBeforeFragment() else ServiceAfterFragment()

            override fun getPageTitle(position: Int): CharSequence = if (position == 0) "售前规划" else "售后流程"

            override fun getCount(): Int = 2
        }
        tabService.setupWithViewPager(pagerService)
    }
}
