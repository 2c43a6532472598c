/*
 * Holds one lazily created Otto bus for the whole app. A post from a background thread is
 * re-posted through a Handler on the main looper.
 */
package name.zeno.android.third.otto;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's event bus; events posted from any thread are delivered on the main thread.
 */
public class OttoHelper {
    private static Bus bus;

    public static synchronized Bus instance() {
        if (bus == null) bus = new MainThreadBus();
        return bus;
    }

    private static class MainThreadBus extends Bus {
        private final Handler handler = new Handler(Looper.getMainLooper());

        MainThreadBus() {
            // ThreadEnforcer.ANY turns off Otto's own thread check.
            super(ThreadEnforcer.ANY);
        }

        @Override public void post(final Object event) {
            // On the main thread, handlers run before post returns. From any other thread,
            // delivery is queued, and the poster does not wait for it.
            if (Looper.myLooper() == Looper.getMainLooper()) super.post(event);
            else handler.post(() -> MainThreadBus.super.post(event));
        }
    }
}
