/*
 * Shows one order's details in two tabs and a bottom bar whose price, status text, status icon
 * level and payment countdown all come from the order's status and isPay flags. onCreate puts the
 * order from the arguments into the presenter, onCreateView binds the views, and setupViews builds
 * the pager, so any later showOrder or showInvoice call finds detailFragment ready. showOrder is
 * the single redraw path: the presenter calls it, and so do the countdown's end and a successful
 * payment after they change presenter.order. The action bar offers sharing to WeChat and the
 * bottom buttons cancel or pay.
 */
package com.selvozo.market.presenter.order.detail

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem
import com.selvozo.market.R
import com.selvozo.market.common.constants.SelvozoConf
import com.selvozo.market.data.models.ApiConf
import com.selvozo.market.data.models.Invoice
import com.selvozo.market.data.models.Order
import com.selvozo.market.kotlin.isZero
import com.selvozo.market.presenter.order.PaymentActivity
import com.selvozo.market.wxapi.WXEntryActivity
import com.orhanobut.logger.Logger

import java.net.URLEncoder

import name.zeno.android.core.args
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.third.wxapi.AbsWxEntryActivity
import name.zeno.android.third.wxapi.ZWebpageMessageReq
import name.zeno.android.util.Rx2Timer
import name.zeno.android.util.ZDate
import name.zeno.android.util.ZDimen
import name.zeno.android.widget.SimpleActionbar
import name.zeno.android.widget.ZButton

class OrderDetailFragment : ZFragment(), OrderDetailView {
    /**
     * Holds the current order that every handler here reads and changes, and receives the cancel
     * request.
     */
    private val presenter = OrderDetailPresenter(this)

    @BindView(R.id.tab_order_detail)
    lateinit var tabOrderDetail: TabLayout
    @BindView(R.id.pager_order_detail)
    lateinit var pagerOrderDetail: ViewPager
    @BindView(R.id.layout_bottom)
    lateinit var layoutBottom: LinearLayout
    @BindView(R.id.tv_order_price)
    lateinit var tvOrderPrice: TextView
    @BindView(R.id.tv_pay_time_remain)
    lateinit var tvPayTimeRemain: TextView
    @BindView(R.id.tv_order_status)
    lateinit var tvOrderStatus: TextView
    @BindView(R.id.btn_order_cancel)
    lateinit var btnOrderCancel: ZButton
    @BindView(R.id.btn_order_pay)
    lateinit var btnOrderPay: ZButton
    @BindView(R.id.action_bar)
    lateinit var actionBar: SimpleActionbar

    private val tabTitles = arrayOf("订单详情", "订单状态")
    private var unbinder: Unbinder? = null
    /**
     * Two slots, one per tab title; the pager adapter counts these slots and unwraps them, so both
     * must be filled before the adapter is attached.
     */
    private val fragments = arrayOfNulls<ZFragment>(2)
    private var pagerAdapter: FragmentPagerAdapter? = null

    private lateinit var detailFragment: OrderInfoFragment

    /**
     * Created on first use, so a timer exists only once a redraw or stop call touches it.
     */
    private val timer: Rx2Timer by lazy { Rx2Timer.with(this) }

    override fun showOrder(order: Order) {
        // Hands the redrawn order back as this screen's result, so a caller receives the latest
        // state after a cancel, expiry or payment.
        setActivityResult(Activity.RESULT_OK, order)

        // 底部布局的显示：待付款 && 未支付
        layoutBottom.visibility = if (order.status == 0 && order.isPay == 0) View.VISIBLE else View.GONE

        // Checked because the child tab may not be attached yet; the info tab was already built
        // with the same order as its argument.
        if (detailFragment.isAdded) detailFragment.showOrder(order)
        // Shows the amount due after any coupon: a total of 100.0 with a 20.0 coupon gives 80.0,
        // and with no coupon 100.0.
        tvOrderPrice.text = getString(R.string.order_detail_price_fmt, order.totalPrice - (order.coupon?.faceValue ?: 0.0))

        // 支付截止时间：下单后 24 小时
        val expiredAt = ZDate.longDate(order.createdAt, "yyyy-MM-dd HH:mm:ss") + 86400000

        // 待支付
        if (order.status.isZero() && order.isPay.isZero() && expiredAt > System.currentTimeMillis()) {
            // The countdown runs only for an unpaid order still inside its 24-hour window, which
            // is 86,400,000 ms after createdAt.
            timer.setPeriod(1)
            timer.setExpiredIn(expiredAt)
            // Treats each emitted value as the remaining seconds: 3725 splits into 1 hour, 2
            // minutes and 5 seconds.
            timer.setOnNext { countDown ->
                val hour = countDown!! / 60 / 60
                val minute = countDown / 60 % 60
                val second = countDown % 60
                val timeStr = getString(R.string.order_pay_time_fmt, hour, minute, second)
                tvPayTimeRemain.text = timeStr
                Logger.t(TAG).w(timeStr)
            }
            // At expiry, marks the order with status 5 and redraws it. That redraw fails the
            // unpaid-and-open test, so it stops the timer and takes the cancelled branch below.
            timer.setOnComplete {
                presenter.order.status = 5
                showOrder(presenter.order)
            }
            timer.start()
        } else {
            timer.stop()
            tvPayTimeRemain.text = null
            tvOrderPrice.visibility = View.GONE
        }

        // Sets the left drawable's level by state: 1 for unpaid, 2 for paid, whether or not the
        // order has been accepted, and 0 for any other status, which also hides the remaining-time
        // line.
        when (order.status) {
            0 -> {
                if (order.isPay == 0) {
                    tvOrderStatus.text = "待支付"
                    tvOrderStatus.compoundDrawables[0].level = 1
                } else {
                    tvOrderStatus.text = "已支付"
                    tvPayTimeRemain.text = "待接单"
                    tvOrderStatus.compoundDrawables[0].level = 2
                }
            }
            1 -> {
                tvOrderStatus.text = "已支付"
                tvPayTimeRemain.text = "已接单"
                tvOrderStatus.compoundDrawables[0].level = 2
            }
            else -> {
                tvOrderStatus.text = "已取消"
                tvPayTimeRemain.visibility = View.GONE
                tvOrderStatus.compoundDrawables[0].level = 0
            }
        }
    }

    override fun showInvoice(invoice: Invoice?) {
        // Needs setupViews to have run first, because detailFragment is lateinit.
        detailFragment.showInvoice(invoice)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_order_detail, container, false)

        // Kept so onDestroyView can release the bindings when the view goes away.
        unbinder = ButterKnife.bind(this, view)
        setupViews(savedInstanceState)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView in the fragment lifecycle, so setupViews can already read the
        // order.
        presenter.order = Extra.getData(arguments)
    }

    private fun setupViews(savedInstanceState: Bundle?) {
        // Built on the child fragment manager, so both tabs belong to this fragment.
        pagerAdapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]!!
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabTitles[position]
            }
        }

        // The share action works only when WeChat is installed.
        actionBar.setActionEnable(AbsWxEntryActivity.isWxAppInstalled(context!!))
        actionBar.setOnClickAction { showShareDialog() }

        val order = presenter.order

        detailFragment = OrderInfoFragment().args(order)
        fragments[0] = detailFragment
        fragments[1] = OrderLogFragment.newInstance(order)
        pagerOrderDetail.adapter = pagerAdapter
        pagerOrderDetail.pageMargin = ZDimen.dp2px(8f)
        tabOrderDetail.setupWithViewPager(pagerOrderDetail)
        // The TabLayout's first child is taken to be the row of tabs, so dividers can be drawn
        // between them.
        val tabGroup = tabOrderDetail.getChildAt(0) as LinearLayout
        tabGroup.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        tabGroup.dividerDrawable = ContextCompat.getDrawable(context!!, R.drawable.divider_tablayout)

        presenter.order = order
    }

    private fun shareOrder(position: Int) {
        val order = presenter.order

        // Turns the order number into Base64 of its UTF-8 bytes, then URL-encodes it so the Base64
        // characters can sit inside the link.
        val orderNo = URLEncoder.encode(String(Base64.encode(order.orderNo!!.toByteArray(Charsets.UTF_8), Base64.DEFAULT), Charsets.UTF_8))

        // Fills the order URL template with a flag, 1 when the order is unpaid and 0 when paid,
        // followed by the encoded order number.
        val url = String.format(SelvozoConf.getOrderUrl(),
                if (order.isPay == 0) 1 else 0,
                orderNo)

        val userName = presenter.buyer?.name
        val fmtStr = getString(R.string.share_title_fmt, ApiConf.getShareOrderText(), userName, ZDate.nowString("yy-MM-dd HH:mm"))
        // Uses the first cart item's photo as the share thumbnail.
        val imgUrl = SelvozoConf.resolveImageUrl(order.carts[0].photo)

        val request = ZWebpageMessageReq()
        request.webpageUrl = url
        request.title = fmtStr
        // The scene is the tapped row's index: 0 for session, 1 for timeline and 2 for collection,
        // in the order the dialog adds them.
        request.scene = position
        request.thumbImageUrl = imgUrl
        request.description = order.orderNo

        startActivityForResult(WXEntryActivity::class.java, request, null)
    }

    private fun showShareDialog() {
        // Closes the dialog before starting the share, so it does not stay open behind the WeChat
        // screen.
        val adapter = MaterialSimpleListAdapter(MaterialSimpleListAdapter.Callback { dialog, index, _ ->
            dialog.dismiss()
            shareOrder(index)
        })
        adapter.add(MaterialSimpleListItem.Builder(context)
                .content(R.string.wx_share_session)
                .backgroundColor(Color.WHITE)
                .icon(R.mipmap.icon64_wx_logo)
                .build())
        adapter.add(MaterialSimpleListItem.Builder(context)
                .content(R.string.wx_share_timeline)
                .backgroundColor(Color.WHITE)
                .icon(R.mipmap.icon_wx_moments)
                .build())
        adapter.add(MaterialSimpleListItem.Builder(context)
                .content(R.string.wx_share_collection)
                .backgroundColor(Color.WHITE)
                .icon(R.mipmap.icon_wx_collect)
                .build())

        MaterialDialog.Builder(context!!).adapter(adapter, null).show()
    }

    @OnClick(R.id.btn_order_cancel)
    internal fun onClickCancel() {
        // Only the positive button triggers cancelOrder; the presenter then decides how the order
        // is redrawn.
        MaterialDialog.Builder(context!!)
                .title(R.string.dialog_title)
                .content(R.string.confirm_cancel_order)
                .positiveText(R.string.btn_ok_sure)
                .onPositive { dialog, which -> presenter.cancelOrder() }
                .negativeText(R.string.btn_cancel_think)
                .show()
    }

    // 支付
    @OnClick(R.id.btn_order_pay)
    internal fun onClickPay() {
        // On success, marks the order paid on this side and redraws it, which hides the bottom
        // bar, stops the countdown and shows the paid, not-yet-accepted state.
        startActivityForResult(PaymentActivity::class.java, presenter.order) { ok, _ ->
            if (ok!!) {
                presenter.order.isPay = 1
                showOrder(presenter.order)
            }
        }
    }
}
