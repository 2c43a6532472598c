package name.zeno.android.third.glide.sizableurl;

/**
 * An image on the Qiniu CDN, loaded by Glide at the size of its target (Qiniu's imageView2
 * processing scales it to fit within that size).
 */
public class ZQiniuUrl {
    private String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The URL for a target of width x height px; a URL that already has a query is left as is. */
    public String getUrl(int width, int height) {
        if (baseUrl == null || baseUrl.contains("?") || width <= 0 || height <= 0) return baseUrl;
        return baseUrl + "?imageView2/2/w/" + width + "/h/" + height;
    }

    @Override public boolean equals(Object o) {
        return o instanceof ZQiniuUrl && (baseUrl == null ? ((ZQiniuUrl) o).baseUrl == null : baseUrl.equals(((ZQiniuUrl) o).baseUrl));
    }

    @Override public int hashCode() {
        return baseUrl == null ? 0 : baseUrl.hashCode();
    }
}
