package com.selmedor.xl.cache;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

import oracle.iam.platform.utils.cache.Cache;

/**
 * Cache access of the data layer by category. Entries are kept under "category.key" in the
 * program's cache, and only while the category is cached.
 */
public class CacheUtil {

    private CacheUtil() {
    }

    public static Cache.CacheInfo getCacheInfo(String psCategory) {
        return Cache.getInstance().getCacheInfo(psCategory);
    }

    /**
     * The cached object, or null when there is none or the category is not cached.
     */
    public static Object getCachedObject(String psKey, String psCategory) {
        Cache moCache = Cache.getInstance();
        // A disabled category reads as empty even when entries remain, so callers go to the
        // database.
        if (!moCache.getCacheInfo(psCategory).cacheEnabled) {
            return null;
        }
        return moCache.getFromCache(psCategory + "." + psKey);
    }

    public static void putObjectIntoCache(String psKey, Object poObject, String psCategory) {
        Cache moCache = Cache.getInstance();
        Cache.CacheInfo moInfo = moCache.getCacheInfo(psCategory);
        if (moInfo.cacheEnabled) {
            // Entries expire after the category's configured time; a put into a disabled category
            // is dropped.
            moCache.putInCache(psCategory + "." + psKey, poObject, psCategory, moInfo.cacheExpirationTime);
        }
    }

    public static void removeObjectFromCache(String psKey, String psCategory) {
        Cache moCache = Cache.getInstance();
        if (moCache.getCacheInfo(psCategory).cacheEnabled) {
            // In a disabled category nothing is flushed, so an entry cached earlier stays until
            // the category is purged.
            moCache.flushEntry(psCategory + "." + psKey);
        }
    }

    public static void purgeCategory(String psCategory) {
        // Flushes whether or not the category is enabled.
        Cache.getInstance().flushCategory(psCategory);
    }

    /**
     * The rows of the query, read from the cache under psKey when the category holds them and
     * read from the database (and cached) otherwise. Each caller gets its own copy of the rows.
     */
    public static tcDataSet getSetCachedQuery(tcDataProvider poDataBase, String psQuery, String psKey,
            String psCategory) throws tcDataSetException {
        tcDataSet moDataSet = new tcDataSet();
        moDataSet.setQuery(poDataBase, psQuery);
        tcDataSetData moCached = (tcDataSetData) getCachedObject(psKey, psCategory);
        if (moCached != null) {
            // Rows are copied both when read from and when put into the cache, so a caller's
            // changes never reach the cached rows.
            moDataSet.setDataSetData(tcDataSet.copyData(moCached));
            return moDataSet;
        }
        moDataSet.executeQuery();
        putObjectIntoCache(psKey, moDataSet.copyData(), psCategory);
        return moDataSet;
    }
}
