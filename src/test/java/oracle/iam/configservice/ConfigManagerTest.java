/*
 * Reads user attribute definitions from the started program's config service and lists the
 * attributes of object classes from an in-memory LDAP server. The program is started once before
 * all tests, and each test gets its services from Platform as it needs them. The directory test
 * points the service at its own server through a system property. It clears that property and
 * stops the server in a finally block, so later tests see neither.
 */
package oracle.iam.configservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.util.List;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.exception.NoSuchAttributeException;
import oracle.iam.configservice.exception.NoSuchEntityException;
import oracle.iam.configservice.internal.api.ConfigManagerInternal;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigManagerTest {

    @BeforeAll
    static void start() {
        // Runs once before every test here; all three fetch services of the started program.
        OIMServerSupport.start();
    }

    @Test
    void readsTheUserAttributeDefinitions() throws Exception {
        AttributeDefinition login = Platform.getService(ConfigManager.class).getAttribute(Constants.Entity.USER, "User Login");
        assertTrue(login.isRequired());
        assertEquals("USR_LOGIN", login.getBackendName());
        assertEquals("Basic", login.getCategory());
        // Both the public and the internal interface answer the required filter: User Login passes
        // it and First Name does not.
        assertTrue(Platform.getService(ConfigManagerInternal.class)
            .getAttributes(Constants.Entity.USER, Constants.Properties.REQUIRED, true).containsKey("User Login"));
        assertTrue(!Platform.getService(ConfigManager.class)
            .getAttributes(Constants.Entity.USER, Constants.Properties.REQUIRED, true).containsKey("First Name"));
    }

    @Test
    void anUnknownAttributeIsReported() {
        // An unknown name is an error, not a null result.
        assertThrows(NoSuchAttributeException.class,
                     () -> Platform.getService(ConfigManager.class).getAttribute(Constants.Entity.USER, "S3 No Such"));
    }

    /** The attributes of an object class in the directory's schema, by type and initial pool. */
    @Test
    void listsTheDirectoryAttributesOfAnObjectClass() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
        directory.startListening();
        // Set before the first service call so the lookups below reach this server.
        System.setProperty("XL.Directory.URL", "ldap://127.0.0.1:" + directory.getListenPort());
        try {
            ConfigManager manager = Platform.getService(ConfigManager.class);
            List<String> all = manager.getLDAPAttributeList("inetOrgPerson");
            // The list includes attributes from superior classes, such as cn and objectClass, not
            // only those of inetOrgPerson itself.
            assertTrue(all.containsAll(List.of("carLicense", "givenName", "cn", "objectClass")), all.toString());
            // With true, the list is narrowed: givenName stays and carLicense drops out.
            List<String> initial = manager.getLDAPAttributeList("inetOrgPerson", true);
            assertTrue(initial.contains("givenName") && !initial.contains("carLicense"), initial.toString());
            // The number type filter must leave exactly one attribute, changeNumber.
            assertEquals(List.of("changeNumber"),
                manager.getLDAPAttributeList("changeLogEntry", Constants.FrontEndDataType.NUMBER, false));
            // An unknown class throws instead of giving an empty list.
            assertThrows(NoSuchEntityException.class, () -> manager.getLDAPAttributeList("noSuchClass27"));
        } finally {
            // Cleared first so nothing points at the closed port; shutDown(true) also closes open
            // connections.
            System.clearProperty("XL.Directory.URL");
            directory.shutDown(true);
        }
    }
}
