package oracle.iam.platform.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.util.XLDatabase;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platformservice.api.PlatformUtilsService;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The data layer reads a system property through the program's cache: a changed row is seen only
 * after the category "SystemProperties" is purged through the platform utility service.
 */
class CacheTest {

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        // The row is changed later by its key, 85001.
        OIMServerSupport.execute("insert into pty (pty_key, pty_keyword, pty_value, pty_name) values (85001, 'T4.CacheTest', 'one', 'T4 cache test')");
    }

    @Test
    void cachedPropertyIsReadAgainOnlyAfterItsCategoryIsPurged() throws Exception {
        // This first read is what puts "one" in the cache.
        assertEquals("one", APIUtils.getPTYProperty(XLDatabase.getInstance(), "T4.CacheTest", "none"));
        OIMServerSupport.execute("update pty set pty_value='two' where pty_key=85001");
        // The row already holds "two", so "one" here can only come from the cache.
        assertEquals("one", APIUtils.getPTYProperty(XLDatabase.getInstance(), "T4.CacheTest", "none"));

        // The category name must be exactly "SystemProperties" for this read to see "two".
        Platform.getService(PlatformUtilsService.class).purgeCache("SystemProperties");
        assertEquals("two", APIUtils.getPTYProperty(XLDatabase.getInstance(), "T4.CacheTest", "none"));
    }
}
