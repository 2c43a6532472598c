/*
 * Shows one push message: its title, received time, HTML body in a WebView, hit count, and a
 * button leading to a linked product or suit. The message goes into the fragment arguments in
 * newInstance. onCreate reads it into the presenter before the view exists. ButterKnife binds the
 * views in onCreateView and releases them in onDestroyView. showDetail fills the views from a
 * message, and the button handler reads the message back from the presenter to pick where to
 * navigate.
 */
package com.selvozo.market.presenter.account.message

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.selvozo.market.R
import com.selvozo.market.data.models.GetuiMsg
import com.selvozo.market.data.models.Product
import com.selvozo.market.data.models.Suit
import com.selvozo.market.presenter.base.SelvozoNav
import com.selvozo.market.presenter.base.createUrlHandler
import com.selvozo.market.presenter.product.SuitDetailActivity
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.presenter.ZNav
import name.zeno.android.util.WebViewHelper
import name.zeno.android.util.ZDate
import name.zeno.android.webkit.ZWebViewClient
import name.zeno.android.widget.SimpleActionbar
import name.zeno.android.widget.ZTextView

class MessageDetailFragment : ZFragment(), MessageDetailView {

    /* Create Property --------------------------------------------------------------------------*/
    private val presenter = MessageDetailPresenter(this)
    /**
     * Kept so onDestroyView can release the ButterKnife bindings made for the current view.
     */
    private var unbinder: Unbinder? = null

    @BindView(R.id.actionbar)           lateinit       var actionbar: SimpleActionbar
    @BindView(R.id.tv_msg_title)        lateinit       var tvMsgTitle: TextView
    @BindView(R.id.tv_msg_date)         lateinit       var tvMsgDate: TextView
    @BindView(R.id.tv_msg_views)        lateinit       var tvMsgViews: ZTextView
    @BindView(R.id.wv_msg_detail)       lateinit       var wvMsgDetail: WebView
    @BindView(R.id.btn_goto_product)    lateinit       var btnGotoProduct: AppCompatButton

    /* Init -------------------------------------------------------------------------------------*/
    private fun initWebView() {
        // Hidden until showDetail has seen the message type and product ID.
        btnGotoProduct.visibility = View.GONE
        // Link taps inside the message body are handed to the handler from createUrlHandler.
        wvMsgDetail.webViewClient = ZWebViewClient(shouldOverrideUrlLoading = {
            createUrlHandler()(it)
        })
    }

    /* Show -------------------------------------------------------------------------------------*/
    override fun showDetail(msg: GetuiMsg) {
        actionbar.titleText = msg.name
        tvMsgTitle.text = msg.name
        // Pattern gives an unpadded hour, so nine past five reads 5:09.
        tvMsgDate.text = ZDate.longToString(msg.receivedAt, "yyyy-MM-dd H:mm")

        // CSS put before the body: 13px dark text, and images stretched to full width with height
        // kept in proportion.
        val style = "<style type=\"text/css\">" +
                "*{font-size:13px;color:rgba(0,0,0,0.87);}" +
                "img{width: 100%;height:auto;margin-top:-1px}" +
                "</style>"
        // Null details become empty, so only the style block is loaded.
        val html = (msg.details ?: "")
        wvMsgDetail.loadData("$style$html", WebViewHelper.MIME, WebViewHelper.ENCODING)

        // The pid check comes first, so type 1 with pid 0 stays hidden. Types other than 0, 1 or 2
        // leave the button as it was, which is hidden after initWebView.
        if (msg.type == 0 || msg.pid == 0L) {
            btnGotoProduct.visibility = View.GONE
        } else if (msg.type == 1) {
            btnGotoProduct.visibility = View.VISIBLE
            btnGotoProduct.text = "查看产品"
        } else if (msg.type == 2) {
            btnGotoProduct.visibility = View.VISIBLE
            btnGotoProduct.text = "产看套餐"
        }

        tvMsgViews.text = msg.hits.toString()
    }

    /* Event ------------------------------------------------------------------------------------*/
    @OnClick(R.id.btn_goto_product)
    internal fun onClickGotoProduct() {
        val msg = presenter.message

        // Type 1 opens the product. Any other type opens SuitDetailActivity with a new Suit
        // carrying only the ID.
        if (msg.type == 1) {
            SelvozoNav.navToProduct(this, Product(msg.pid), null)
        } else {
            val suit = Suit()
            suit.id = msg.pid
            ZNav.nav(this, SuitDetailActivity::class.java, suit)
        }
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // Runs before onCreateView, so presenter.message is set by the time the views and click
        // handler need it.
        presenter.message = Extra.getData(arguments)
    }

    /* Override ---------------------------------------------------------------------------------*/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_message_detail, container, false)
        // Must run before initWebView, which touches the bound button and WebView.
        unbinder = ButterKnife.bind(this, view)

        initWebView()

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the bound views after the view hierarchy is torn down.
        unbinder?.unbind()
    }

    /* Create -----------------------------------------------------------------------------------*/
    companion object {
        /**
         * Puts the message in the fragment arguments through Extra, so onCreate can read it back
         * after the framework recreates the fragment.
         */
        fun newInstance(msg: GetuiMsg): MessageDetailFragment {
            val bundle = Bundle()
            Extra.setData(bundle, msg)

            val fragment = MessageDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    /* -----------------------------------------------------------------------------------------*/
}
