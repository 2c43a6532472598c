package name.zeno.android.third.rxjava;

/**
 * Turns one value into another.
 */
public interface ValueTransformer<F, T> {
    T transform(F value);
}
