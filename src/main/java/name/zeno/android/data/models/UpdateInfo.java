package name.zeno.android.data.models;

/**
 * A newer app version offered to the user.
 */
public class UpdateInfo {
    public String versionUrl;
    public String versionName;
    public int versionCode;
    public String versionInfo;
    /** When set, the update dialog cannot be dismissed. */
    public boolean forceUpdate;

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
