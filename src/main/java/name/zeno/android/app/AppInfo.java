package name.zeno.android.app;

/**
 * Facts about the device the app runs on, filled in by ZApplication at start-up.
 */
public class AppInfo {
    /** Screen width in px. */
    public static int width;
}
