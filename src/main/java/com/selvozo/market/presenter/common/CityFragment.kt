/*
 * Shows a list of regions that the user drills down through, and returns the chosen one to the
 * calling activity. CityPresenter holds the navigation state. Row clicks and the action bar's back
 * button call into the presenter, which answers through showRegions to swap the list or through
 * onRegionChosen to end with a result. The adapter is built in initView, which runs from
 * onCreateView.
 */
package com.selvozo.market.presenter.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvozo.market.R
import com.selvozo.market.data.models.Region
import com.selvozo.market.presenter.item.RegionItem
import kale.adapter.CommonRcvAdapter
import kale.adapter.item.AdapterItem
import name.zeno.android.presenter.ZFragment
import name.zeno.android.widget.SimpleActionbar

class CityFragment : ZFragment(), CityView {

    /**
     * Assigned only in initView, so a showRegions call that arrives before onCreateView would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var adapter: CommonRcvAdapter<Region>
    private val presenter = CityPresenter(this@CityFragment)


    /**
     * 初始化视图
     *
     * @param view
     */
    private fun initView(view: View) {

        adapter = object : CommonRcvAdapter<Region>(null) {

            // Every RegionItem shares this callback, so tapping any row hands its Region to the
            // presenter, which decides whether to descend or finish.
            private val itemClickListener = fun(region: Region) { presenter.selectRegion(region) }

            fun createRegionItem(type: Any) = RegionItem(itemClickListener)

            // The view type is ignored, so every row is a RegionItem.
            override fun createItem(type: Any): AdapterItem<*> {
                return createRegionItem(type)
            }

        }

        view.findViewById<RecyclerView>(R.id.rcv_city).layoutManager = LinearLayoutManager(view.context)
        view.findViewById<RecyclerView>(R.id.rcv_city).adapter = adapter

        // Back goes through the presenter so it can step up one level before it closes the screen.
        view.findViewById<SimpleActionbar>(R.id.action_bar).setOnClickPre { presenter.goBack() }
    }

    /**
     * The joined region path goes back to the caller under the "region" extra with RESULT_OK, then
     * the fragment finishes.
     */
    override fun onRegionChosen(result: String) {
        val intent = Intent().apply { putExtra("region", result) }
        setActivityResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun showRegions(regions: List<Region>?) {
        // A null list becomes an empty list, so the adapter always gets a non-null data set.
        adapter.data = regions ?: emptyList()
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_city, container, false).apply {
            initView(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
