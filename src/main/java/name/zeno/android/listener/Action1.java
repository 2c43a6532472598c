/*
 * Callback that consumes one value of type T, returning nothing.
 */
package name.zeno.android.listener;

public interface Action1<T> {
    void call(T t);
}
