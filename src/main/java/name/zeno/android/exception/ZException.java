package name.zeno.android.exception;

/**
 * An error with a code and a message fit to show the user.
 */
public class ZException extends RuntimeException {
    private final int code;

    public ZException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ZException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
