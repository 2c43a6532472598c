package name.zeno.android.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZRex {
    /** A mainland China mobile number: 11 digits starting with 13-19. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean validPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** The first match of the regex in the input, or null. */
    public static String findFirst(String regex, String input) {
        if (input == null) return null;
        Matcher m = Pattern.compile(regex).matcher(input);
        return m.find() ? m.group() : null;
    }
}
