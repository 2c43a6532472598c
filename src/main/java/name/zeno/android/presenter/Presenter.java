/*
 * A presenter is a LifecycleListener and adds no methods of its own.
 */
package name.zeno.android.presenter;

public interface Presenter extends LifecycleListener {

}
