package name.zeno.android.third.getui;

import android.content.Context;
import android.support.annotation.Nullable;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;

import name.zeno.android.data.models.GetuiMessage;

/**
 * Receives Getui callbacks: keeps the client id, and hands each transparent message on as a
 * GetuiMessage.
 */
public abstract class ZGetuiMessageService extends GTIntentService {
    private static final String PREFS = "zeno_getui";

    public abstract void onReceiveMessageData(Context context, GetuiMessage message);

    @Override public final void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        GetuiMessage message = new GetuiMessage();
        message.messageId = msg.getMessageId();
        message.payLoad = msg.getPayload() == null ? null : new String(msg.getPayload(), Charset.forName("UTF-8"));
        onReceiveMessageData(context, message);
    }

    @Override public void onReceiveClientId(Context context, String clientid) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("cid", clientid).apply();
    }

    /** The client id Getui gave this device; null before one arrived. */
    @Nullable
    public static String getCid(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("cid", null);
    }
}
