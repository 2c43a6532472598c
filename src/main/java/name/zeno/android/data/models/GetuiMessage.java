package name.zeno.android.data.models;

/**
 * A transparent push message; payLoad is the message body as text.
 */
public class GetuiMessage {
    public String messageId;
    public String payLoad;
}
