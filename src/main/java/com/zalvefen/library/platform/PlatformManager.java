/*
 * Keeps one platform service object for each concrete class in a static map, and returns it to
 * callers who ask by interface or superclass.
 */
package com.zalvefen.library.platform;

import java.util.HashMap;
import java.util.Map;

public class PlatformManager {

    private static HashMap<Class<?>, Object> map = new HashMap<>();


    public static void registerPlatformInterface(Object platformInterface) {
        // A later object of an already registered class is ignored, so the first one registered
        // stays.
        if (!map.containsKey(platformInterface.getClass()))
            map.put(platformInterface.getClass(), platformInterface);
    }

    public static <T> T getPlatformInterface(Class<T> clazz) {
        for (Map.Entry<Class<?>, Object> entry : map.entrySet()) {
            // When several registered classes match, HashMap iteration order decides which one is
            // returned; null means none matched.
            if (clazz.isAssignableFrom(entry.getKey())) {
                return (T) entry.getValue();
            }
        }
        return null;
    }

}
