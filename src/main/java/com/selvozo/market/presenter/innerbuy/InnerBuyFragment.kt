package com.selvozo.market.presenter.innerbuy

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selvozo.market.R
import com.selvozo.market.common.constants.SelvozoConf
import com.selvozo.market.data.models.InnerBuy
import com.selvozo.market.domain.LocalData
import com.selvozo.market.kotlin.runAfterLogin
import com.selvozo.market.presenter.account.login.LoginActivity

import kotlinx.android.synthetic.main.fragment_inner_buy.*

import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action2
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.Rx2Timer
import name.zeno.android.util.WebViewHelper
import name.zeno.android.util.ZDate

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Shows the current inner buy with its state (not started, running, ended), a countdown and its
 * HTML details.
 */
class InnerBuyFragment : ZFragment(), InnerBuyView {
    private val presenter = InnerBuyPresenter(this)
    private lateinit var fragmentView: View
    private val timer: Rx2Timer by lazy { Rx2Timer.with(this) }

    @SuppressLint("SetTextI18n")
    private fun startCountdown(prefix: String, expiredIn: Long) {
        timer.setExpiredIn(expiredIn)
        timer.setOnNext { second ->
            val s = second!! % 60
            val m = second / 60 % 60
            val h = second / 60 / 60 % 24
            val d = second / 60 / 60 / 24
            val day = if (d > 0) "$d\u5929" else ""
            tvInnerBuyDate.text = "$prefix $day$h\u5c0f\u65f6$m\u5206$s\u79d2"
        }
        // When the countdown ends, the inner buy is shown again so its state moves on.
        timer.setOnComplete { showInnerBuy(presenter.innerBuy) }
        timer.start()
    }

    fun onSubmitClick() {
        if (LocalData.instance.buyer != null) {
            startActivity(InnerBuyPayActivity::class.java, presenter.innerBuy as Parcelable)
        } else {
            // A buyer who is not logged in logs in first; on success the inner buy is reloaded,
            // and the user taps again to pay.
            startActivityForResult(LoginActivity::class.java, Action2 { result, _ ->
                if (result) presenter.loadInnerBuy()
            })
        }
    }

    override fun showInnerBuy(buy: InnerBuy?) {
        if (buy == null) {
            btnSubmit.isEnabled = false
            tvInnerBuyDate.text = "活动未开始"
            WebViewHelper.loadData(webInnerBuy, "还没有活动哦，敬请期待")
            return
        }
        val now = ZDate.nowLong()
        // Before the start, a buyer with a paid order cannot submit again.
        if (now < buy.start.toLong()) {
            btnSubmit.isEnabled = true
            if (buy.order != null && buy.order!!.ispay == 1) {
                btnSubmit.isEnabled = false
                btnSubmit.text = "已报名"
            }
            startCountdown("剩余时间: ", buy.start.toLong())
        } else if (now > buy.end.toLong() + 86400000) {
            // ended more than one day ago
            btnSubmit.isEnabled = false
            btnSubmit.text = "已结束"
            tvInnerBuyDate.text = "活动已结束"
        } else {
            btnSubmit.isEnabled = true
            tvInnerBuyDate.text = "活动进行中"
            if (buy.order != null && buy.order!!.ispay == 1) {
                btnSubmit.isEnabled = false
                btnSubmit.text = "已报名"
            }
        }

        // The style block is placed before the details, and the API base URL lets relative
        // resources in them resolve.
        webInnerBuy.loadDataWithBaseURL(SelvozoConf.instance.apiBaseUrl,
                """
          <style type="text/css">
              *{font-size:13px;color:rgba(0,0,0,0.87);}
              img{width: 100%;height:auto;margin-top:-1px}
              body{padding:0px;margin:0px}
          </style>""" + buy.details,
                WebViewHelper.MIME, WebViewHelper.ENCODING, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.fragment_inner_buy, container, false)
        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navInnerBuy.setOnClickAction(Action0 {
            // The buyer log opens only after login.
            runAfterLogin { startActivity(InnerBuyerLogActivity::class.java) }
        })

        btnSubmit.onClick { onSubmitClick() }
    }
}
