/*
 * Creates a user with the SYSTEM ADMINISTRATORS role and two lookups under an administrator
 * context. It then signs in as that user through a client and round-trips the lookups through the
 * migration service. The export yields a document string whose text is edited before import, and
 * the import must change the lookup value stored on the server. A document without a deployment
 * root must be refused.
 */
package oracle.iam.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import Thor.API.Operations.tcExportOperationsIntf;
import Thor.API.Operations.tcLookupOperationsIntf;

import oracle.iam.exception.OIMServiceException;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.idmobj.api.MigrationService;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.Test;

/**
 * Two lookups exported as a deployment document and imported back, changed, by a signed-in
 * client through the migration service; a document that is none is refused.
 */
class MigrationServiceTest {

    @Test
    void objectsAreExportedAndImportedBack() throws Exception {
        OIMServerSupport.start();
        // The server-side calls below need a context that carries a user. Popping it in finally
        // leaves the thread without the admin identity before the client signs in.
        ContextManager.pushContext(null, null, null);
        try {
            ContextManager.setOIMUser("XELSYSADM");
            User user = new User(null);
            user.setAttribute("User Login", "T26MIGRATE");
            user.setAttribute("Last Name", "Migrate");
            user.setAttribute("act_key", 1L);
            user.setAttribute("usr_password", "Welcome1");
            Platform.getService(UserManager.class).create(user);
            // Makes the new user a member of SYSTEM ADMINISTRATORS, the identity under which the
            // client later exports and imports.
            Platform.getService(RoleManager.class).grantRole("User Login", "T26MIGRATE", "Role Name", "SYSTEM ADMINISTRATORS");
            tcLookupOperationsIntf lookups = Platform.getService(tcLookupOperationsIntf.class);
            lookups.addLookupCode("Lookup.T26.Sizes");
            lookups.addLookupValue("Lookup.T26.Sizes", "S", "small", "", "");
            lookups.addLookupCode("Lookup.T26.Shapes");
            lookups.addLookupValue("Lookup.T26.Shapes", "R", "round", "", "");
        } finally {
            ContextManager.popContext();
        }
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        client.login("T26MIGRATE", "Welcome1".toCharArray());
        MigrationService migration = client.getService(MigrationService.class);
        // Finds both lookups with the wildcard name pattern and copies them into a list of Object
        // for exportOperation.
        List<Object> lookups = new ArrayList<Object>(client.getService(tcExportOperationsIntf.class).findObjects("Lookup", "Lookup.T26.*"));

        // Both lookups come back in the one document at index 0, with their values between tags,
        // so the replace below edits only the decode of S.
        String document = (String) migration.exportOperation(lookups).get(0);
        assertTrue(document.contains(">small<") && document.contains(">round<"), document);
        List<?> imported = migration.importOperation(List.of(document.replace(">small<", ">tiny<")));

        // One imported object per lookup; only Sizes changed, and S now decodes as tiny.
        assertEquals(2, imported.size());
        assertEquals("tiny", Platform.getService(tcLookupOperationsIntf.class).getDecodedValueForEncodedValue("Lookup.T26.Sizes", "S"));
        assertThrows(OIMServiceException.class, () -> migration.importOperation(List.of("<no-deployment/>")));
    }
}
