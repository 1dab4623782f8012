/*
 * Inserts a property row straight into PTY, then reads it and a keyword with no row through the
 * service got from Platform. A found keyword gives its stored value. A missing one throws the
 * service's general exception, with the not-found exception as its cause, so callers tell the two
 * apart through getCause.
 */
package oracle.iam.conf.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.NoSuchSystemPropertyExistException;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;

import org.junit.jupiter.api.Test;

/**
 * The system properties as the service that Platform gives reads them.
 */
class SystemConfigurationServiceTest {

    @Test
    void readsAPropertyAndTellsAMissingOneApart() throws Exception {
        // Written with plain SQL so the service reads a row it did not create.
        OIMServerSupport.execute("insert into PTY (PTY_KEY, PTY_KEYWORD, PTY_VALUE, PTY_NAME) values (?, ?, ?, ?)",
                91701, "XL.SeedTestProperty", "on", "Seed test property");
        SystemConfigurationService service = Platform.getService(SystemConfigurationService.class);
        assertEquals("on", service.getSystemProperty("XL.SeedTestProperty").getPtyValue());
        SystemConfigurationServiceException e = assertThrows(SystemConfigurationServiceException.class,
                () -> service.getSystemProperty("XL.NoSuchSeedTestProperty"));
        assertInstanceOf(NoSuchSystemPropertyExistException.class, e.getCause());
    }
}
