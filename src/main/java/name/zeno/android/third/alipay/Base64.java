package name.zeno.android.third.alipay;

/**
 * Base64 decoding; input that is not Base64 throws IllegalArgumentException.
 */
public final class Base64 {
    private Base64() {
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
