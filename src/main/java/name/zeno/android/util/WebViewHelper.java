package name.zeno.android.util;

import android.webkit.WebView;

public class WebViewHelper {
    public static final String MIME = "text/html";
    public static final String ENCODING = "utf-8";

    /** Keeps pictures inside the page width. */
    private static final String STYLE = "<style type=\"text/css\">img{max-width:100%;height:auto;}</style>";

    /** Shows an HTML fragment; a null html shows an empty page. */
    public static void loadData(WebView webView, String html) {
        loadData(webView, html, null);
    }

    /** Shows an HTML fragment whose relative links resolve against baseUrl. */
    public static void loadData(WebView webView, String html, String baseUrl) {
        webView.loadDataWithBaseURL(baseUrl, STYLE + (html == null ? "" : html), MIME, ENCODING, null);
    }
}
