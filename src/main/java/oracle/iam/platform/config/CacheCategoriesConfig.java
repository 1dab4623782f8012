package oracle.iam.platform.config;

import java.util.List;

/**
 * The cache categories of the cache configuration (metadata-store element
 * cacheCategoriesConfig): one CacheCategoryConfig each.
 */
public interface CacheCategoriesConfig {

    /**
     * A raw List, so each element must be cast to CacheCategoryConfig when read.
     */
    public List getCacheCategoryConfig();
}
