package com.selvozo.market.presenter.home

import com.selvozo.market.data.models.HomeData
import com.selvozo.market.data.models.WebData

import name.zeno.android.presenter.LoadDataView

/**
 * Screen fed by IndexPresenter: home data, suit list paging states, city and unread badge.
 */
interface IndexView : LoadDataView {
    fun showHomeData(homeData: HomeData)

    fun openWeb(web: WebData)

    fun showCity(city: String)

    fun openSuit(suitId: Long)

    fun finishRefresh()

    fun showEmpty()

    fun showNoMoreData()

    fun showLoadComplete()

    fun setUnreadVisible(visible:Boolean)
}
