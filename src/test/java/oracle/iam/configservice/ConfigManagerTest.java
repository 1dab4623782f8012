package oracle.iam.configservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.exception.NoSuchAttributeException;
import oracle.iam.configservice.internal.api.ConfigManagerInternal;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigManagerTest {

    @BeforeAll
    static void start() {
        OIMServerSupport.start();
    }

    @Test
    void readsTheUserAttributeDefinitions() throws Exception {
        AttributeDefinition login = Platform.getService(ConfigManager.class).getAttribute(Constants.Entity.USER, "User Login");
        assertTrue(login.isRequired());
        assertEquals("USR_LOGIN", login.getBackendName());
        assertEquals("Basic", login.getCategory());
        assertTrue(Platform.getService(ConfigManagerInternal.class)
            .getAttributes(Constants.Entity.USER, Constants.Properties.REQUIRED, true).containsKey("User Login"));
        assertTrue(!Platform.getService(ConfigManager.class)
            .getAttributes(Constants.Entity.USER, Constants.Properties.REQUIRED, true).containsKey("First Name"));
    }

    @Test
    void anUnknownAttributeIsReported() {
        assertThrows(NoSuchAttributeException.class,
                     () -> Platform.getService(ConfigManager.class).getAttribute(Constants.Entity.USER, "S3 No Such"));
    }
}
