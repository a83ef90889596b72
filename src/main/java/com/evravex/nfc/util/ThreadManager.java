package com.evravex.nfc.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Worker pools: one for short tasks, and single-thread pools by name. A pool that was shut down is
 * made anew on the next get.
 */
public class ThreadManager {
    private static ExecutorService shortPool;
    private static Map<String, ExecutorService> singlePools = new HashMap<String, ExecutorService>();

    public static synchronized ExecutorService getShortPool() {
        if (shortPool == null || shortPool.isShutdown()) {
            shortPool = Executors.newCachedThreadPool();
        }
        return shortPool;
    }

    public static synchronized ExecutorService getSinglePool(String name) {
        ExecutorService pool = singlePools.get(name);
        if (pool == null || pool.isShutdown()) {
            pool = Executors.newSingleThreadExecutor();
            singlePools.put(name, pool);
        }
        return pool;
    }
}
