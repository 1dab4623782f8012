/*
 * Each public jar or bundle method forwards to one of three private loops (upload, download or
 * delete) with a FILE_KIND constant. Each loop handles the set's elements in iteration order and
 * stops at the first element that fails, so later elements are not tried. Every database step
 * takes a fresh JdbcTemplate on the operational data source. The cache methods read and flush the
 * Cache singleton.
 */
package oracle.iam.platformservice.impl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.cache.Cache;
import oracle.iam.platformservice.api.PlatformUtilsService;
import oracle.iam.platformservice.exception.InvalidCacheCategoryException;
import oracle.iam.platformservice.exception.PlatformServiceException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Jars and resource bundles kept in the database (PLATFORM_FILE, by kind and file name), and the
 * program's cache. Each element of a set names a file, as a File or its path: an upload stores
 * the file's content under its name, a download writes the stored content to the file, a delete
 * removes what is stored under the file's name. A cache category exists while the cache is on.
 */
public class PlatformUtilsServiceImpl implements PlatformUtilsService {

    /**
     * These are the FILE_KIND values. Every statement filters on kind and name together, so one
     * name can be stored once as a jar and once as a resource bundle.
     */
    private static final String JAR = "JAR";
    private static final String RESOURCE_BUNDLE = "RESOURCE_BUNDLE";

    private static final String INSERT = "INSERT INTO PLATFORM_FILE (FILE_KIND, FILE_NAME, FILE_CONTENT) VALUES (?, ?, ?)";
    private static final String UPDATE = "UPDATE PLATFORM_FILE SET FILE_CONTENT = ? WHERE FILE_KIND = ? AND FILE_NAME = ?";
    private static final String DELETE = "DELETE FROM PLATFORM_FILE WHERE FILE_KIND = ? AND FILE_NAME = ?";
    /**
     * Serves both as the existence check before an insert and as the content fetch for a download.
     */
    private static final String SELECT = "SELECT FILE_CONTENT FROM PLATFORM_FILE WHERE FILE_KIND = ? AND FILE_NAME = ?";

    public void uploadJars(Set set) throws PlatformServiceException {
        upload(JAR, set, false);
    }

    public void uploadResourceBundles(Set set) throws PlatformServiceException {
        upload(RESOURCE_BUNDLE, set, false);
    }

    /**
     * Replaces the stored jars of the files' names.
     */
    public void updateJars(Set set) {
        // updateJars declares no checked exception, so a failure, for example a name with no
        // stored jar, leaves as IllegalStateException with the same message and cause.
        try {
            upload(JAR, set, true);
        } catch (PlatformServiceException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void downloadJars(Set set) throws PlatformServiceException {
        download(JAR, set);
    }

    public void downloadResourceBundles(Set set) throws PlatformServiceException {
        download(RESOURCE_BUNDLE, set);
    }

    public void deleteJars(Set set) throws PlatformServiceException {
        delete(JAR, set);
    }

    public void deleteResourceBundles(Set set) throws PlatformServiceException {
        delete(RESOURCE_BUNDLE, set);
    }

    private static File file(Object element) {
        // A File is used as it is; any other element becomes a path through String.valueOf. For
        // example, "lib/a.jar" gives the name "a.jar", and a null element gives a file named
        // "null".
        return element instanceof File ? (File) element : new File(String.valueOf(element));
    }

    private static JdbcTemplate db() {
        return new JdbcTemplate(Platform.getOperationalDS());
    }

    private static void upload(String kind, Set set, boolean replace) throws PlatformServiceException {
        for (Object element : set) {
            File file = file(element);
            try {
                // The local file is read first, so a missing or unreadable file fails through the
                // IOException branch before any database call.
                byte[] content = Files.readAllBytes(file.toPath());
                if (replace) {
                    // Replacing needs an existing row: zero rows updated means nothing is stored
                    // under that kind and name.
                    if (db().update(UPDATE, content, kind, file.getName()) == 0) {
                        throw new PlatformServiceException("No stored file " + file.getName());
                    }
                } else {
                    // Names are compared without their directories, so /x/a.jar and /y/a.jar
                    // collide here.
                    if (!db().queryForList(SELECT, kind, file.getName()).isEmpty()) {
                        throw new PlatformServiceException("File " + file.getName() + " is stored already");
                    }
                    db().update(INSERT, kind, file.getName(), content);
                }
            } catch (IOException | DataAccessException e) {
                // PlatformServiceException thrown inside the try passes this catch unwrapped; only
                // I/O and JDBC failures are wrapped here.
                throw new PlatformServiceException("Cannot store " + file + ": " + e.getMessage(), e);
            }
        }
    }

    private static void download(String kind, Set set) throws PlatformServiceException {
        for (Object element : set) {
            File file = file(element);
            try {
                // Each row's content is read as a byte array; only the first row is written, and
                // an empty list means nothing is stored.
                List<byte[]> content = db().queryForList(SELECT, byte[].class, kind, file.getName());
                if (content.isEmpty()) {
                    throw new PlatformServiceException("No stored file " + file.getName());
                }
                // Files.write creates the file or truncates an existing one. A missing parent
                // directory fails as an IOException and is wrapped below.
                Files.write(file.toPath(), content.get(0));
            } catch (IOException | DataAccessException e) {
                throw new PlatformServiceException("Cannot write " + file + ": " + e.getMessage(), e);
            }
        }
    }

    private static void delete(String kind, Set set) throws PlatformServiceException {
        for (Object element : set) {
            // Only the name is used, so the local file need not exist.
            String name = file(element).getName();
            try {
                // Zero rows deleted means no stored file of that kind and name.
                if (db().update(DELETE, kind, name) == 0) {
                    throw new PlatformServiceException("No stored file " + name);
                }
            } catch (DataAccessException e) {
                throw new PlatformServiceException("Cannot delete " + name + ": " + e.getMessage(), e);
            }
        }
    }

    public boolean hasCache(String category) {
        // True only when the Cache singleton's info for the category has cacheEnabled set.
        return Cache.getInstance().getCacheInfo(category).cacheEnabled;
    }

    public void purgeCache(String category) throws InvalidCacheCategoryException {
        // The check runs before the flush, so a category without an enabled cache raises
        // InvalidCacheCategoryException and nothing is flushed.
        if (!hasCache(category)) {
            throw new InvalidCacheCategoryException("No cache of category " + category);
        }
        Cache.getInstance().flushCategory(category);
    }
}
