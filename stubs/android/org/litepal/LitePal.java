/*
 * Replacement of LitePal (org.litepal.LitePal) for this project, written from the app's callers.
 * LitePal is not served by any registry. initialize(Context) keeps the application context; the
 * store in org.litepal.crud opens the SQLite database named in assets/litepal.xml on first use.
 */
package org.litepal;

import android.content.Context;

public final class LitePal {
    private static Context context;

    private LitePal() {
    }

    /**
     * Called from Application.onCreate. A second call (a new application instance) drops the
     * database handle opened for the previous one.
     */
    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        org.litepal.crud.Store.reset();
    }

    /** The context given to initialize; the store opens its database with it. */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(context) has not been called");
        }
        return context;
    }
}
