package oracle.iam.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import Thor.API.Operations.tcExportOperationsIntf;

import oracle.iam.exception.OIMServiceException;
import oracle.iam.idmobj.api.MigrationService;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;

import org.junit.jupiter.api.Test;

/**
 * Two lookups exported as a deployment document and imported back, changed, by a signed-in
 * client through the migration service; a document that is none is refused.
 */
class MigrationServiceTest {

    @Test
    void objectsAreExportedAndImportedBack() throws Exception {
        OIMServerSupport.start();
        String[] rows = {
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (26081, 'T26MIGRATE', 'Welcome1', 'Active', 1)",
            "insert into usg (usr_key, ugp_key) values (26081, 1)",
            "insert into lku (lku_key, lku_type_string_key, lku_type, lku_rowver) values (26081, 'Lookup.T26.Sizes', 'l', X'00')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded, lkv_rowver) values (26081, 26081, 'S', 'small', X'00')",
            "insert into lku (lku_key, lku_type_string_key, lku_type, lku_rowver) values (26082, 'Lookup.T26.Shapes', 'l', X'00')",
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded, lkv_rowver) values (26082, 26082, 'R', 'round', X'00')",
        };
        for (String sql : rows) {
            OIMServerSupport.execute(sql);
        }
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        client.login("T26MIGRATE", "Welcome1".toCharArray());
        MigrationService migration = client.getService(MigrationService.class);
        List<Object> lookups = new ArrayList<Object>(client.getService(tcExportOperationsIntf.class).findObjects("Lookup", "Lookup.T26.*"));

        String document = (String) migration.exportOperation(lookups).get(0);
        assertTrue(document.contains(">small<") && document.contains(">round<"), document);
        List<?> imported = migration.importOperation(List.of(document.replace(">small<", ">tiny<")));

        assertEquals(2, imported.size());
        assertEquals("tiny", OIMServerSupport.value("select lkv_decoded from lkv where lku_key = 26081"));
        assertThrows(OIMServiceException.class, () -> migration.importOperation(List.of("<no-deployment/>")));
    }
}
