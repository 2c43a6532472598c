/*
 * Lets Glide load ZQiniuUrl models. BaseGlideUrlLoader asks getUrl for a URL at the target's pixel
 * size, then fetches that URL through the GlideUrl-to-InputStream loader that the factory obtains
 * from the registry.
 */
package name.zeno.android.third.glide.sizableurl;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.InputStream;

/**
 * Glide loader for ZQiniuUrl: requests the URL sized to the target.
 */
public class ZQiniuUrlLoader extends BaseGlideUrlLoader<ZQiniuUrl> {
    ZQiniuUrlLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
        super(urlLoader);
    }

    @Override protected String getUrl(ZQiniuUrl model, int width, int height, Options options) {
        // For example, a 200 by 100 target appends "?imageView2/2/w/200/h/100" to a base URL that
        // has no query.
        return model.getUrl(width, height);
    }

    @Override public boolean handles(@NonNull ZQiniuUrl model) {
        // A null or empty base URL is declined, so Glide does not give that model to this loader.
        return model.getBaseUrl() != null && !model.getBaseUrl().isEmpty();
    }

    public static class Factory implements ModelLoaderFactory<ZQiniuUrl, InputStream> {
        @NonNull @Override
        public ModelLoader<ZQiniuUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // The actual network fetch is left to whichever loader the registry holds for
            // GlideUrl.
            return new ZQiniuUrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        /**
         * The factory holds no resources, so there is nothing to release.
         */
        @Override public void teardown() {
        }
    }
}
