/*
 * Lets a listener subscribe to the host's lifecycle callbacks.
 */
package name.zeno.android.presenter;

public interface LifeCycleObservable {

    void registerLifecycleListener(LifecycleListener lifecycleListener);

}
