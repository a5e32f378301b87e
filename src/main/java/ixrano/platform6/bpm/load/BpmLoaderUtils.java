package ixrano.platform6.bpm.load;

import java.util.List;

/**
 * Helpers of the BpmLoader caches.
 */
public final class BpmLoaderUtils {

    private BpmLoaderUtils() {
    }

    /** a holder of the first element of the list, or an empty holder for a null or empty list */
    public static <T> BpmLoaderBean<T> get(List<T> list) {
        if (list == null || list.isEmpty()) {
            return new BpmLoaderBean<T>(null);
        }
        return new BpmLoaderBean<T>(list.get(0));
    }
}
