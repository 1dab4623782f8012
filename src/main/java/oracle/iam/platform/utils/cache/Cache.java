package oracle.iam.platform.utils.cache;

import com.selmedor.util.logging.Logger;

import oracle.iam.platform.Platform;
import oracle.iam.platform.config.CacheConfig;

/**
 * The program's cache: entries under a key, tagged with a category and optionally a group, kept
 * by an EHCacheProvider when the cache configuration enables caching. When it is disabled nothing
 * is stored and every lookup misses.
 */
public class Cache {

    private static Logger logger = Logger.getLogger("Xellerate.Server");

    /**
     * Created on the first getInstance call and kept for the program's life.
     */
    private static Cache instance;

    private final boolean enabled;
    private final int expirationTime;
    private XLCacheProvider provider;

    /**
     * Whether a category is cached, and for how many seconds.
     */
    public static class CacheInfo {
        public boolean cacheEnabled;
        public int cacheExpirationTime;

        public CacheInfo(boolean cacheEnabled, int cacheExpirationTime) {
            this.cacheEnabled = cacheEnabled;
            this.cacheExpirationTime = cacheExpirationTime;
        }
    }

    private Cache() {
        // Platform.getConfiguration() must not be null here; outside the started program it is,
        // and this call fails.
        CacheConfig config = Platform.getConfiguration().getCacheConfig();
        boolean mbEnabled = config != null && config.isEnabled();
        // Without a cache configuration, entries get an expiration of 0.
        expirationTime = config == null ? 0 : config.getExpirationTime();
        if (mbEnabled) {
            try {
                provider = new EHCacheProvider();
                provider.initialize();
            } catch (RuntimeException e) {
                logger.error("The cache could not be started and stays off: " + e.getMessage(), e);
                provider = null;
                mbEnabled = false;
            }
        }
        // Fixed here. enabled is never true without a provider, so the checks below guard every
        // provider call.
        enabled = mbEnabled;
    }

    public static synchronized Cache getInstance() {
        if (instance == null) {
            instance = new Cache();
        }
        return instance;
    }

    /**
     * All categories share the cache configuration.
     */
    public CacheInfo getCacheInfo(String category) {
        // The category is not looked at.
        return new CacheInfo(enabled, expirationTime);
    }

    public Object getFromCache(String key) {
        return enabled ? provider.getFromCache(key) : null;
    }

    public void putInCache(String key, Object value, String category) {
        putInCache(key, value, category, expirationTime);
    }

    public void putInCache(String key, Object value, String category, int expireTime) {
        if (enabled) {
            provider.putIntoCache(key, value, category, expireTime);
        }
    }

    /**
     * Stores an entry that is flushed with its category and with its group.
     */
    public void putInCache(String key, Object value, String category, String group) {
        if (enabled) {
            // The group is stored as a second category, so flushGroup can purge it by name.
            provider.putIntoCache(key, value, new String[] {category, group}, expirationTime);
        }
    }

    public void flushEntry(String key) {
        if (enabled) {
            provider.removeFromCache(key);
        }
    }

    public void flushCategory(String category) {
        if (enabled) {
            provider.purgeCacheCategory(category);
        }
    }

    public void flushGroup(String group) {
        if (enabled) {
            // A group and a category with the same name are purged together.
            provider.purgeCacheCategory(group);
        }
    }
}
