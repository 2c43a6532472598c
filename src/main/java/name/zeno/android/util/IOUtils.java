package name.zeno.android.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class IOUtils {
    /**
     * Reads an asset as UTF-8 text when subscribed; the caller chooses the schedulers.
     */
    public static Observable<String> readString(final Context context, final String assetPath) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                InputStream in = context.getAssets().open(assetPath);
                try {
                    return readString(in);
                } finally {
                    in.close();
                }
            }
        });
    }

    private static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
