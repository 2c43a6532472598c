package name.zeno.android.data;

import android.content.Context;

/**
 * Manages SQLite databases shipped in assets/; init keeps the application context it works with.
 */
public class AssetsDatabaseManager {
    private static AssetsDatabaseManager instance;

    private final Context context;

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) instance = new AssetsDatabaseManager(context.getApplicationContext());
    }
}
