/*
 * Replacement for the Selvozo app's API server, written from the app's client code, for running
 * and testing the app here. ApiError: an answer with a non-zero err_code.
 */
package apiserver;

/** An answer with a non-zero err_code; err_msg is shown to the user as it is. */
final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    static ApiError fail(String message) {
        return new ApiError(1, message);
    }
}
