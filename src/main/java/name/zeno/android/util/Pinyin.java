package name.zeno.android.util;

import java.nio.charset.Charset;

/**
 * Pinyin from the GB2312 code table: its level-1 characters (the 3755 common ones) are ordered by
 * pinyin, so the code of a character tells its first letter and its place in pinyin order.
 * Characters outside level 1 and other text are kept as they are.
 */
public class Pinyin {
    private static final Charset GBK = Charset.forName("GBK");

    /** GB2312 code of the first level-1 character of each initial letter. */
    private static final int[] LETTER_START = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC,
            0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
            0xD4D1};
    private static final char[] LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();
    private static final int LEVEL1_END = 0xD7F9;

    /** The first pinyin letter of each character, upper case, e.g. "张三" gives "ZS". */
    public static String cn2FirstSpell(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int code = gbCode(c);
            sb.append(code < 0 ? Character.toUpperCase(c) : LETTERS[letterIndex(code)]);
        }
        return sb.toString();
    }

    /**
     * A spelling key that sorts in pinyin order: each common character becomes its lower-case
     * initial followed by a character holding its GB2312 code (which orders it within that
     * initial); other characters are lower-cased. It is meant for comparing, not for display.
     */
    public static String cn2Spell(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int code = gbCode(c);
            if (code < 0) {
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(Character.toLowerCase(LETTERS[letterIndex(code)])).append((char) code);
            }
        }
        return sb.toString();
    }

    /** The GB2312 code of a level-1 character, or -1. */
    private static int gbCode(char c) {
        if (c < 0x80) return -1;
        byte[] bytes = String.valueOf(c).getBytes(GBK);
        if (bytes.length != 2) return -1;
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        return code >= LETTER_START[0] && code <= LEVEL1_END ? code : -1;
    }

    private static int letterIndex(int code) {
        int i = LETTER_START.length - 1;
        while (code < LETTER_START[i]) i--;
        return i;
    }
}
