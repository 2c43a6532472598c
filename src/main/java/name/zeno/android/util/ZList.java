package name.zeno.android.util;

import android.support.annotation.Nullable;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe list helpers.
 */
public class ZList {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The item at index, or null when the list is null or the index is out of range. */
    public static <T> T get(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    /** 0 for null. */
    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /** The first item, or null for a null or empty list. */
    @Nullable
    public static <T> T first(List<T> list) {
        return get(list, 0);
    }
}
