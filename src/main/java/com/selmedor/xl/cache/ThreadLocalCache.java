/*
 * Keeps one map per thread for caching, behind a switch read once from the platform cache
 * configuration when the class loads. Callers install a map with createThreadLocalInstance or
 * setThreadLocalCache, fetch it with getInstance, and drop it with releaseThreadLocalInstance.
 * When the switch is off, installs do nothing and get and put return null, while the force methods
 * ignore the switch.
 */
package com.selmedor.xl.cache;

import java.util.HashMap;

import oracle.iam.platform.Platform;
import oracle.iam.platform.config.CacheConfig;

public class ThreadLocalCache extends HashMap {

    private static ThreadLocal cache = new ThreadLocal();
    private static boolean enabled = true;
    

    static {
        CacheConfig cacheConfig = Platform.getConfiguration().getCacheConfig();
        enabled = cacheConfig.isThreadLocalCacheEnabled();
    }

    public static void setThreadLocalCache(ThreadLocalCache cacheInstance) {
        if (enabled) {
            cache.set(cacheInstance);
        }
    }

    public static ThreadLocalCache getInstance() {
        return (ThreadLocalCache) cache.get();
    }

    public static void createThreadLocalInstance() {
        if (enabled) {
            cache.set(new ThreadLocalCache());
        }
    }

    public static void releaseThreadLocalInstance() {
        cache.set(null);
    }

    /**
     * When disabled, a stored key still reads as null, the same as a miss.
     */
    public Object get(Object key) {
        if (!enabled) {
            return null;
        }

        return super.get(key);
    }

    public Object put(Object key, Object value) {
        if (!enabled) {
            return null;
        }
        return super.put(key, value);
    }

    public Object forceGet(Object key) {
        return super.get(key);
    }

    public Object forcePut(Object key, Object value) {
        return super.put(key, value);
    }

    public static void forceCreateInstance() {
        cache.set(new ThreadLocalCache());
    }
}
