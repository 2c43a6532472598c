/*
 * Callback that consumes values of types T1, T2 and T3, returning nothing.
 */
package name.zeno.android.listener;

public interface Action3<T1, T2, T3> {
    void call(T1 t1, T2 t2, T3 t3);
}
