/*
 * Checks what the legacy API answers for the shipped administrator in three areas. It imports an
 * IT resource type, a resource and rules from one XML document, then reads rule elements back. It
 * adds process-form child rows given by labels and expects a duplicate row to be refused. It
 * compares the permissions of the administrator and a plain user on the same operations. Each test
 * gets a fresh context signed in as XELSYSADM and has it popped afterwards.
 */
package com.selmedor.xl.legacyapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcRuleNotFoundException;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.Operations.tcImportOperationsIntf;
import Thor.API.Operations.tcPermissionOperationsIntf;
import Thor.API.Operations.tcRulesOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.vo.Operation;
import com.selmedor.xl.vo.OperationPermissions;

import oracle.iam.application.TestApplications;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.ApplicationInstance;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Answers of the legacy API on the shipped rights, for the shipped administrator: definitions
 * imported and their rule elements read, child form rows given by labels, and the permissions of
 * an administrator against those of a plain user.
 */
class LegacyAnswersTest {

    /**
     * Runs before each test, so a test that changes the signed-in login does not affect the next
     * one.
     */
    @BeforeEach
    void signIn() {
        OIMServerSupport.start();
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
    }

    @AfterEach
    void signOut() {
        ContextManager.popContext();
    }

    @Test
    void resourceItResourceTypeAndRulesAreImportedAndTheirElementsFound() throws Exception {
        // One IT resource type with one parameter, one resource with one status, and two rules
        // with two elements and one element.
        String xml = "<xl-ddm-data version=\"1\">"
            + "<IT_Resource_Def name=\"T25 Directory\"><row table=\"svd\"><col name=\"svd_svr_type\">T25 Directory</col>"
            + "<row table=\"spd\"><col name=\"spd_field_name\">Host</col></row></row></IT_Resource_Def>"
            + "<Resource name=\"T25 App\"><row table=\"obj\"><col name=\"obj_name\">T25 App</col>"
            + "<row table=\"ost\"><col name=\"ost_status\">Provisioned</col></row></row></Resource>"
            + rule("T25 One", "Users.Role", "Users.Last Name") + rule("T25 Two", "Users.First Name") + "</xl-ddm-data>";
        tcImportOperationsIntf importer = Platform.getService(tcImportOperationsIntf.class);
        // The import lock is taken first, and `close` in `finally` releases it even if the import
        // fails.
        importer.acquireLock(true);
        try {
            importer.performImport(importer.addXMLFile("t25.xml", xml));
        } finally {
            importer.close();
        }
        // The nested `row` elements become child rows joined to their parent by key; exactly one
        // each is expected.
        assertEquals(1L, OIMServerSupport.value("select count(*) from spd spd, svd svd where spd.svd_key=svd.svd_key and svd.svd_svr_type='T25 Directory'"));
        assertEquals(1L, OIMServerSupport.value("select count(*) from ost ost, obj obj where ost.obj_key=obj.obj_key and obj.obj_name='T25 App'"));

        tcRulesOperationsIntf rules = Platform.getService(tcRulesOperationsIntf.class);
        // The rule key is read by name; the query returns a `Number`, which is widened to `long`.
        tcResultSet one = rules.findRuleElements(((Number) OIMServerSupport.value("select rul_key from rul where rul_name='T25 One'")).longValue());
        assertEquals(2, one.getRowCount());
        // Row 1 is the second row and holds Last Name, the element given sequence 2, so elements
        // are expected in sequence order.
        one.goToRow(1);
        assertEquals("Users.Last Name", one.getStringValue("rue_attribute"));
        assertEquals(1, rules.findRuleElements(((Number) OIMServerSupport.value("select rul_key from rul where rul_name='T25 Two'")).longValue()).getRowCount());
        // A key that no rule has is reported with its own exception, not as an empty result.
        assertThrows(tcRuleNotFoundException.class, () -> rules.findRuleElements(-1));
    }

    /**
     * Builds one Rule element with a `rue` row per attribute, numbered from 1 and all given the
     * value x. For example, `rule("T25 Two", "Users.First Name")` gives a single row with sequence
     * 1.
     */
    private static String rule(String name, String... attributes) {
        StringBuilder sb = new StringBuilder("<Rule name=\"" + name + "\"><row table=\"rul\"><col name=\"rul_name\">" + name + "</col>");
        for (int i = 0; i < attributes.length; i++) {
            sb.append("<row table=\"rue\"><col name=\"rue_sequence\">").append(i + 1).append("</col><col name=\"rue_attribute\">")
                .append(attributes[i]).append("</col><col name=\"rue_value\">x</col></row>");
        }
        return sb.append("</row></Rule>").toString();
    }

    @Test
    void childFormRowsGivenByLabelsAreTwoRowsAndTheSameRowIsRefused() throws Exception {
        // The context needs a user key before the application is onboarded and the user is
        // created.
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
        ApplicationInstance app = TestApplications.onboard("T25App", Files.createTempDirectory("t25app"), true);
        User owner = new User(null);
        owner.setAttribute("User Login", "T25OWNER");
        owner.setAttribute("Last Name", "Owner");
        owner.setAttribute("act_key", 1L);
        Platform.getService(UserManager.class).create(owner);
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        // Provisioning returns an account, and its details give the process instance key as a
        // string.
        long process = Long.parseLong(provisioning.getAccountDetails(
            provisioning.provision("T25OWNER", TestApplications.account(app, "t25owner"))).getProcessInstanceKey());
        // The first child form of the onboarded application is the one the group rows go into.
        long groups = app.getChildForms().get(0).getFormKey();
        tcFormInstanceOperationsIntf forms = Platform.getService(tcFormInstanceOperationsIntf.class);
        forms.addProcessFormChildData(groups, process, group("Readers"));
        forms.addProcessFormChildData(groups, process, group("Writers"));
        assertEquals(2, forms.getProcessFormChildData(groups, process).getRowCount());
        // A third row with a label already present in the form is refused.
        assertThrows(tcAPIException.class, () -> forms.addProcessFormChildData(groups, process, group("Writers")));
    }

    private static Map<String, String> group(String name) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("Group", name);
        return data;
    }

    @Test
    void administratorMayWriteUsersAndAPlainUserMayNot() throws Exception {
        // The plain user is inserted directly with a fixed key and put into one group, so no
        // user-management rules run for it.
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (25101, 'T25PLAIN', 'x', 'Active', 1)");
        OIMServerSupport.execute("insert into usg (usr_key, ugp_key) values (25101, 2)");
        Operation[] operations = {new Operation("com.selmedor.xl.dataobj.tcUSR", "sel_insert_allow"),
            new Operation("com.selmedor.xl.dataobj.tcLKU", "sel_delete_allow")};
        // The administrator is asked first, while XELSYSADM is still the login; switching the
        // login next changes whose permissions are checked.
        OperationPermissions administrator = Platform.getService(tcPermissionOperationsIntf.class).hasPermission(operations);
        ContextManager.setOIMUser("T25PLAIN");
        OperationPermissions plain = Platform.getService(tcPermissionOperationsIntf.class).hasPermission(operations);
        for (Operation operation : operations) {
            // `Boolean.TRUE` and `Boolean.FALSE` are compared with `assertEquals`, so a missing
            // answer (null) fails too.
            assertEquals(Boolean.TRUE, administrator.getPermission(operation));
            assertEquals(Boolean.FALSE, plain.getPermission(operation));
        }
        // An operation name that is not a known permission is refused instead of being answered
        // false.
        assertThrows(tcAPIException.class, () -> Platform.getService(tcPermissionOperationsIntf.class)
                .hasPermission(new Operation[] {new Operation("com.selmedor.xl.dataobj.tcUSR", "drop")}));
    }
}
