package name.zeno.android.data.models;

/**
 * A crash report, sent as JSON by the crash handler.
 */
public class Crash {
    public long time;
    public String thread;
    public String message;
    public String stackTrace;
    public String packageName;
    public String versionName;
    public long versionCode;
    public String device;
    public String osVersion;
    public int sdkInt;
    public String contact;
    public String extraInfo;
}
