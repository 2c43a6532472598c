package name.zeno.android.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encode {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** MD5 of the bytes as lowercase hex. */
    public static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of the UTF-8 text as lowercase hex. */
    public static String md5(String text) {
        return md5(text == null ? new byte[0] : text.getBytes(UTF_8));
    }

    /** Base64 of the id's decimal text, then URL-encoded (for use inside a URL). */
    public static String base64AndUriEncode(long id) {
        String base64 = Base64.encodeToString(String.valueOf(id).getBytes(UTF_8), Base64.NO_WRAP);
        try {
            return URLEncoder.encode(base64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
