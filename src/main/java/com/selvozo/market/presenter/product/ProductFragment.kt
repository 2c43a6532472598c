/*
 * Shows a single product screen built from the product passed in as fragment data. The fragment
 * wires clicks to a ProductPresenter that was created with the fragment as its ProductView, and
 * the presenter calls back into showProduct, showImages, showQuantity and showFavorite to fill the
 * views. onCreate hands the product to the presenter before onCreateView builds the views, so
 * every handler reads presenter.product. Share and copy actions Base64-encode ids and send them to
 * a share request or the clipboard.
 */
package com.selvozo.market.presenter.product

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Html
import android.text.format.DateUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem
import com.selvozo.market.R
import com.selvozo.market.common.constants.SelvozoConf
import com.selvozo.market.data.models.ApiConf
import com.selvozo.market.data.models.Product
import com.selvozo.market.domain.LocalData
import com.selvozo.market.kotlin.getString
import com.selvozo.market.kotlin.hide
import com.selvozo.market.kotlin.loadImage
import com.selvozo.market.kotlin.longToDateString
import com.selvozo.market.kotlin.runAfterLogin
import com.selvozo.market.kotlin.setVisibilityIfVerified
import com.selvozo.market.kotlin.setVisible
import com.selvozo.market.kotlin.show
import com.selvozo.market.kotlin.strikeThrough
import com.selvozo.market.kotlin.stringToTime
import com.selvozo.market.presenter.base.SelvozoNav
import com.selvozo.market.presenter.dialog.ProductAttrsDialog
import com.selvozo.market.presenter.home.CartActivity
import com.selvozo.market.presenter.render.ProductRender
import com.selvozo.market.wxapi.WXEntryActivity

import java.net.URLEncoder

import kotlinx.android.synthetic.main.fragment_product.view.*

import name.zeno.android.core.data
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.ZFragment
import name.zeno.android.presenter.ZNav
import name.zeno.android.presenter.bigbang.BigBangActivity
import name.zeno.android.system.ZClipboard
import name.zeno.android.third.wxapi.ZWebpageMessageReq
import name.zeno.android.util.Rx2Timer
import name.zeno.android.util.WebViewHelper
import name.zeno.android.util.ZDate
import name.zeno.android.util.ZDimen
import name.zeno.android.util.ZString
import name.zeno.android.util.fixed
import name.zeno.android.widget.autoscrollviewpager.ZPagerAdapter
import name.zeno.android.widget.draglayout.DragWebView

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onLongClick

class ProductFragment : ZFragment(), ProductView {
    /**
     * Share dialog, built on the first showShareDialog call and reused after that.
     */
    private var dialog: MaterialDialog? = null
    private val presenter: ProductPresenter = ProductPresenter(this)
    /**
     * Set in initDetailPager during onCreateView, and showProduct loads HTML into both, so using
     * them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var webProductDetail: DragWebView
    lateinit var webProductCharacter: DragWebView

    /**
     * Assigned in init to open the image viewer at index 0 with every resolved photo URL.
     */
    private var shareCallback: Action1<String>? = null
    private lateinit var fragmentView: View
    /**
     * Created lazily, so it is only built once startCountdown runs for a product that has
     * salesReserves.
     */
    private val timer: Rx2Timer by lazy {
        Rx2Timer.with(this)
    }

    /**
     * Position 0 copies the text to the clipboard and shows a success message, while any other
     * position opens BigBangActivity with the text. Always returns true.
     */
    private fun showCopyDialog(text: String?): Boolean {
        MaterialDialog.Builder(context!!)
                .items(*arrayOf(getString(R.string.product_copy_direct), getString(R.string.product_copy_by_bigbang)))
                .itemsCallback { _, _, position, _ ->
                    if (position == 0) {
                        ZClipboard.setText(context, "DEMOSHOP", text)
                        showMessage(R.string.product_copy_success)
                    } else {
                        val intent = BigBangActivity.callIntent(context, text)
                        startActivity(intent)
                    }
                }.show()
        return true
    }

    /**
     * The link is built by Base64-encoding the decimal text of the product id, stripping CR and
     * LF, URL-encoding the result and formatting it into SelvozoConf.productUrl. For example, id
     * 12 encodes to "MTI=" plus a newline, and this becomes "MTI%3D".
     */
    private fun shareProduct(index: Int) {
        val product = presenter.product
        val productId: Long? = product.productId
        val bytes = productId?.toString()?.toByteArray()
        val encode = Base64.encode(bytes, Base64.DEFAULT)
        val str = URLEncoder.encode(String(encode).replace("(\r|\n)".toRegex(), ""))

        val url = String.format(SelvozoConf.productUrl, str)

        // The title combines the configured share text, the buyer name (which may be null) and the
        // current time down to the minute.
        val shareText = getString(R.string.share_title_fmt, ApiConf.getShareProductText(), presenter.buyer?.name, ZDate.nowString("yy-MM-dd HH:mm"))

        val req = ZWebpageMessageReq()
        req.webpageUrl = url
        req.title = shareText
        req.description = product.name
        // The index from showShareDialog (0, 1 or 2) is passed straight through as the scene, so
        // reordering those list items changes the scene that is sent.
        req.scene = index
        req.thumbImageUrl = SelvozoConf.resolveImageUrl(product.photo)
        startActivityForResult(WXEntryActivity::class.java, req, null)
    }

    /**
     * Called once from init, and every view it touches belongs to fragmentView.
     */
    private fun initEvent() {
        with(fragmentView) {
            tvLikeProduct.onClick {
                this@ProductFragment.runAfterLogin {
                    presenter.like()
                }
            }

            iv_pre.onClick {
                this@ProductFragment.finish()
            }

            // Shared by the attribute cell and the add-to-cart button. After the dialog's
            // callback, the chosen attributes are written into the cell and the product goes
            // straight into the cart.
            val showAttrsDialog = {
                ProductAttrsDialog.show(this@ProductFragment.context!!, presenter.product) {
                    cellProductAttrs.setText(presenter.product.attrsString)
                    presenter.addToCart()
                }
            }

            cellProductAttrs.onClick {
                showAttrsDialog()
            }

            tv_goto_home.onClick {
                SelvozoNav.navToMain(this@ProductFragment)
            }

            tv_star.onClick {
                this@ProductFragment.runAfterLogin {
                    presenter.toggleFavorite()
                    // Stays disabled until showFavorite re-enables it, so the star cannot be
                    // toggled again before the presenter reports the result.
                    tv_star.isEnabled = false
                }
            }

            btn_add_cart.onClick {
                this@ProductFragment.runAfterLogin {
                    // A product with attributes and no chosen attrsString opens the dialog first.
                    // For example, attr size 2 with a blank attrsString shows the dialog, and size
                    // 0 adds to the cart directly.
                    val attrsCount = presenter.product.attr?.size ?: 0
                    if (attrsCount > 0 && presenter.product.attrsString.isNullOrBlank())
                        showAttrsDialog()
                    else
                        presenter.addToCart()
                }
            }

            tv_goto_cart.onClick {
                ZNav.nav(this@ProductFragment, CartActivity::class.java)
            }

            tv_product_share.onClick {
                showShareDialog()
            }

            // Long-pressing the title or the brand-service text offers the copy dialog for that
            // text.
            tv_product_title.onLongClick(returnValue = false) {
                showCopyDialog(presenter.product.name)
            }

            tv_brand_service.onLongClick(returnValue = false) {
                showCopyDialog(presenter.product.brandServices)
            }
        }
    }

    /**
     * Lazily builds a four-item list. Index 3 copies the group command, and indices 0 to 2 are
     * passed on to shareProduct.
     */
    private fun showShareDialog() {
        if (dialog == null) {
            val adapter = MaterialSimpleListAdapter(MaterialSimpleListAdapter.Callback { materialDialog, index, item ->
                materialDialog.dismiss()
                if (index == 3)
                    copyGroupCommand()
                else
                    shareProduct(index)
            })
            adapter.add(MaterialSimpleListItem.Builder(context).content(R.string.wx_share_session).backgroundColor(Color.WHITE).icon(R.mipmap.icon64_wx_logo).build())
            adapter.add(MaterialSimpleListItem.Builder(context).content(R.string.wx_share_timeline).backgroundColor(Color.WHITE).icon(R.mipmap.icon_wx_moments).build())
            adapter.add(MaterialSimpleListItem.Builder(context).content(R.string.wx_share_collection).backgroundColor(Color.WHITE).icon(R.mipmap.icon_wx_collect).build())
            adapter.add(MaterialSimpleListItem.Builder(context).content("圈口令").backgroundColor(Color.WHITE).icon(R.mipmap.icon_64_key).build())

            dialog = MaterialDialog.Builder(context!!)
                    .adapter(adapter, null)
                    .build()
        }
        dialog!!.show()
    }

    /**
     * Runs from onCreateView after fragmentView has been inflated, so every view lookup here is
     * valid.
     */
    @SuppressLint("NewApi")
    private fun init() {
        val d = fragmentView
        initEvent()
        // Drag value 0 uses bg_pre_v3 with a white tint, and any other value uses the white
        // background with the ss_999 tint.
        d.dragLayout.setOnDrag {
            d.iv_pre.setBackgroundResource(if (it == 0) R.drawable.bg_pre_v3 else R.drawable.bg_pre_white_v3)
            val color = d.resources.getColor(if (it == 0) R.color.white else R.color.ss_999)
            d.iv_pre.setColorFilter(color)
        }

        d.tv_market_price.strikeThrough()
        shareCallback = Action1 {
            val list = presenter.photos.map { SelvozoConf.resolveImageUrl(it)!! }
            SelvozoNav.navToImageView(this, ArrayList(list), 0)
        }

        initDetailPager()
        // The transition name is set only from LOLLIPOP up to, but not including, O.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP until Build.VERSION_CODES.O) {
            d.pager_product.setTransitionName(d.getString(R.string.se_product_photo))
        }

        //宽高1:1
        d.pager_product.layoutParams.height = ZDimen.getWindowPixelsSize().x

        d.pager_product.setInterval(3000)
        d.pager_product.setScrollFactor(5.0)
        d.pager_product.setOffscreenPageLimit(4)
        d.pager_product.setPageMargin(ZDimen.dp2px(8f))
        d.pager_product.setInfinite(false)

        // Assumes the tab layout's first child is its LinearLayout strip, and draws dividers only
        // between tabs.
        val tabStrip = d.tab_product.getChildAt(0) as LinearLayout
        tabStrip.dividerDrawable = ContextCompat.getDrawable(d.context, R.drawable.divider_tablayout)
        tabStrip.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        setVisibilityIfVerified(d.layoutRebate)
    }

    /**
     * Position 0 gets the details title and every other position gets the parameters title.
     * instantiateItem adds the stored view itself, so each page always shows the same DragWebView
     * instance.
     */
    private fun initDetailPager() {

        webProductDetail = DragWebView(context)
        webProductCharacter = DragWebView(context)

        fragmentView.pager_product_detail.adapter = object : ZPagerAdapter<DragWebView>(listOf(webProductDetail, webProductCharacter)) {
            override fun getPageTitle(position: Int): CharSequence {
                return if (position == 0) "图文详情" else "产品参数"
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val item = data[position]
                container.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return item
            }
        }
        // Runs after the adapter is set, so the tabs take their titles from getPageTitle.
        fragmentView.tab_product.setupWithViewPager(fragmentView.pager_product_detail)
    }

    /**
     * Does nothing when no buyer is stored. Otherwise it encodes "buyerId@productId" in Base64,
     * removes '=', CR and LF, and wraps the result with the product name in a fixed template. For
     * example, buyer 1 and product 2 give "1@2", which encodes to "MUAy" with nothing to strip.
     */
    private fun copyGroupCommand() {
        if (LocalData.getBuyer() != null) {
            val bytes: ByteArray = "${LocalData.getBuyer()!!.id}@${presenter.product.productId}".toByteArray()
            val encode: ByteArray = Base64.encode(bytes, Base64.DEFAULT)
            val encoded: String = String(encode)

            val command = String.format("【%1\$s】复制这条信息打开\uD83D\uDC49示例商城\uD83D\uDC48￥%2\$s￥", presenter.product.name, encoded.replace("[=\r\n]".toRegex(), ""))
            ZClipboard.setText(context, "demoshop", command)
            MaterialDialog.Builder(context!!)
                    .title("提示")
                    .content("圈口令已经复制倒剪贴板,去发送给好友吧")
                    .positiveText("好")
                    .show()
        }
    }

    //对外暴露方法
    override fun showQuantity(quantity: Int) {
        // A quantity of 0 or less makes the badge INVISIBLE, so it keeps its layout space.
        val d = fragmentView
        d.tv_cart_count.text = quantity.toString()
        d.tv_cart_count.visibility = if (quantity > 0) View.VISIBLE else View.INVISIBLE
    }

    /**
     * A non-null salesReserves switches to the sale layout with its own price texts and starts the
     * countdown. Otherwise the regular price views are shown. The regular price texts below are
     * filled in both cases.
     */
    override fun showProduct(product: Product) {
        val d = fragmentView
        if (product.salesReserves != null) {
            d.layoutSales.show()
            d.tv_product_sales.hide()
            d.tv_sale_price.hide()
            d.tv_market_price.hide()


            d.tvDecentPrice.text = product.payPrice.fixed(2, "￥")
            d.tvSalePriceStrike.text = product.marketPrice.fixed(2, "￥")

            //左边文字大小
            ZString.resizePreText(d.tvDecentPrice, 1, 0.5f)
            ZString.resizePreText(d.tvSalePriceStrike, 1, 0.5f)
            d.tvSalePriceStrike.strikeThrough()
            // Runs on every showProduct call that has salesReserves, and each run sets the shared
            // timer's expiry and listener again.
            startCountdown()
        } else {
            d.layoutSales.hide()
            d.tv_product_sales.show()
            d.tv_sale_price.show()
            d.tv_market_price.show()
        }

        d.cellProductAttrs.setVisible(!product.attr.isNullOrEmpty())
        d.tv_product_title.text = ProductRender.buildTitle(product, true, ZDimen.sp2px(8f))
        d.tvLikeProduct.text = product.praises.toString()
        d.tv_sale_price.text = product.payPrice.fixed(2, "￥")
        d.tv_market_price.text = product.marketPrice.fixed(2, "￥")

        // Compares against salePrice, not the displayed payPrice. For example, market 99 and sale
        // 99 hides the struck-through price.
        if (product.marketPrice <= product.salePrice)
            d.tv_market_price.hide()

        d.tvProductRebate.text = "购买可获得 ${product.rebate.fixed(0)} 积分"
        d.tv_product_sales.text = "已售 ${product.sales}"

        if (product.parameters.isNullOrBlank())
            // Blank parameters are replaced with a centered placeholder paragraph, and this writes
            // into the product object itself.
            product.parameters = "<p align='center' style='width=100vw;height=80vh;line-height:80vh'>暂无商品参数</p>"

        // A style block that zeroes body padding and margin is appended to the HTML before
        // loading.
        WebViewHelper.loadData(webProductDetail, product.details + "\n      <style type=\"text/css\">\n        body{padding:0px;margin:0px}\n      </style>\n      ", SelvozoConf.detailsImagePath)
        WebViewHelper.loadData(webProductCharacter, product.parameters + "\n      <style type=\"text/css\">\n        body{padding:0px;margin:0px}\n      </style>\n      ", SelvozoConf.detailsImagePath)

        val brandServices = product.brandServices ?: ""
        // The regex matches each newline and turns it into two <br/> tags before Html.fromHtml
        // renders the text. A null brandServices becomes an empty string.
        val tempBr = brandServices.replace("\\n".toRegex(), "<br/><br/>")
        val service = "$tempBr   <br/>  "
        d.tv_brand_service.text = Html.fromHtml(service)

        // The button is enabled only when reserves > 0 and isSale == 1. For the label, the isSale
        // == 0 check comes first, so an off-shelf product with no stock shows the off-shelf text.
        d.btn_add_cart.isEnabled = product.reserves > 0 && product.isSale == 1
        d.btn_add_cart.text = when {
            product.isSale == 0 -> "已下架"
            product.reserves <= 0 -> "已售罄"
            else -> "加入购物车"
        }
    }

    override fun showImages(photos: List<String>) {
        val d = fragmentView
        val adapter = object : ZPagerAdapter<String>(photos) {
            // Skips loading when the fragment is no longer added.
            override fun loadImage(view: ImageView, url: String) {
                if (isAdded)
                    view.loadImage(url) { centerCrop() }
            }
        }

        d.pager_product.setOnClickPage { _, position ->
            val list = presenter.photos.map { SelvozoConf.resolveImageUrl(it)!! }
            // The page position modulo the photo count picks the photo index. For example,
            // position 5 with 4 photos opens photo 1.
            SelvozoNav.navToImageView(this@ProductFragment, ArrayList(list), (position % presenter.photos.size))
        }

        d.pager_product.setAdapter(adapter)
        d.indicator.setViewPager(d.pager_product)
        d.indicator.invalidate()
        // Starts only after the adapter and indicator are attached to the pager.
        d.pager_product.startAutoScroll()
    }

    override fun showFavorite(isFavorite: Boolean) {
        val d = fragmentView
        // Re-enables the star that its click handler disabled.
        d.tv_star.setSelected(isFavorite)
        d.tv_star.setEnabled(true)
    }
    //对外暴露方法,end

    //生命周期方法
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView, because init and the click handlers read
        // presenter.product.
        presenter.product = data()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Auto-scroll is stopped both here and in onDestroyView.
        fragmentView.pager_product.stopAutoScroll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fragmentView.pager_product.stopAutoScroll()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.fragment_product, container, false)
        init()
        return fragmentView
    }
    //生命周期方法

    private fun startCountdown() {
        val d = fragmentView
        // The expiry is the current time converted to a date string and back, plus DAY_IN_MILLIS.
        timer.setExpiredIn(ZDate.nowLong().longToDateString().stringToTime() + DateUtils.DAY_IN_MILLIS)
        timer.setOnNext { t ->
            val second = t % 60
            // Splits each tick value into hours, minutes and seconds, with hours wrapping at 24.
            // For example, t = 3725 gives 01:02:05.
            val minute = t / 60 % 60
            val hour = t / 60 / 60 % 24
            d.tvHours.text = String.format("%02d", hour)
            d.tvMinutes.text = String.format("%02d", minute)
            d.tvSecond.text = String.format("%02d", second)
        }
        timer.setPeriod(1)
        timer.start()
    }
}
