package com.selmedor.xl.client.dataobj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.orb.dataaccess.tcError;

import oracle.iam.platform.OIMServerSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A client data object bound through the client handle to the started program's data object
 * service: a lookup definition saved and read back, as the internal user on the shipped rows.
 */
class DataObjectServiceTest {

    @BeforeAll
    static void start() throws Exception {
        // the program's internal user and its group's right to write the rows of the plain table
        // objects are shipped
        OIMServerSupport.start();
    }

    @Test
    void lookupIsSavedThroughTheServiceAndReadBack() {
        // A null key makes a new row, so save inserts.
        tcLKUClient lookup = new tcLKUClient(new tcDataSet(), null, null);
        lookup.setString("lku_type_string_key", "Lookup.T6.Colors");
        lookup.setString("lku_type", "l");
        assertTrue(lookup.save(), () -> errors(lookup));
        String key = lookup.getString("lku_key");

        tcLKUClient read = new tcLKUClient(new tcDataSet(), key, null);
        // A client made with an existing key is in update mode.
        assertTrue(read.isUpdating());
        assertEquals("Lookup.T6.Colors", read.getString("lku_type_string_key"));
    }

    /**
     * The user data object's client binds to its service: a shipped user is read and changed, and
     * a new user without a login is refused.
     */
    @Test
    void userIsReadAndSavedThroughItsClient() throws Exception {
        // Finds the shipped internal user's key by its login.
        String key = String.valueOf(OIMServerSupport.value("select usr_key from usr where usr_login='XELSYSADM'"));
        tcUSRClient user = new tcUSRClient(new tcDataSet(), key, null);
        assertEquals("XELSYSADM", user.getString("usr_login"));
        // The value is read back through a new client, so it comes from the stored row, not from
        // this client.
        user.setString("usr_middle_name", "Quentin");
        assertTrue(user.save(), () -> errors(user));
        assertEquals("Quentin", new tcUSRClient(new tcDataSet(), key, null).getString("usr_middle_name"));

        tcUSRClient noLogin = new tcUSRClient(new tcDataSet(), null, null);
        noLogin.setString("usr_first_name", "Nologin");
        // A missing login makes save return false rather than throw.
        assertFalse(noLogin.save());
    }

    /**
     * A process data flow row is saved through its client with the dependency and hierarchy keys it
     * is made for, and read back by its key.
     */
    @Test
    void processDataFlowIsSavedWithItsKeysAndReadBack() {
        // The two middle arguments become pkd_key and pkh_key of the new row.
        tcPDFClient flow = new tcPDFClient(new tcDataSet(), null, "42", "43", null);
        flow.setString("pdf_source_name", "Login");
        flow.setString("pdf_target_name", "Account Login");
        assertTrue(flow.save(), () -> errors(flow));

        // Made with the key only; the dependency and hierarchy keys come back from the stored row.
        tcPDFClient read = new tcPDFClient(new tcDataSet(), flow.getString("pdf_key"), null, null, null);
        assertEquals("42", read.getString("pkd_key"));
        assertEquals("43", read.getString("pkh_key"));
        assertEquals("Account Login", read.getString("pdf_target_name"));
    }

    /**
     * A rule holds several "equals" elements, also on one attribute when its elements are joined
     * by OR, and moving one up moves the others down; under AND a second "equals" element on the
     * same attribute is refused.
     */
    @Test
    void ruleElementsOnOneAttributeAreRefusedOnlyUnderAnd() {
        String or = rule("T53 Either type", "OR");
        tcRUEClient first = element(or, "usr_emp_type", "Contractor");
        assertTrue(first.save());
        tcRUEClient second = element(or, "usr_emp_type", "Full-Time");
        assertTrue(second.save(), () -> errors(second));
        tcRUEClient moved = new tcRUEClient(new tcDataSet(), second.getString("rue_key"), or, null);
        // Moving the second element to position 1 pushes the first element to position 2.
        moved.setString("rue_sequence", "1");
        assertTrue(moved.save(), () -> errors(moved));
        assertEquals("2", new tcRUEClient(new tcDataSet(), first.getString("rue_key"), or, null).getString("rue_sequence"));

        String and = rule("T53 Both types", "AND");
        assertTrue(element(and, "usr_emp_type", "Contractor").save());
        tcRUEClient other = element(and, "usr_status", "Active");
        assertTrue(other.save(), () -> errors(other));
        tcRUEClient repeated = element(and, "usr_emp_type", "Full-Time");
        assertFalse(repeated.save());
        // The match is on the code prefix, because errors() writes each error as "code: detail; ".
        assertTrue(errors(repeated).startsWith("DOBJ.RUE_ILLOGICAL_ELEMENT"), () -> errors(repeated));
    }

    /**
     * A rule's mapping to a form column saved without its rule is refused with its own error.
     */
    @Test
    void ruleColumnMappingWithoutItsRuleIsRefusedWithItsError() {
        tcSREClient mapping = new tcSREClient(new tcDataSet(), null, "3", null);
        mapping.setString("evt_key", "1");
        mapping.setString("sre_sdc_name", "USR_EMP_TYPE");
        // Refused on save; the specific error code is checked, not just the false result.
        assertFalse(mapping.save());
        assertTrue(errors(mapping).startsWith("DOBJ.SRE_RUL_REQUIRED"), () -> errors(mapping));
    }

    /**
     * Saves a rule with the given operator and returns its key. The test fails if the save is
     * refused.
     */
    private static String rule(String name, String operator) {
        tcRULClient rule = new tcRULClient(new tcDataSet(), null, null);
        rule.setString("rul_name", name);
        rule.setString("rul_type", "General");
        rule.setString("rul_subtype", "None");
        rule.setString("rul_operator", operator);
        assertTrue(rule.save(), () -> errors(rule));
        return rule.getString("rul_key");
    }

    /**
     * Builds an unsaved element, so the caller chooses when to save and can check a refusal.
     */
    private static tcRUEClient element(String rule, String attribute, String value) {
        tcRUEClient element = new tcRUEClient(new tcDataSet(), null, rule, null);
        element.setString("rue_attribute", attribute);
        element.setString("rue_value", value);
        // Every element uses the same operation, so only the attribute and the rule's operator
        // vary.
        element.setString("rue_operation", "0");
        return element;
    }

    /**
     * Joins all errors so a failed assertion shows them. The result is empty when there are none.
     */
    private static String errors(tcDataObjClient obj) {
        StringBuilder sb = new StringBuilder();
        for (tcError e : obj.getErrors()) {
            sb.append(e.isCode).append(": ").append(e.isDetail).append("; ");
        }
        return sb.toString();
    }
}
