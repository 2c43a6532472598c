/*
 * Drives the region picker by loading a region tree and then tracking the user's path down it.
 * history is a stack of selected regions. When it is non-empty, the list on screen is the sub-list
 * of its last entry, and when it is empty, the top-level regions are shown. selectRegion pushes a
 * region and either descends into it or finishes, while goBack pops. The region data is loaded
 * from onCreate.
 */
package com.selvozo.market.presenter.common

import com.alibaba.fastjson.JSON
import com.selvozo.market.data.models.Region
import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter
import name.zeno.android.third.rxjava.RxUtils
import name.zeno.android.util.IOUtils
import name.zeno.android.util.ZList

class CityPresenter(view: CityView) : BasePresenter<CityView>(view) {

    /**
     * Top-level list parsed from region.json; goBack shows it again once history is down to
     * nothing.
     */
    private var regions: MutableList<Region>? = null
    private val history: MutableList<Region> = mutableListOf()

    /**
     * 加载省市数据
     */
    private fun loadRegions() {

        // The third handler given to sub hides this loading indicator again.
        view.showLoading()

        IOUtils.readString(view.context, "region.json")
                .compose(RxUtils.applySchedulers<String>())
                .subscribe(sub(Action1<String> {
                    // The parsed list is kept so that goBack can redisplay the top level later
                    // without reading the file again.
                    regions = JSON.parseArray(it, Region::class.java)
                    view.showRegions(regions)
                }, Action1<ZException> {
                    view.showMessage(it.message)
                }, Action0 { view.hideLoading() }))
    }

    fun goBack() {

        // Example with history [A, B] and B's sub-list shown: goBack removes B and shows A.sub.
        // Pressing again removes A and shows the top level. A third press finishes the view.
        when (history.size) {
            0 -> {
                view.finish()
            }
            1 -> {
                history.removeAt(history.size - 1)
                view.showRegions(regions)
            }
            else -> {
                history.removeAt(history.size - 1)
                view.showRegions(history.get(history.size - 1).sub)
            }
        }
    }

    fun selectRegion(region: Region) {

        history.add(region)

        // A region with no sub-regions ends the selection. The names along the path are joined
        // with no separator, so a path with names "A", "B", "C" yields "ABC".
        if (ZList.isEmpty(region.sub)) {
            val result = history.map {
                it.name
            }.fold("") { acc, s ->
                acc + s
            }
            view.onRegionChosen(result)
        } else {
            view.showRegions(region.sub)
        }
    }

    override fun onCreate() {
        super.onCreate()
        loadRegions()
    }
}
