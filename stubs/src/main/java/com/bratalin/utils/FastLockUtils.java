/* Stand-in for the application framework, which is not served: one named lock per name. */
package com.bratalin.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class FastLockUtils {
    private static final Map<String, ReentrantLock> LOCKS = new ConcurrentHashMap<>();

    public static ReentrantLock getLock(String name) {
        return LOCKS.computeIfAbsent(name, key -> new ReentrantLock());
    }
}
