// Stand-in for the Getui push SDK's PushManager, for this project. No push server is reached: the
// client id is made and kept on the device, and pushes arrive only through deliverMessage, which a
// test calls to hand a payload to the app's registered GTIntentService.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.nio.charset.Charset;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> pushService) {
        this.context = context.getApplicationContext();
        SharedPreferences sp = prefs(this.context);
        if (!sp.contains("cid")) sp.edit().putString("cid", UUID.randomUUID().toString().replace("-", "")).apply();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        this.intentService = intentService;
        String cid = getClientid(context);
        if (cid != null) send(context, new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, cid));
    }

    /** Null until initialize has run. */
    public String getClientid(Context context) {
        return this.context == null ? null : prefs(context).getString("cid", null);
    }

    /**
     * Test entry: delivers a transparent message (payload as UTF-8 text) to the registered intent
     * service at once, on the calling thread. Returns false when no service is registered.
     */
    public static boolean deliverMessage(String payload) {
        PushManager pm = INSTANCE;
        if (pm.context == null || pm.intentService == null) return false;
        pm.send(pm.context, new Intent()
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, UUID.randomUUID().toString())
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes(Charset.forName("UTF-8"))));
        return true;
    }

    private void send(Context context, Intent intent) {
        if (intentService == null) return;
        Context app = context.getApplicationContext();
        try {
            GTIntentService service = intentService.newInstance();
            service.attach(app);
            service.dispatch(app, intent.setClass(app, intentService));
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
    }
}
