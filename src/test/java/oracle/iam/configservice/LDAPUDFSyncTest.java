package oracle.iam.configservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import oracle.iam.configservice.api.Constants.Entity;
import oracle.iam.configservice.api.LDAPUDFSync;
import oracle.iam.configservice.exception.AttributeValidationFailedException;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platformservice.utils.LDAPSyncUDFUtil;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Attributes of the user mapped to directory attributes by the command line (an input file, the
 * directory check skipped) and read back as the directory reconciliation reads them.
 */
class LDAPUDFSyncTest {

    @Test
    void theCommandLineMapsAttributesToTheDirectory(@TempDir Path dir) throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (26041, 'T26LDAP', 'Welcome1', 'Active', 1)");
        Path config = Files.writeString(dir.resolve("ldapconfig.props"),
            "OIMProviderURL=t3://oim.invalid:14000\nOIMAdminUser=T26LDAP\nSkipOVDValidation=true\n");
        Path input = Files.writeString(dir.resolve("udf.txt"),
            "# entity,operation,attribute,directory attribute\nUser,add,Postal Code,postalcode\nUser,add,Street,street\n");
        System.setProperty("config.properties", config.toString());
        System.setProperty("inputFile", input.toString());
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream("Welcome1\n".getBytes()));
        try {
            LDAPSyncUDFUtil.main(new String[0]);
        } finally {
            System.setIn(in);
            System.clearProperty("config.properties");
            System.clearProperty("inputFile");
        }

        assertEquals(Set.of("postalcode", "street"),
            Platform.getService(EntityManager.class).getTargetFields("LDAPUser", Set.of("Postal Code", "Street")));
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        client.login("T26LDAP", "Welcome1".toCharArray());
        LDAPUDFSync sync = client.getService(LDAPUDFSync.class);
        // the directory's schema is not at hand here: an unchecked mapping is refused
        assertThrows(AttributeValidationFailedException.class, () -> sync.addUDFwithLDAP(Entity.USER, "Email", "mail", false));
        sync.deleteUDFwithLDAP(Entity.USER, "Street");
        assertEquals(List.of("postalcode"), List.copyOf(
            Platform.getService(EntityManager.class).getTargetFields("LDAPUser", Set.of("Postal Code"))));
    }
}
