package oracle.iam.platform.config;

/**
 * One cache category of the cache configuration (metadata-store element cacheCategoryConfig):
 * its name, whether it is cached, and for how many seconds.
 */
public interface CacheCategoryConfig {

    public void setName(String value);

    public String getName();

    public void setEnabled(boolean value);

    public boolean isEnabled();

    /**
     * In seconds, the same unit as CacheConfig.getExpirationTime, but for this category only.
     */
    public void setExpirationTime(int value);

    public int getExpirationTime();
}
