/*
 * Function that maps one input of type T to a result of type R.
 */
package name.zeno.android.listener;

public interface Provider1<R, T> {

    R call(T data);

}
