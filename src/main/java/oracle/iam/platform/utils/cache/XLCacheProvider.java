package oracle.iam.platform.utils.cache;

/**
 * A cache implementation behind oracle.iam.platform.utils.cache.Cache. Each entry carries one or
 * more categories, by which entries can be purged together.
 */
public interface XLCacheProvider {

    /**
     * Cache calls it once, right after construction and before any other call.
     */
    void initialize();

    void putIntoCache(String key, Object value, String category, int expireTime);

    void putIntoCache(String key, Object value, String[] category, int expireTime);

    Object getFromCache(String key);

    void cancelUpdate(String key, String category, int expirationTime);

    void removeFromCache(String key);

    void purgeCache();

    void purgeCacheCategory(String category);

    void destroy();
}
