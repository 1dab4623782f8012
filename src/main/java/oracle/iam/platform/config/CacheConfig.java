/*
 * Immutable holder of cache settings: the constructor fixes every value and each has only a
 * getter, with the provider's own settings nested in an XLCacheProviderProps.
 */
package oracle.iam.platform.config;

/**
 * Settings of the program's cache.
 */
public class CacheConfig {

    private final boolean enabled;
    private final boolean clustered;
    private final boolean threadLocalCacheEnabled;
    private final int expirationTime;
    /**
     * Kept as given, possibly null, and the getter returns that same object.
     */
    private final XLCacheProviderProps xlCacheProviderProps;

    /**
     * Arguments are positional with three booleans in a row, so swapping enabled, clustered and
     * threadLocalCacheEnabled still compiles.
     */
    public CacheConfig(boolean enabled, boolean clustered, boolean threadLocalCacheEnabled, int expirationTime,
                       XLCacheProviderProps xlCacheProviderProps) {
        this.enabled = enabled;
        this.clustered = clustered;
        this.threadLocalCacheEnabled = threadLocalCacheEnabled;
        this.expirationTime = expirationTime;
        this.xlCacheProviderProps = xlCacheProviderProps;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isClustered() {
        return clustered;
    }

    public boolean isThreadLocalCacheEnabled() {
        return threadLocalCacheEnabled;
    }

    /** Seconds an entry stays in the cache. */
    public int getExpirationTime() {
        return expirationTime;
    }

    public XLCacheProviderProps getXLCacheProviderProps() {
        return xlCacheProviderProps;
    }
}
