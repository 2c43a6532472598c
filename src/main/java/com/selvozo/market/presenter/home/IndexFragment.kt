/*
 * Builds the home screen: a pull-to-refresh list of suits whose header holds an auto-scrolling
 * banner, eight image tiles, shortcut buttons and a four-column category grid. It is the view side
 * of IndexPresenter, whose suits and categories lists back the two adapters directly, so the
 * presenter fills those lists and then calls back into showHomeData, finishRefresh and the
 * load-state methods here. onViewCreated runs initFragment first, and the lateinit adapter,
 * wrapper, header and pager adapter are only assigned there, so a callback reaching them earlier
 * would throw. A scroll listener fades the top bar from transparent to white, and a
 * ReSelectedIndexEvent scrolls the list back to the top.
 */
package com.selvozo.market.presenter.home

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.selvozo.market.R
import com.selvozo.market.common.constants.SelvozoConf
import com.selvozo.market.data.models.Category
import com.selvozo.market.data.models.HomeData
import com.selvozo.market.data.models.ProductFilter
import com.selvozo.market.data.models.Slider
import com.selvozo.market.data.models.Suit
import com.selvozo.market.data.models.WebData
import com.selvozo.market.domain.LocalData
import com.selvozo.market.kotlin.loadImage
import com.selvozo.market.kotlin.setVisible
import com.selvozo.market.kotlin.startActivity
import com.selvozo.market.presenter.account.login.LoginActivity
import com.selvozo.market.presenter.account.message.GetuiMsgActivity
import com.selvozo.market.presenter.base.SelvozoNav
import com.selvozo.market.presenter.cateproducts.CateProductsActivity
import com.selvozo.market.presenter.common.WebActivity
import com.selvozo.market.presenter.countlimit.ProductSalesActivity
import com.selvozo.market.presenter.innerbuy.InnerBuyActivity
import com.selvozo.market.presenter.intentdata.SearchData
import com.selvozo.market.presenter.item.HomeCateItem
import com.selvozo.market.presenter.item.SimpleItem
import com.selvozo.market.presenter.item.SuitItem
import com.selvozo.market.presenter.near.NearActivity
import com.selvozo.market.presenter.otto.ReSelectedIndexEvent
import com.selvozo.market.presenter.product.SearchActivity
import com.selvozo.market.presenter.product.SuitDetailActivity
import com.selvozo.market.presenter.product.SuitsActivity
import com.selvozo.market.presenter.professor.ProfessorActivity
import com.selvozo.market.presenter.service.ServiceActivity
import com.squareup.otto.Subscribe

import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper

import kotlinx.android.synthetic.main.fragment_index.*
import kotlinx.android.synthetic.main.header_index.view.*

import name.zeno.android.presenter.ZFragment
import name.zeno.android.presenter.ZNav
import name.zeno.android.system.ZStatusBar
import name.zeno.android.util.CommonUtils
import name.zeno.android.util.ZDimen
import name.zeno.android.widget.autoscrollviewpager.AutoScrollViewPager
import name.zeno.android.widget.autoscrollviewpager.ZPagerAdapter

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor

class IndexFragment : ZFragment(), IndexView {

    /**
     * Created with the fragment itself, so its suits and categories lists exist before
     * initFragment hands them to the adapters.
     */
    private val presenter = IndexPresenter(this)

    private lateinit var adapter: CommonRcvAdapter<Suit>
    private lateinit var wrapper: kale.adapter.LoadAdapterWrapper
    private lateinit var headerView: View
    private lateinit var pagerAdapter: ZPagerAdapter<Slider>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_index, container, false)
    }

    @Subscribe
    fun onEvent(event: ReSelectedIndexEvent) {
        // Safe-call because the event can arrive when no view exists, in which case the synthetic
        // view lookup returns null.
        rcv_product?.scrollToPosition(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFragment()
        tv_search.onClick {
            val searchData = SearchData("product", "搜索产品")
            // The search screen's result only leads on when it reports success and returns an
            // intent, whose keyword becomes a ProductFilter for the product list.
            startActivityForResult(SearchActivity::class.java, searchData) { ok, intent ->
                if (ok!! && intent != null) {
                    val keyword = intent.getStringExtra("keyword")
                    val filter = ProductFilter()
                    filter.keyword = keyword
                    SelvozoNav.navToProductList(this@IndexFragment, filter)
                }
            }
        }

        iv_message.onClick {
            // Messages need a logged-in user, and guests are sent to the login screen instead.
            if (LocalData.isLoggedIn()) {
                ZNav.nav(this@IndexFragment, GetuiMsgActivity::class.java)
            } else {
                startActivity(LoginActivity::class.java)
            }
        }
        iv_to_top.onClick {
            rcv_product?.scrollToPosition(0)
        }
    }

    override fun openWeb(data: WebData) {
        startActivity(WebActivity::class, data)
    }

    private fun setupViewPager(pager: AutoScrollViewPager?) {
        pagerAdapter = object : ZPagerAdapter<Slider>() {
            override fun loadImage(view: ImageView, item: Slider?) {
                val photo = item!!.photo!!
                val img = if (photo.startsWith("http://")) {
                    photo
                } else {
                    SelvozoConf.toAbsUrl(photo)
                }

                // Skips loading while the fragment is not attached to an activity.
                if (isAdded) {
                    view.loadImage(img) {
                        error(R.drawable.img_holder)
                        placeholder(R.drawable.img_holder)
                        centerCrop()
                    }
                }
            }
        }
        pager!!.adapter = pagerAdapter
        pager.startAutoScroll()
        pager.scrollFactor = 5.0 //调整滑动速度，如果想要看清页面内容，可以延长滑动的时间
        pager.offscreenPageLimit = 4 //调用该方法，可以让多个图片轮播时保持加载状态，而不是类似ImageView那样重新从网络或本地获取图片。
        // Five seconds between automatic page changes.
        pager.interval = 5000
        pager.pageMargin = ZDimen.dp2px(8f)

        // The tapped page's Slider goes to the presenter, which decides what to open.
        pager.setOnClickPage { _, position -> presenter.onSliderClick(pagerAdapter.getItem(position)) }
    }

    private fun initFragment() {
        refresh_product.setColorSchemeResources(R.color.colorPrimary)
        refresh_product.setProgressViewOffset(true, 0, ZDimen.dp2px(64f))
        // While the presenter reloads, the wrapper is reset with none(). Later showLoadComplete
        // moves it to pullToLoad, while showEmpty and showNoMoreData move it to all.
        refresh_product.setOnRefreshListener {
            presenter.refresh()
            wrapper.none()
        }

        // The adapter reads presenter.suits live, and each row is a SuitItem that opens the suit's
        // detail screen with the tapped Suit.
        adapter = object : CommonRcvAdapter<Suit>(presenter.suits) {

            private val onClickSuit: (Suit) -> Unit = {
                startActivity(SuitDetailActivity::class.java, it)
            }

            override fun createItem(`object`: Any?) = SuitItem(onClickSuit)
        }

        val layoutManager = LinearLayoutManager(context)
        // Wraps the suit adapter so that reaching the end of the list calls presenter.loadNextPage
        // and shows the index_loading row while waiting.
        wrapper = LoadAdapterWrapper.Builder(context)
                .recycler(rcv_product)
                .adapter(adapter)
                .layoutManager(layoutManager)
                .onLoadMore { presenter.loadNextPage() }
                .loadingItem(SimpleItem(R.layout.index_loading))
                .build()

        // Starts in the loading state, before the presenter has delivered any page.
        wrapper.loading()

        headerView = LayoutInflater.from(context).inflate(R.layout.header_index, rcv_product, false)

        headerView.ivL1.onClick { startActivity(ProductSalesActivity::class.java) }
        headerView.ivR1.onClick { startActivity(CateProductsActivity::class.java) }
        headerView.ivL2.onClick { startActivity(InnerBuyActivity::class.java) }
        headerView.ivR2.onClick { startActivity(NearActivity::class.java) }
        headerView.ivL3.onClick { startActivity(ServiceActivity::class.java) }
        headerView.ivR3.onClick { startActivity(ProfessorActivity::class.java) }
        headerView.tvSuits.onClick { startActivity(SuitsActivity::class.java) }

        // These two tiles read the Slider that showHomeData stores under tag_slider. Before data
        // arrives, or when no photo exists for their index, the tag is not a Slider and a tap does
        // nothing.
        listOf(headerView.ivLoveLive, headerView.ivEnjoyLive).forEach {
            it.onClick { v ->
                val tag = v?.getTag(R.id.tag_slider)
                if (tag is Slider) {
                    openWeb(WebData(tag.name, null, tag.details))
                }
            }
        }

        // A category whose id is null or 0 opens the main screen through navToMainWithExtra. Any
        // other id, e.g. 12, opens the product list filtered by parentID 12 and titled with the
        // category name.
        val onCategoryClick: (Category) -> Unit = { category ->
            if (category.id != null && category.id != 0L) {
                val filter = ProductFilter()
                filter.parentID = category.id
                filter.name = category.name
                SelvozoNav.navToProductList(this, filter)
            } else {
                SelvozoNav.navToMainWithExtra(this)
            }
        }

        headerView.rcvHomeCate.layoutManager = GridLayoutManager(context, 4)
        headerView.rcvHomeCate.adapter = object : CommonRcvAdapter<Category>(presenter.categories) {
            override fun createItem(`object`: Any?) = HomeCateItem(onCategoryClick)
        }

        wrapper.setHeaderView(headerView)

        // The pager adapter must exist before the indicator below is bound to the pager.
        setupViewPager(headerView.pagerBanner)

        headerView.indicatorBanner.setViewPager(headerView.pagerBanner)

        // Scroll distance in pixels over which the top bar goes from transparent to opaque.
        val maxCount = ZDimen.dp2px(180f)
        val grayColor = resources.getColor(R.color.ss_999)

        rcv_product.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // The back-to-top button appears only after more than 20 items have scrolled past.
                iv_to_top.visibility = if (firstVisibleItemPosition > 20) View.VISIBLE else View.GONE
                if (rcv_product.childCount > 0) {
                    // Integer alpha scales with scroll offset and is capped at 255. For example,
                    // if 180dp is 540px, an offset of 270 gives 127, which still keeps dark
                    // status-bar icons off, since that needs more than 128.
                    var alpha = recyclerView.computeVerticalScrollOffset() * 255 / maxCount
                    if (alpha > 255) alpha = 255
                    ZStatusBar.lightMode(activity!!.window, alpha > 128)
                    layout_appbar.setBackgroundColor(CommonUtils.color(alpha, 255, 255, 255))
                    dividerIndexNav.alpha = alpha / 255f
                    // Icon and city text shift from white toward gray as the bar becomes opaque,
                    // so they stay readable on both backgrounds.
                    val color = CommonUtils.blendColor(Color.WHITE, grayColor, alpha / 255f)
                    iv_message.setColorFilter(color)
                    tv_city.textColor = color
                    // Where the window can't switch to light status-bar mode, the status bar area
                    // is tinted with a red at the same alpha instead.
                    if (!ZStatusBar.isSupportLightMode(activity!!.window)) {
                        layout_appbar.setStatusBarViewBackgroundColor(CommonUtils.color(alpha, 198, 39, 53))
                    }

                }
            }
        })

    }

    override fun finishRefresh() {
        refresh_product?.isRefreshing = false
    }

    override fun openSuit(id: Long) {
        // Opens the suit from the loaded list when its id is present, or otherwise a Suit built
        // from the id alone.
        startActivity(SuitDetailActivity::class.java, presenter.suits.firstOrNull { it.id == id } ?: Suit(id))
    }

    override fun showHomeData(data: HomeData) {
        // Auto-scroll is stopped while the banner data is replaced and started again afterwards.
        // Null sliders become an empty list.
        headerView.pagerBanner.stopAutoScroll()
        pagerAdapter.setData(data.sliders ?: arrayListOf())
        pagerAdapter.notifyDataSetChanged()
        headerView.pagerBanner.startAutoScroll()

        // The eight tiles take data.photos in this order. An index with no photo gets a null
        // slider, so the image falls back to the error drawable and the tag is cleared.
        listOf(headerView.ivL1,
                headerView.ivR1,
                headerView.ivL2,
                headerView.ivR2,
                headerView.ivL3,
                headerView.ivR3,
                headerView.ivLoveLive,
                headerView.ivEnjoyLive).forEachIndexed { index, imageView ->
            val slider = data.photos.getOrNull(index)
            imageView?.loadImage(slider?.photo) {
                error(R.drawable.img_holder)
            }
            imageView.setTag(R.id.tag_slider, slider)
        }

    }

    override fun showCity(city: String) {
        tv_city?.text = city
    }

    override fun setUnreadVisible(isVisible: Boolean) {
        msg_badge.setVisible(isVisible)
    }

    override fun showLoadComplete() {
        wrapper.pullToLoad()
    }

    override fun showEmpty() {
        wrapper.all()
    }

    override fun showNoMoreData() {
        wrapper.all()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
