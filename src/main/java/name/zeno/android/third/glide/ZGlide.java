package name.zeno.android.third.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Glide cache helpers.
 */
public class ZGlide {

    /**
     * Clears the disk cache on an io thread, then the memory cache on the main thread; emits true
     * when both are done.
     */
    public static Observable<Boolean> clearCache(Context context) {
        final Context app = context.getApplicationContext();
        return Observable.fromCallable(() -> {
            Glide.get(app).clearDiskCache();
            return true;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(done -> Glide.get(app).clearMemory());
    }
}
