/*
 * Builds a resource object with four statuses, two processes and two process-determination rules
 * through the data-object clients and the legacy services. It then provisions that object to two
 * users and reads back the process each provisioning runs. The rule on the employee type is linked
 * at priority 1 and the Default rule at priority 2, so the order in which the rules are weighed
 * decides each outcome. Helper process creates a process and returns its key, processRule links a
 * rule to a process, and processOf reads the chosen process key from the database.
 */
package com.selmedor.xl.dataobj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import Thor.API.Operations.tcLookupOperationsIntf;
import Thor.API.Operations.tcUserOperationsIntf;
import Thor.API.Operations.tcWorkflowDefinitionOperationsIntf;

import com.selmedor.xl.client.dataobj.tcOBJClient;
import com.selmedor.xl.client.dataobj.tcOSTClient;
import com.selmedor.xl.client.dataobj.tcROPClient;
import com.selmedor.xl.client.dataobj.tcRUEClient;
import com.selmedor.xl.client.dataobj.tcRULClient;
import com.selmedor.xl.vo.workflow.ProcessDefinition;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The process of a resource object provisioned to a user, chosen by the object's process
 * determination rules in their order: the rule on the user's employee type for contractors, the
 * "Default" rule for everyone else.
 */
class RuleEvaluationTest {

    @BeforeAll
    static void start() throws Exception {
        // The program is started once for the class; the context below is pushed only after it is
        // up.
        OIMServerSupport.start();
        // Pushes a context and names the user the later service calls run as; stop pops it again,
        // so push and pop stay paired.
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
    }

    @AfterAll
    static void stop() throws Exception {
        // Pops the context pushed in start, which must have run first.
        ContextManager.popContext();
    }

    @Test
    void processIsChosenByTheFirstRuleTheUserMeets() throws Exception {
        // made with the design API: contractors as a role of users (added after a user was made, whose
        // roles the user data objects keep), a resource with two processes, the rule on contractors
        // before the Default rule
        tcUserOperationsIntf users = Platform.getService(tcUserOperationsIntf.class);
        // Made before Contractor is added to the role lookup, with Full-Time as its role; it is
        // provisioned last so that it reaches the Default rule.
        long employee = users.createUser(user("t2employee", "Full-Time"));
        // Adds Contractor to the role lookup so that the second user, created later, can take that
        // role.
        Platform.getService(tcLookupOperationsIntf.class).addLookupValue("Lookup.Users.Role", "Contractor", "Contractor", "", "");
        tcOBJClient obj = new tcOBJClient(new tcDataSet(), null, null);
        obj.setString("obj_name", "T2 App");
        obj.setString("obj_type", "Application");
        obj.setString("obj_allow_multiple", "0");
        assertTrue(obj.save());
        // The generated obj_key ties together the statuses, both processes and both rule links
        // below, so the object is saved before any of them.
        String objKey = obj.getString("obj_key");
        // Each of the four statuses is saved as its own row under the object's key; a save that
        // returns false stops the test here.
        for (String status : new String[] {"Ready", "Waiting", "Provisioning", "Revoked"}) {
            tcOSTClient ost = new tcOSTClient(new tcDataSet(), null, null);
            ost.setString("obj_key", objKey);
            ost.setString("ost_status", status);
            assertTrue(ost.save());
        }
        // Both processes belong to the same object, so only the rules decide which one a
        // provisioning gets.
        String contractorProcess = process("T2 Contractor Process", objKey);
        String standardProcess = process("T2 Standard Process", objKey);
        // Type and subtype mark this as a process-determination rule for user provisioning; AND
        // joins its elements, of which one is added.
        tcRULClient rule = new tcRULClient(new tcDataSet(), null, null);
        rule.setString("rul_name", "T2 Contractors");
        rule.setString("rul_type", "Process Determination");
        rule.setString("rul_subtype", "User Provisioning");
        rule.setString("rul_operator", "AND");
        assertTrue(rule.save());
        // The element is tied to the rule through the rul_key passed to its constructor, so the
        // rule has to be saved first for that key to exist.
        tcRUEClient element = new tcRUEClient(new tcDataSet(), null, rule.getString("rul_key"), null);
        // The element reads usr_emp_type from the user profile data and is matched against the
        // value Contractor.
        element.setString("rue_attribute", "usr_emp_type");
        element.setString("rue_attribute_source", "User Profile Data");
        element.setString("rue_operation", "0");
        element.setString("rue_value", "Contractor");
        assertTrue(element.save());
        // Priority 1 places the contractor rule ahead of Default at 2; a contractor could meet
        // both, so this order is what gives it the contractor process.
        processRule(rule.getString("rul_key"), objKey, contractorProcess, 1);
        // The Default rule is not made here: its key is looked up by name in rul and turned into a
        // string, so that row has to exist already.
        processRule(String.valueOf(OIMServerSupport.value("select rul_key from rul where rul_name='Default'")), objKey,
                standardProcess, 2);

        // Created after both rule links exist, with Contractor as its role.
        long contractor = users.createUser(user("t2contractor", "Contractor"));
        // provisionObject returns the new oiu key; processOf turns it into the pkg_key of its
        // process instance, which must equal the contractor process key.
        assertEquals(Long.parseLong(contractorProcess), processOf(users.provisionObject(contractor, Long.parseLong(objKey))));
        // Full-Time does not meet the contractor rule, so the choice falls to Default at priority
        // 2 and its standard process.
        assertEquals(Long.parseLong(standardProcess), processOf(users.provisionObject(employee, Long.parseLong(objKey))));
    }

    /** The key of a new process of the resource. */
    private static String process(String name, String objKey) throws Exception {
        // Creates the process under the given object, then finds it again by name to get its key;
        // the key returned is that of the definition the name finds.
        ProcessDefinition process = new ProcessDefinition();
        process.setName(name);
        process.setObjectKey(objKey);
        tcWorkflowDefinitionOperationsIntf workflows = Platform.getService(tcWorkflowDefinitionOperationsIntf.class);
        workflows.createProcess(process);
        return workflows.getWorkflowDefinition(name).getKey();
    }

    /** The process chosen for the resource by the rule, at that priority. */
    private static void processRule(String rulKey, String objKey, String pkgKey, int priority) {
        // The link takes the rule and object keys in its constructor; rop_type is set to P, and
        // the priority sets the rule's place among the object's rules.
        tcROPClient rop = new tcROPClient(new tcDataSet(), rulKey, objKey, null);
        rop.setString("pkg_key", pkgKey);
        rop.setString("rop_type", "P");
        rop.setInt("rop_priority", priority);
        assertTrue(rop.save());
    }

    /**
     * Attribute map for createUser: only the login and the role vary between the two users, and
     * both go to organization key 1.
     */
    private static Map<String, String> user(String login, String type) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Users.User ID", login);
        attributes.put("Users.First Name", "Rule");
        attributes.put("Users.Last Name", "Evaluation");
        attributes.put("usr_password", "Welcome1");
        attributes.put("Organizations.Key", "1");
        attributes.put("Users.Xellerate Type", "End-User");
        attributes.put("Users.Role", type);
        return attributes;
    }

    private static long processOf(long oiuKey) throws Exception {
        // Reads straight from the database: the oiu row points to its process instance through
        // orc_key, and that orc row holds pkg_key.
        try (java.sql.Connection c = Platform.getNonXADataSource().getConnection();
             java.sql.PreparedStatement ps = c.prepareStatement("select orc.pkg_key from oiu oiu, orc orc where orc.orc_key=oiu.orc_key and oiu.oiu_key=?")) {
            ps.setLong(1, oiuKey);
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                // The result of next is not checked; when no row matches the key, getLong throws
                // an SQLException instead of returning a value.
                rs.next();
                return rs.getLong(1);
            }
        }
    }
}
