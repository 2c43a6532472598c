/*
 * Fills a buyer profile screen from a Buyer and sends taps on its cells to other screens. The
 * presenter is built with this fragment as its view and receives the WeChat auth code. showBuyer
 * writes each field into the inflated layout, so the view from onCreateView must already exist.
 * onViewCreated wires the click handlers and, through the account helpers, sets which cells are
 * visible and whether the edit action is enabled. Designer verification routing reads the cached
 * buyer in LocalData, not the Buyer last shown.
 */
package com.selvozo.market.presenter.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.selvozo.market.R
import com.selvozo.market.data.models.BaseData
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.domain.LocalData
import com.selvozo.market.kotlin.hideIfVerified
import com.selvozo.market.kotlin.loadImage
import com.selvozo.market.kotlin.runIfBuyerActive
import com.selvozo.market.kotlin.setVisibleIfBuyerActive
import com.selvozo.market.kotlin.startActivity
import com.selvozo.market.kotlin.startActivityForResult
import com.selvozo.market.presenter.account.avatar.SetAvatarActivity
import com.selvozo.market.presenter.account.buyerform.BuyerFormActivity
import com.selvozo.market.presenter.base.SelvozoNav
import com.selvozo.market.wxapi.WXEntryActivity
import name.zeno.android.presenter.ZFragment
import name.zeno.android.presenter.ZNav
import name.zeno.android.third.wxapi.WxRespWrapper
import name.zeno.android.third.wxapi.ZAuthReq
import name.zeno.android.util.ZString
import name.zeno.android.widget.CircleImageView
import name.zeno.android.widget.FormCell
import name.zeno.android.widget.SimpleActionbar
import org.jetbrains.anko.sdk25.coroutines.onClick

class BuyerInfoFragment : ZFragment(), BuyerInfoView {
    companion object {
        /**
         * Request code passed to the bank card binding navigation; getRequestCode exposes it
         * outside the companion.
         */
        private val requestCode = 0x1001
        fun getRequestCode(): Int{
            return requestCode
        }
    }

    /**
     * Created along with the fragment, so the presenter holds this instance as its view from the
     * start.
     */
    val presenter = BuyerInfoPresenter(this)
    /**
     * Uses view!!, so a call before onCreateView returns or after the view is destroyed throws
     * NullPointerException.
     */
    override fun showBuyer(buyer: Buyer) {
        view!!.findViewById<CircleImageView>(R.id.iv_buyer_avatar).loadImage(buyer.photo) {
            placeholder(R.mipmap.ic_avatar)
        }

        view!!.findViewById<FormCell>(R.id.cell_buyer_name).setText(buyer.name)
        view!!.findViewById<FormCell>(R.id.cell_buyer_city).setText(buyer.cityName)
        view!!.findViewById<FormCell>(R.id.cell_buyer_address).setText(buyer.address)

        // Gender codes 1 and 2 get their own labels; any other value, including 0, falls back to
        // the third label.
        val sex = when (buyer.sex) {
            1 -> "男"
            2 -> "女"
            else -> "保密"
        }
        view!!.findViewById<FormCell>(R.id.cell_buyer_gender).setText(sex)

        view!!.findViewById<FormCell>(R.id.cell_buyer_company).setText(buyer.company)
        view!!.findViewById<FormCell>(R.id.cell_buyer_position).setText(buyer.position)

        // A null or empty unionID puts a badge on the WeChat cell label; otherwise the badge is
        // removed and the WeChat nickname is shown.
        if (buyer.unionID.isNullOrEmpty()) {
            ZString.addBadge(view!!.findViewById<FormCell>(R.id.cell_wechat).labelTv)
        } else {
            ZString.removeBadge(view!!.findViewById<FormCell>(R.id.cell_wechat).labelTv)
            view!!.findViewById<FormCell>(R.id.cell_wechat).setText(buyer.nickname)
        }

        // Without a bank record the bank card cell keeps whatever text it already has.
        val bankCard = buyer.bank
        if (bankCard != null) {
            // Only the last four digits are kept: a cardNo of 6222021234 (length 10) gives
            // substring(6, 10) = 1234. A shorter number is used whole.
            val bankNumber = if (bankCard.cardNo != null && bankCard.cardNo!!.length >= 4) {
                bankCard.cardNo!!.substring(bankCard.cardNo!!.length - 4, bankCard.cardNo!!.length)
            } else bankCard.cardNo
            val bankText = String.format("%s(尾号 %s)", bankCard.deposit, bankNumber)
            view!!.findViewById<FormCell>(R.id.cell_bank_card).setText(bankText)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_buyer_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        view.findViewById<LinearLayout>(R.id.layout_avatar).onClick {
            ZNav.nav(this@BuyerInfoFragment, SetAvatarActivity::class.java)
        }

        // 银行卡
        view.findViewById<FormCell>(R.id.cell_bank_card).onClick {
            // Opens bank card binding with the companion request code.
            SelvozoNav.navToBindBankCard(this@BuyerInfoFragment, getRequestCode())
        }
        view.findViewById<FormCell>(R.id.cell_id_card).onClick {
            startActivity(UploadIdCardActivity::class.java)
        }
        // 微信
        view.findViewById<FormCell>(R.id.cell_wechat).onClick { onClickWechatAuth() }
        // 设计师认证
        view.findViewById<FormCell>(R.id.cell_designer).onClick {
            // A null cached buyer gives a null state, which matches no branch. 0 opens the buyer
            // form with BaseData(false), 1 or 2 goes to the verify screen, 4 opens the locked
            // screen, and any other value does nothing.
            val state = LocalData.buyer?.isVerify
            when (state) {
                0 -> startActivity(BuyerFormActivity::class, BaseData(false))
                1, 2 -> SelvozoNav.navToVerify(this@BuyerInfoFragment)
                4 -> startActivity(BuyerLockedActivity::class.java)
            }
        }

        // These cells' visibility is set by the helpers from buyer state; showBuyer never changes
        // it.
        setVisibleIfBuyerActive(
                view.findViewById<FormCell>(R.id.cell_bank_card),
                view.findViewById<FormCell>(R.id.cell_buyer_company),
                view.findViewById<FormCell>(R.id.cell_buyer_position)
        )
        hideIfVerified(view.findViewById<FormCell>(R.id.cell_designer))

        // The edit action is enabled only inside runIfBuyerActive; it opens the buyer form with
        // BaseData(true), whereas the designer cell passes false.
        runIfBuyerActive {
            view.findViewById<SimpleActionbar>(R.id.navBuyerInfo).setActionEnable(true)
            view.findViewById<SimpleActionbar>(R.id.navBuyerInfo).setActionText("编辑")
            view.findViewById<SimpleActionbar>(R.id.navBuyerInfo).setOnClickAction {
                startActivity(BuyerFormActivity::class, BaseData(true))
            }
        }
    }

    fun onClickWechatAuth() {
        // The Boolean result flag is ignored; only a non-null, successful response passes its code
        // to the presenter.
        startActivityForResult(WXEntryActivity::class.java, ZAuthReq()) { _: Boolean, data: WxRespWrapper? ->
            if (data != null && data.success()) {
                presenter.verify(data.code)
            }
        }
    }
}
