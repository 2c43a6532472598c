package name.zeno.android.webkit

import android.annotation.TargetApi
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Passes every link the page opens to the handlers first: a handler returning true has handled
 * it; otherwise the web view loads it itself.
 */
class ZWebViewClient(
        private val urlHandler: ((String) -> Boolean)? = null,
        private val shouldOverrideUrlLoading: ((String) -> Boolean)? = null
) : WebViewClient() {

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handle(url)

    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            handle(request.url.toString())

    private fun handle(url: String): Boolean =
            urlHandler?.invoke(url) == true || shouldOverrideUrlLoading?.invoke(url) == true
}
