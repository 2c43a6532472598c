package com.selvozo.market.presenter.home

import android.databinding.ObservableArrayList

import com.selvozo.market.data.models.ApiConf
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.Category
import com.selvozo.market.data.models.GetuiMsg
import com.selvozo.market.data.models.HomeData
import com.selvozo.market.data.models.PageData
import com.selvozo.market.data.models.Slider
import com.selvozo.market.data.models.Suit
import com.selvozo.market.data.models.WebData
import com.selvozo.market.domain.CommonLogic
import com.selvozo.market.domain.LocalData
import com.selvozo.market.domain.ProductLogic

import java.util.regex.Pattern

import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter
import name.zeno.android.util.ZCookie
import name.zeno.android.util.ZList

import org.litepal.crud.DataSupport

/**
 * Drives the home screen: the paged suit list, the categories and the home data block.
 */
class IndexPresenter(view: IndexView) : BasePresenter<IndexView>(view) {

    private val pageSize: Int = 20
    private var pageIndex: Int = 0
    val suits = ObservableArrayList<Suit>()
    val categories = ObservableArrayList<Category>()
    private var pageData = PageData<Suit>()
    private var homeData: HomeData? = null

    override fun onViewCreated() {
        // The fetched config is kept in a cookie under ApiConf.COOKIE_KEY.
        CommonLogic.instance.fetchConfig()
                .subscribe(sub(Action1 { conf: ApiConf ->
                    ZCookie.put(ApiConf.COOKIE_KEY, conf)
                }))

        loadHome()
    }

    override fun onResume() {
        val buyer: Buyer? = LocalData.instance.buyer
        val city = buyer?.cityName ?: ""
        view.showCity(city)
        loadUnreadState()

        // The first page loads only while the list is empty, so coming back to the screen keeps
        // the pages already loaded.
        if (ZList.isEmpty(suits))
            loadPage()

        val home = LocalData.instance.homeData
        // Cached home data is shown only until a fresh response has been stored in homeData.
        if (homeData == null && home != null) {
            view.showHomeData(home)
        }
    }

    // counts the unread push messages of the logged-in buyer
    private fun loadUnreadState() {
        if (LocalData.instance.buyer != null) {
            // Unread means isread "0"; the buyer id is bound as a string.
            val count = DataSupport.where("isread = ? and buyerid = ?",
                    "0", "${LocalData.instance.buyer?.id}")
                    .count(GetuiMsg::class.java)
            view.setUnreadVisible(count > 0)
        } else view.setUnreadVisible(false)
    }

    fun onSliderClick(slider: Slider?) {
        if (slider?.type != null) when (slider.type) {
            // Type 1 opens a suit only when target is made of digits.
            1 -> if (slider.target != null && Pattern.compile("^\\d+$").matcher(slider.target!!).matches()) {
                view.openSuit(slider.target!!.toLong())
            }
            // Type 2 shows the slider's own HTML details rather than a URL.
            2 -> view.openWeb(WebData(slider.name, data = slider.details))
            3 -> {
                val url = slider.target!!
                val pattern = "^[a-zA-z]+:\\/\\/[^\\s]+"
                if (Pattern.compile(pattern).matcher(url).matches())
                    view.openWeb(WebData(url = url))
            }
        }
    }

    fun refresh() {
        pageIndex = 1
        loadPage()
        // Home data is fetched again only if no response has been stored yet.
        if (homeData == null) loadHome()
    }

    fun loadNextPage() {
        // The next page is one past the page of the last response.
        loadPage(pageData.currentPage + 1)
    }

    private fun loadPage(page: Int = 1) {
        ProductLogic
                .instance
                .loadIndexSuits(page, pageSize)
                .subscribe(sub<PageData<Suit>>(Action1 {
                    pageData = it!!
                    // Page 1 replaces the list and ends pull-to-refresh; later pages append.
                    if (page == 1) {
                        suits.clear()
                        view.finishRefresh()
                    }
                    suits.addAll(it.data)
                    // With total 45 and pages of 20, page 2 gives 40 (load complete) and page 3
                    // gives 45 (no more data).
                    when {
                        suits.isEmpty() -> view.showEmpty()
                        suits.size >= it.total -> view.showNoMoreData()
                        else -> view.showLoadComplete()
                    }
                }, Action1 {
                    // On failure both the refresh and load-more indicators are stopped.
                    view.showMessage(it.message)
                    view.finishRefresh()
                    view.showLoadComplete()
                }))
    }

    private fun loadHome() {
        ProductLogic
                .instance
                .loadHomeData()
                .subscribe(sub { home: HomeData? ->
                    homeData = home
                    ZCookie.put(HomeData.COOKIE_KEY, home)
                    // Categories are replaced, not appended.
                    categories.clear()
                    categories.addAll(home!!.categories)
                    view.showHomeData(home)
                })
    }

}
