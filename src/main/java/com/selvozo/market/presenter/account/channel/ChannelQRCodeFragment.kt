/*
 * Shows the buyer's name, avatar and QR code image, and passes taps on the request button to
 * ChannelQRCodePresenter. The presenter calls back through the ChannelQRCodeView methods. Those
 * callbacks write to views that ButterKnife binds in onCreateView, so the lateinit fields must be
 * bound before any callback arrives.
 */
package com.selvozo.market.presenter.account.channel

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.selvozo.market.R
import com.selvozo.market.common.constants.SelvozoConf
import name.zeno.android.presenter.ZFragment
import name.zeno.android.third.glide.GlideApp
import name.zeno.android.util.ZString
import name.zeno.android.widget.CircleImageView
import name.zeno.android.widget.ZImageView

class ChannelQRCodeFragment : ZFragment(), ChannelQRCodeView {

    @BindView(R.id.iv_avatar)
    lateinit var ivAvatar: CircleImageView
    @BindView(R.id.tv_name)
    lateinit var tvName: TextView
    @BindView(R.id.iv_qr_code)
    lateinit var ivQrCode: ZImageView
    @BindView(R.id.btn_request_qr_code)
    lateinit var btnRequestQrCode: AppCompatButton

    /**
     * The presenter is built with the fragment itself, so the fragment is the view that receives
     * the presenter's callbacks.
     */
    private val presenter = ChannelQRCodePresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_channel_qr_code, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @OnClick(R.id.btn_request_qr_code)
    internal fun onClickRequestQrCode() {
        presenter.requestQrCode()
    }

    /**
     * An empty ticket changes nothing, so the request button stays visible and the user can ask
     * for a code. A non-empty ticket is loaded by Glide as an image URL and the button is hidden.
     */
    override fun showTicket(ticket: String) {
        if (ZString.notEmpty(ticket)) {
            GlideApp.with(this).load(ticket).into(ivQrCode)
            btnRequestQrCode.visibility = View.GONE
        }
    }

    override fun showBuyerInfo(name: String, avatar: String) {
        tvName.text = name
        // The avatar goes through SelvozoConf.resolveImageUrl before loading, but the ticket is
        // loaded exactly as it was given.
        GlideApp.with(this).load(SelvozoConf.resolveImageUrl(avatar)).into(ivAvatar)
    }

}
