package oracle.iam.platformservice.api;

import java.util.Set;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platformservice.exception.InvalidCacheCategoryException;
import oracle.iam.platformservice.exception.PlatformServiceException;

/**
 * Platform utilities for administrators: the jars and resource bundles kept in the database,
 * and the caches.
 */
@Service
public interface PlatformUtilsService {

    /**
     * The Set is raw, and each element names a file, either as a File or as its path.
     */
    public void deleteJars(Set set) throws PlatformServiceException;

    public void deleteResourceBundles(Set set) throws PlatformServiceException;

    public void downloadJars(Set set) throws PlatformServiceException;

    public void downloadResourceBundles(Set set) throws PlatformServiceException;

    /** Whether a cache of this category exists. */
    public boolean hasCache(String category);

    /**
     * This throws when hasCache(category) is false.
     */
    public void purgeCache(String category) throws InvalidCacheCategoryException;

    /**
     * Unlike uploadJars, this declares no checked exception, so failures arrive unchecked.
     */
    public void updateJars(Set set);

    public void uploadJars(Set set) throws PlatformServiceException;

    public void uploadResourceBundles(Set set) throws PlatformServiceException;
}
