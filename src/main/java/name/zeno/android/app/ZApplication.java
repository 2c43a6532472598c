package name.zeno.android.app;

import android.app.Application;
import android.app.Service;
import android.support.annotation.CallSuper;

import com.baidu.mapapi.SDKInitializer;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * Base application: keeps the application context for the helpers that take none, and sets up the
 * third-party SDKs on request.
 */
public abstract class ZApplication extends Application {
    private static ZApplication instance;
    private static String hotFixVersion;

    /** The running application; null before its onCreate. */
    public static ZApplication getApplication() {
        return instance;
    }

    @CallSuper
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppInfo.width = getResources().getDisplayMetrics().widthPixels;
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return isDebug();
            }
        });
    }

    @CallSuper
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public abstract boolean isDebug();

    /**
     * No patch service is available, so this only records the app version patches would be
     * matched against.
     */
    protected void initHotFix(String appVersion) {
        hotFixVersion = appVersion;
    }

    public static String getHotFixVersion() {
        return hotFixVersion;
    }

    protected void initBDMap() {
        SDKInitializer.initialize(this);
    }

    protected void initGetui(Class<? extends Service> pushService, Class<? extends GTIntentService> intentService) {
        PushManager.getInstance().initialize(this, pushService);
        PushManager.getInstance().registerPushIntentService(this, intentService);
    }
}
