package name.zeno.android.third.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's Getui push service, declared by the app and passed to ZApplication.initGetui.
 */
public class ZGetuiService extends Service {
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override public IBinder onBind(Intent intent) {
        return null;
    }
}
