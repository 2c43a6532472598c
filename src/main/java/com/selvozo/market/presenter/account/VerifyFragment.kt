/*
 * Shows the signed-in buyer's account-review state and lets them refresh it or go back to edit
 * their details. The presenter, created with this fragment as its view, drives every display
 * method here. The click handlers only start a reload or leave for the buyer form.
 */
package com.selvozo.market.presenter.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.selvozo.market.R
import com.selvozo.market.data.models.BaseData
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.BuyerVerify
import com.selvozo.market.kotlin.startActivity
import com.selvozo.market.presenter.account.buyerform.BuyerFormActivity
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.ZString

class VerifyFragment : ZFragment(), VerifyView {
    private lateinit var fragmentView: View
    /**
     * Created when the fragment is constructed, before any view exists; the views bound below are
     * not ready until onCreateView has run.
     */
    private val presenter: VerifyPresenter = VerifyPresenter(this)

    @BindView(R.id.tv_login_store_msg)
    lateinit var tvName: TextView

    @BindView(R.id.tv_login_mobile_msg)
    lateinit var tvMobile: TextView

    @BindView(R.id.tv_verify_status)
    lateinit var tvVerifyStatus: TextView

    @BindView(R.id.tv_verify_desc)
    lateinit var tvVerifyDesc: TextView

    @BindView(R.id.btn_edit_info)
    lateinit var btnEditInfo: Button

    @BindView(R.id.btn_refresh)
    lateinit var btnRefresh: Button

    override fun showBuyer(buyer: Buyer) {
        tvName.text = buyer.name
        // The mobile number is passed through ZString.encryptPhone instead of being shown as
        // stored.
        tvMobile.text = ZString.encryptPhone(buyer.mobile)
    }

    /**
     * The description and edit button stay hidden until the presenter calls this, which happens
     * only for a rejected review.
     */
    override fun showVerifyInfo(buyerVerify: BuyerVerify) {
        tvVerifyDesc.text = buyerVerify.abstract
        tvVerifyDesc.visibility = View.VISIBLE
        btnEditInfo.visibility = View.VISIBLE
    }

    override fun showVerifyStatus(verify: String) {
        tvVerifyStatus.text = verify
    }


    override fun setRefreshVisible(visible: Boolean) {
        // GONE also frees the button's layout space, unlike INVISIBLE.
        btnRefresh.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @OnClick(R.id.btn_edit_info)
    fun onClick() {
        // Opens the buyer form with BaseData(false) and closes this screen, so returning from the
        // form does not land here.
        startActivity(BuyerFormActivity::class, BaseData(false))
        finish()
    }

    @OnClick(R.id.btn_refresh)
    fun onClickRefresh() {
        // Re-fetches the buyer; the status text, refresh button and possible closing all follow
        // from the new value.
        presenter.loadBuyer()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.fragment_verify, container, false)
        ButterKnife.bind(this, fragmentView)
        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
