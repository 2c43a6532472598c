package name.zeno.android.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers; null arguments are accepted.
 */
public class ZString {
    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean notEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** 0 for null. */
    public static int length(String s) {
        return s == null ? 0 : s.length();
    }

    /** The length without leading and trailing blanks; 0 for null. */
    public static int trimLength(String s) {
        return s == null ? 0 : s.trim().length();
    }

    /** The substring [start, end) with both ends clamped to the string; "" for null. */
    public static String sub(String s, int start, int end) {
        if (s == null) return "";
        int from = Math.max(0, Math.min(start, s.length()));
        int to = Math.max(from, Math.min(end, s.length()));
        return s.substring(from, to);
    }

    /** Masks the middle four digits of a phone number, e.g. 138****1234; "" for null. */
    public static String encryptPhone(String phone) {
        if (phone == null) return "";
        if (phone.length() < 11) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Shrinks the first count characters of the view's text to proportion of its size. */
    public static void resizePreText(TextView view, int count, float proportion) {
        CharSequence text = view.getText();
        if (text == null || text.length() == 0) return;
        SpannableString span = new SpannableString(text);
        span.setSpan(new RelativeSizeSpan(proportion), 0, Math.min(count, text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    /** Shows a small red dot after the view's text. */
    public static void addBadge(TextView view) {
        int size = ZDimen.dp2px(8);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        dot.setSize(size, size);
        dot.setBounds(0, 0, size, size);
        Drawable[] ds = view.getCompoundDrawables();
        view.setCompoundDrawables(ds[0], ds[1], dot, ds[3]);
        view.setCompoundDrawablePadding(ZDimen.dp2px(4));
    }

    public static void removeBadge(TextView view) {
        Drawable[] ds = view.getCompoundDrawables();
        view.setCompoundDrawables(ds[0], ds[1], null, ds[3]);
    }

    /** Replaces \\uXXXX escapes with the characters they stand for. */
    public static String decodeUnicode(String s) {
        if (s == null) return null;
        Matcher m = UNICODE.matcher(s);
        StringBuffer sb = new StringBuffer(s.length());
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
