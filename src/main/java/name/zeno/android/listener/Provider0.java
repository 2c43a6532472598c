/*
 * Supplier with no input whose get() is annotated @NonNull.
 */
package name.zeno.android.listener;

import android.support.annotation.NonNull;

public interface Provider0<T> {

    @NonNull
    T get();

}
