/*
 * Lets a buyer pay an order by Alipay, WeChat pay (Tenpay), UnionPay, a quick-payment screen or
 * account balance, or share the order to WeChat for someone else to pay. onCreate inflates the
 * layout, init reads the Order from the intent, hands it to PaymentPresenter and sets which
 * buttons show, and then each button is wired to a handler. Most handlers ask the presenter for a
 * signed payment token, then launch the matching SDK or activity. The presenter calls back through
 * PaymentView (showBalance, showBalanceError, confirmBalancePay, onPaySuccess), and successful
 * Alipay, Tenpay, UnionPay and quick payments end in onPaySuccess.
 */
package com.selvozo.market.presenter.order

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Html
import android.view.View
import android.widget.CompoundButton

import butterknife.ButterKnife

import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.addPositiveButton
import com.selvozo.market.addPositiveTextButton
import com.selvozo.market.common.constants.SelvozoConf
import com.selvozo.market.data.models.ApiConf
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.Product
import com.selvozo.market.data.models.TenpaySign
import com.selvozo.market.kotlin.hide
import com.selvozo.market.kotlin.runIfBuyerActive
import com.selvozo.market.presenter.base.BaseActivity
import com.selvozo.market.presenter.order.quickpayment.QuickPaymentActivity
import com.selvozo.market.wxapi.WXEntryActivity
import com.selvozo.market.wxapi.WXPayEntryActivity
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_payment.*

import name.zeno.android.listener.Action2
import name.zeno.android.presenter.Extra
import name.zeno.android.third.alipay.AlipayHelper
import name.zeno.android.third.alipay.AlipayResult
import name.zeno.android.third.unionpay.UnionpayHelper
import name.zeno.android.third.wxapi.AbsWxEntryActivity
import name.zeno.android.third.wxapi.WxRespWrapper
import name.zeno.android.third.wxapi.ZPayReq
import name.zeno.android.third.wxapi.ZWebpageMessageReq
import name.zeno.android.util.Encode
import name.zeno.android.util.ZAction
import name.zeno.android.util.ZBitmap
import name.zeno.android.util.ZDate

import org.jetbrains.anko.sdk25.coroutines.onCheckedChange
import org.jetbrains.anko.sdk25.coroutines.onClick

class PaymentActivity : BaseActivity(), PaymentView {
    /**
     * Built with this activity as its view; it holds the order, the buyer and the balance choice
     * that the handlers below rely on.
     */
    private val presenter = PaymentPresenter(this)
    /**
     * Assigned in init from the intent extras; the click handlers are attached only after init, so
     * they always see it set.
     */
    private lateinit var order: Order

    /**
     * Copies each field of the server-produced TenpaySign into the WeChat pay request;
     * sign._package maps to packageValue.
     */
    private fun payWithTenpay(sign: TenpaySign) {
        val req = ZPayReq().apply {
            appId = sign.appid
            nonceStr = sign.noncestr
            timeStamp = sign.timestamp
            packageValue = sign._package
            prepayId = sign.prepayid
            partnerId = sign.partnerid
            this.sign = sign.sign
        }

        // The WeChat result comes back through WXPayEntryActivity; errCode 0 counts as paid, any
        // other code shows its description, and a missing wrapper is ignored without any message.
        startActivityForResult(WXPayEntryActivity::class.java, req, Action2 { b: Boolean?, intent: Intent? ->
            val wrap: WxRespWrapper? = Extra.getData(intent)
            if (wrap != null) {
                if (wrap.errCode == 0) {
                    onPaySuccess()
                } else {
                    snack(wrap.desc)
                }
            }

        })
    }

    /**
     * Only reached from onClickAlipay after READ_PHONE_STATE has been granted.
     */
    @SuppressLint("MissingPermission")
    private fun payWithAlipay(sign: String) {
        Logger.t(TAG).e(sign)
        AlipayHelper.pay(this, sign, Consumer<AlipayResult> {
            // Alipay reports success as resultStatus 9000; any other status shows its memo after
            // the "[支付结果]" prefix.
            if (it.resultStatus == 9000) {
                onPaySuccess()
            } else {
                snack("[支付结果]${it.memo}")
            }
        })
    }

    private fun init() {
        // Both buttons need the WeChat app, so they are removed when it is not installed.
        if (!AbsWxEntryActivity.isWxAppInstalled(this)) {
            btn_tenpay.visibility = View.GONE
            btn_sharepay.visibility = View.GONE
        }

        order = Extra.getData(intent)

        // Hides both balance views (mode 0) until the presenter reports a real balance.
        showBalance(0.0, 0)

        btn_unionpay.visibility = if (SelvozoConf.isUnionPaySupported) View.VISIBLE else View.GONE

        // Ping An quick payment is offered only for type 1 orders, and only when the configuration
        // enables it.
        if (order.type == 1 && SelvozoConf.isPingAnSupported) {
            btn_pingan.visibility = View.VISIBLE
        } else {
            btn_pingan.visibility = View.GONE
        }

        // Balance and share payment are also limited to type 1 orders.
        if (order.type != 1) {
            btn_balance_pay.visibility = View.GONE
            btn_sharepay.visibility = View.GONE
        }

        // Must be set before any fetch*Sign or balance call reaches the presenter.
        presenter.order = order

        // The billing price is used when positive, otherwise the total, less any coupon; for
        // example billingPrice 0, totalPrice 100 and a coupon of 20 show 80.
        var price = order.billingPrice
        if (price <= 0) {
            price = order.totalPrice
        }
        order.coupon?.faceValue?.let { price -= it }
        tv_pay_price.text = Html.fromHtml(getString(R.string.fmt_pay_price, price))

        // Runs after the checks above, so when runIfBuyerActive runs this block it overrides them
        // and hides the balance and share options.
        runIfBuyerActive {
            ll_balance_reduce.hide()
            btn_balance_pay.hide()
            btn_sharepay.hide()
        }
    }

    /**
     * OK calls ZAction.appDetailSetting with this activity; cancel leaves the payment screen as it
     * was.
     */
    private fun onPermissionDenied() {
        MaterialDialog.Builder(this)
                .content(R.string.permission_phone_state)
                .negativeText(R.string.btn_cancel)
                .addPositiveButton(R.string.btn_ok) { ZAction.appDetailSetting(this) }
                .show()
    }

    /**
     * The phone-state permission is requested on every click; only a grant goes on to fetch the
     * Alipay sign.
     */
    fun onClickAlipay() {
        RxPermissions(this)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe {
                    if (it) {
                        presenter.fetchAlipaySign { payWithAlipay(it) }
                    } else {
                        onPermissionDenied()
                    }
                }
    }

    // mode 1: balance reduces the price, mode 2: balance pay button is offered, otherwise both hidden
    override fun showBalance(balance: Double, mode: Int) {
        // Each branch sets both the reduction row and the balance button, so a later call fully
        // replaces the state left by an earlier one.
        when (mode) {
            1 -> {
                ll_balance_reduce.visibility = View.VISIBLE
                tv_balance_reduce.text = getString(R.string.payment_balance_reduce, balance)
                btn_balance_pay.visibility = View.GONE
            }
            2 -> {
                ll_balance_reduce.visibility = View.GONE
                btn_balance_pay.visibility = View.VISIBLE
                btn_balance_pay.setText(getString(R.string.payment_balance, balance))
            }
            else -> {
                ll_balance_reduce.visibility = View.GONE
                btn_balance_pay.visibility = View.GONE
            }
        }
    }

    /**
     * Retry asks the presenter to reload the balance; cancel keeps the current balance views.
     */
    override fun showBalanceError(msg: String) {
        MaterialDialog.Builder(context)
                .content("获取余额失败:\r\n$msg")
                .addPositiveTextButton("重试") { presenter.refreshBuyerBalance() }
                .negativeText("取消")
                .show()
    }

    /**
     * next runs only when OK is tapped; dismissing the dialog drops the balance payment.
     */
    override fun confirmBalancePay(next: () -> Unit) {
        MaterialDialog.Builder(this)
                .content("使用余额支付?")
                .addPositiveButton(R.string.btn_ok) { next() }
                .show()
    }

    fun onClickTenpay() {
        RxPermissions(this)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe {
                    if (it) {
                        presenter.fetchTenpaySign { payWithTenpay(it) }
                    } else {
                        onPermissionDenied()
                    }
                }
    }

    /**
     * Unlike Alipay and Tenpay, no permission is requested; the result arrives through
     * onActivityResult, which forwards it to UnionpayHelper.
     */
    fun onClickUnionpay() {
        presenter.fetchUnionpaySign { tn ->
            UnionpayHelper.startPay(this, tn, "00", Action2<Boolean, String> { b, s ->
                if (b!!) {
                    onPaySuccess()
                } else {
                    showMessage(s)
                }
            })
        }
    }

    fun gotoQuickPayment() {
        val intent = Intent(context, QuickPaymentActivity::class.java)
        // Writes the presenter's balance amount into the shared order before passing it on, so the
        // quick-payment screen sees the same deduction.
        order.balancePay = presenter.getBalanceAmount()
        Extra.setData(intent, order)
        startActivityForResult(intent, Action2 { b: Boolean?, intent: Intent? ->
            if (b!!) {
                onPaySuccess()
            }
        })
    }

    fun shareOrder() {
        val pic: String?
        val thumbBitmap: Bitmap?
        val description: String
        // Exactly one thumbnail source is set: the first cart item's photo URL, or, for an empty
        // cart, the launcher icon as a bitmap with an empty description.
        if (order.carts.isNotEmpty()) {
            val product = order.carts[0] as Product
            pic = SelvozoConf.resolveImageUrl(product.photo)
            description = product.name.orEmpty()
            thumbBitmap = null
        } else {
            pic = null
            thumbBitmap = ZBitmap.bitmap(ContextCompat.getDrawable(this, R.mipmap.ic_launcher), true)
            description = ""
        }

        // The order id is encoded and then put into the share URL format taken from the
        // configuration.
        val encodedId = Encode.base64AndUriEncode(order.id)
        val sharePayUrl = SelvozoConf.sharePayUrl
        val sharePayPath = String.format(sharePayUrl, encodedId)
        // The buyer may be null, in which case the title formats its name as "null".
        val buyer = presenter.buyer
        val title = getString(R.string.share_title_fmt, ApiConf.getSharePayText(),
                buyer?.name, ZDate.nowString("yy-MM-dd HH:mm"))

        val req = ZWebpageMessageReq().apply {
            webpageUrl = sharePayPath
            this.title = title
            this.description = description
            // 0: WeChat session
            scene = 0
            if (pic != null) {
                thumbImageUrl = pic
            } else {
                thumbImage = thumbBitmap
            }
        }
        // Only a confirmed share shows the dialog, and the screen closes when it is dismissed,
        // without setting a result; a failed or cancelled share shows nothing.
        startActivityForResult(WXEntryActivity::class.java, req, Action2 { b: Boolean?, intent: Intent? ->
            val wrap: WxRespWrapper? = Extra.getData(intent)
            if (b!! && wrap != null && wrap.success()) {
                MaterialDialog.Builder(this)
                        .title(R.string.dialog_title)
                        .content(R.string.share_order_success)
                        .positiveText(R.string.btn_ok)
                        .dismissListener(DialogInterface.OnDismissListener { finish() })
                        .show()
            }
        })
    }

    /**
     * Not cancelable, so the user must tap OK, which sets RESULT_OK before the activity finishes.
     */
    override fun onPaySuccess() {
        MaterialDialog.Builder(this)
                .title(R.string.dialog_title)
                .content(R.string.pay_success)
                .addPositiveButton(R.string.btn_ok) {
                    setResult(RESULT_OK)
                    finish()
                }
                .cancelable(false)
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //支付窗口返回
        UnionpayHelper.onActivityResult(data)
    }

    /**
     * setContentView must come before init because init reads and hides views; the listeners are
     * attached after init, once the order is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        ButterKnife.bind(this)

        init()

        btn_alipay.onClick { onClickAlipay() }
        btn_tenpay.onClick { onClickTenpay() }
        btn_unionpay.onClick { onClickUnionpay() }
        btn_pingan.onClick { gotoQuickPayment() }
        btn_balance_pay.onClick { presenter.payWithBalanceCheck() }
        btn_sharepay.onClick { shareOrder() }

        // The presenter keeps the switch state, and balance use follows the latest toggle.
        switch_balance_reduce.onCheckedChange { _: CompoundButton?, checked: Boolean ->
            presenter.useBalance = checked
        }
    }
}
