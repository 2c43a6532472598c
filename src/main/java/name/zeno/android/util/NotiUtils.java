package name.zeno.android.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotiUtils {
    public static void cancelAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancelAll();
    }
}
