// Stand-in for the Getui push SDK's GTIntentService, for this project (the real SDK is not served by
// any registry). PushManager hands client ids and transparent messages to the registered subclass.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Handles each start intent on the calling thread: a client-id extra goes to onReceiveClientId,
 * otherwise a payload extra becomes a GTTransmitMessage; any other intent is ignored, and the
 * service then stops itself.
 */
public abstract class GTIntentService extends Service {
    static final String EXTRA_CLIENT_ID = "gt_client_id";
    static final String EXTRA_PAYLOAD = "gt_payload";
    static final String EXTRA_MESSAGE_ID = "gt_message_id";

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    void attach(Context base) {
        attachBaseContext(base);
    }

    void dispatch(Context context, Intent intent) {
        if (intent == null) return;
        if (intent.hasExtra(EXTRA_CLIENT_ID)) {
            onReceiveClientId(context, intent.getStringExtra(EXTRA_CLIENT_ID));
        } else if (intent.hasExtra(EXTRA_PAYLOAD)) {
            GTTransmitMessage msg = new GTTransmitMessage();
            msg.setMessageId(intent.getStringExtra(EXTRA_MESSAGE_ID));
            msg.setPayload(intent.getByteArrayExtra(EXTRA_PAYLOAD));
            msg.setClientId(PushManager.getInstance().getClientid(context));
            msg.setPkgName(context.getPackageName());
            onReceiveMessageData(context, msg);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dispatch(this, intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
