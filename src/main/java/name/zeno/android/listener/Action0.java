/*
 * Callback with no arguments and no result, run for side effects.
 */
package name.zeno.android.listener;

public interface Action0 {
    void call();
}
