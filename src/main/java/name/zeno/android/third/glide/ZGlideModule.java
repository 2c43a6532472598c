package name.zeno.android.third.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import name.zeno.android.third.glide.sizableurl.ZQiniuUrl;
import name.zeno.android.third.glide.sizableurl.ZQiniuUrlLoader;

/**
 * The app's Glide module (Glide's annotation processor makes GlideApp from it); loads ZQiniuUrl
 * models at the size of their target.
 */
@GlideModule
public final class ZGlideModule extends AppGlideModule {
    @Override public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.append(ZQiniuUrl.class, InputStream.class, new ZQiniuUrlLoader.Factory());
    }

    @Override public boolean isManifestParsingEnabled() {
        return false;
    }
}
