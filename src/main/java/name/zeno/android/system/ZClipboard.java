/*
 * Reads and writes plain text on the system clipboard. getText looks only at the first item of the
 * primary clip, and setText wraps the text in a plain-text clip. Both do nothing when the
 * clipboard service is unavailable.
 */
package name.zeno.android.system;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * Plain-text clipboard access.
 */
public class ZClipboard {

    /** {label, text} of the current clip; an absent or empty part is null. */
    public static String[] getText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The array always has two slots, and both stay null when there is no service, no clip or
        // no item.
        String[] result = new String[2];
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence label = clip.getDescription() == null ? null : clip.getDescription().getLabel();
            // coerceToText also turns a non-text item, such as a URI or an intent, into text.
            CharSequence text = clip.getItemAt(0).coerceToText(context);
            result[0] = TextUtils.isEmpty(label) ? null : label.toString();
            result[1] = TextUtils.isEmpty(text) ? null : text.toString();
        }
        return result;
    }

    /** Null text empties the clipboard. */
    public static void setText(Context context, String text) {
        setText(context, null, text);
    }

    public static void setText(Context context, String label, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null text is stored as an empty string, so the current clip is still replaced.
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText(label, text == null ? "" : text));
    }
}
