/*
 * The screen builds its layout in code, a SimpleActionbar above a WebView that fills the remaining
 * height, and loads the WebData it was given. Its WebViewClient tracks whether a page has
 * finished, so that any later page start is reported as RESULT_OK.
 */
package com.selvozo.market.presenter.common

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.selvozo.market.common.constants.SelvozoConf
import com.selvozo.market.data.models.WebData
import com.selvozo.market.presenter.base.BaseActivity
import name.zeno.android.core.data
import name.zeno.android.util.WebViewHelper
import name.zeno.android.widget.SimpleActionbar

/**
 * Shows WebData: its title, and its url, or else the HTML in data. A page that leads on to another
 * (a form sent) reports RESULT_OK.
 */
class WebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webData = data<WebData>()

        val actionbar = SimpleActionbar(this)
        actionbar.setTitleText(webData.title)
        val webView = WebView(this)
        webView.webViewClient = object : WebViewClient() {
            // Turns true when the first page finishes; until then page starts, including the first
            // load itself, leave the result unset.
            private var loaded = false

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                if (loaded) setResult(Activity.RESULT_OK)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                loaded = true
            }
        }

        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(actionbar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // A height of 0 with weight 1 gives the WebView all the space left under the action
            // bar.
            addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })

        if (webData.url != null) {
            webView.loadUrl(webData.url)
        } else {
            WebViewHelper.loadData(webView, webData.data, SelvozoConf.apiBaseUrl)
        }
    }
}
