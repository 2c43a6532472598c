package name.zeno.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import name.zeno.android.app.ZApplication;

/**
 * Starts common system actions; a null context uses the application.
 */
public class ZAction {
    /** Calls the number directly; the caller holds CALL_PHONE. */
    public static void call(Context context, String phone) {
        start(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + (phone == null ? "" : phone))));
    }

    /** Opens the system settings page of this app. */
    public static void appDetailSetting(Context context) {
        Context ctx = context != null ? context : ZApplication.getApplication();
        start(ctx, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", ctx.getPackageName(), null)));
    }

    private static void start(Context context, Intent intent) {
        if (context == null) context = ZApplication.getApplication();
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
