/*
 * Exercises the legacy e-mail, audit, queue, entitlement, property, help and error services
 * obtained from Platform.getService, against fixture rows inserted by SQL. start inserts one user,
 * puts it in group 1 and in one of two extra groups, and makes it the context user, so every test
 * shares that user, its groups and its address. Each test inserts or creates its own rows under
 * keys and names of its own. The tests check results both through the services and by reading
 * tables directly with OIMServerSupport.value.
 */
package com.selmedor.xl.ejb.beansimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcDuplicateQueueException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidEmailTypeException;
import Thor.API.Exceptions.tcNoEmailAddressException;
import Thor.API.Exceptions.tcPropertyNotFoundException;
import Thor.API.Operations.ErrorOperationsIntf;
import Thor.API.Operations.tcAuditOperationsIntf;
import Thor.API.Operations.tcEmailOperationsIntf;
import Thor.API.Operations.tcEntitlementsOperationsIntf;
import Thor.API.Operations.tcHelpOperationsIntf;
import Thor.API.Operations.tcPropertyOperationsIntf;
import Thor.API.Operations.tcQueueOperationsIntf;
import Thor.API.tcResultSet;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The legacy API's e-mail, audit, queue, entitlement, property, help and error operations on the
 * started program, through Platform.getService, for a member of SYSTEM ADMINISTRATORS.
 */
class AdministrationBeansTest {

    @BeforeAll
    static void start() throws Exception {
        // The SQL fixtures below need the started program, so starting comes first.
        OIMServerSupport.start();
        // User 29050 joins group 1 and T2 MAILERS; T2 SILENT gets no member, which gives
        // getEmailAddressForGroup a group with no address to return.
        String[] fixtures = {
            "insert into usr (usr_key, usr_login, usr_password, usr_status, usr_first_name, usr_last_name, usr_email, act_key)"
                + " values (29050, 'T2ADMIN', 'x', 'Active', 'Tom', 'Hale', 't2admin@example.com', 1)",
            "insert into usg (usr_key, ugp_key) values (29050, 1)",
            "insert into ugp (ugp_key, ugp_name) values (29051, 'T2 MAILERS')",
            "insert into usg (usr_key, ugp_key) values (29050, 29051)",
            "insert into ugp (ugp_key, ugp_name) values (29052, 'T2 SILENT')",
        };
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
        // The user becomes the context user only after its row and memberships exist.
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("T2ADMIN");
    }

    @AfterAll
    static void stop() {
        // Pops the context pushed at the end of start.
        ContextManager.popContext();
    }

    @Test
    void emailDefinitionIsFilledInForARequest() throws Exception {
        // The body holds a request tag that expands to the request's target users; the expected
        // text is the target's first and last name followed by the login in brackets.
        OIMServerSupport.execute("insert into emd (emd_key, emd_name, emd_type, emd_status, emd_language, emd_country, emd_subject, emd_body, emd_from_type)"
                + " values (29041, 'T2 Mail', 'Request', 'D', 'en', 'US', 'Your request', 'For <Request Information.List of user targets being requested for>', 'User')");
        // The request targets users (type U), and its one rqu row names user 29050, so the list
        // tag expands to just that user.
        OIMServerSupport.execute("insert into req (req_key, req_target_type, req_createby) values (29041, 'U', 29050)");
        OIMServerSupport.execute("insert into rqu (req_key, usr_key) values (29041, 29050)");
        tcEmailOperationsIntf mails = Platform.getService(tcEmailOperationsIntf.class);

        Map<String, String> byName = new HashMap<String, String>();
        byName.put("emd_name", "T2 Mail");
        // The definition is found by name, and emd_key is read from the returned result set.
        assertEquals(29041L, mails.findEmailDefinition(byName).getLongValue("emd_key"));
        assertEquals("Your request", mails.getEmailSubject(29041));
        assertEquals("For Tom Hale[T2ADMIN]", mails.getProvisioningEmailBody(29041, 29041));
        // The address is that of the only member of group 29051, the fixture user.
        assertEquals("t2admin@example.com", mails.getEmailAddressForGroup(29051));
        // -1 as the second argument is refused with tcInvalidEmailTypeException.
        assertThrows(tcInvalidEmailTypeException.class, () -> mails.getProvisioningEmailBody(29041, -1));
        // T2 SILENT has no members, so the call throws tcNoEmailAddressException instead of
        // returning an address.
        assertThrows(tcNoEmailAddressException.class, () -> mails.getEmailAddressForGroup(29052));
    }

    @Test
    void requestFieldOfARequestMailIsFilledInAfterAnObjectTag() throws Exception {
        // The body starts with an object tag this request has nothing for; the assertion expects
        // that tag to expand to nothing, leaving only the request number after it.
        OIMServerSupport.execute("insert into emd (emd_key, emd_name, emd_type, emd_status, emd_language, emd_country, emd_subject, emd_body, emd_from_type)"
                + " values (29042, 'T2 Number Mail', 'Request', 'D', 'en', 'US', 'Your request', '<Object Information.Object Name>Request <Request Information.Request ID>', 'User')");
        // req_number is set and no rqu row is added; the Request ID tag expands to that number,
        // not to req_key.
        OIMServerSupport.execute("insert into req (req_key, req_number, req_target_type, req_createby) values (29042, 'R-29042', 'U', 29050)");
        assertEquals("Request R-29042", Platform.getService(tcEmailOperationsIntf.class).getProvisioningEmailBody(29042, 29042));
    }

    @Test
    void snapshotOfAUserIsQueuedAndProcessed() throws Exception {
        tcAuditOperationsIntf audit = Platform.getService(tcAuditOperationsIntf.class);
        // Generating the snapshot and reissuing the group message each leave a row in aud_jms,
        // which the lines below find by class and identifier.
        audit.generateSnapshot(29050);
        audit.reIssueAuditMessageByIdentifier("ugp", "29051");
        // Until its message is processed, the user is still listed among those with no snapshot.
        assertTrue(Arrays.asList(audit.getUsersWithNoSnapshots()).contains("29050"));
        Number message = (Number) OIMServerSupport.value("select aud_jms_key from aud_jms where aud_class='USR' and identifier='29050'");
        // Processing the user message online writes usr_snapshot, takes the user off the list and
        // deletes the queued row, as the next three checks show.
        assertTrue(audit.processAuditMessageOnline(message.intValue()));
        assertFalse(Arrays.asList(audit.getUsersWithNoSnapshots()).contains("29050"));
        assertTrue(((String) OIMServerSupport.value("select cast(snapshot as varchar2(4000)) from usr_snapshot where usr_key=29050")).contains("T2ADMIN"));
        // value gives null when no row matches, which is how the deletion is checked.
        assertEquals(null, OIMServerSupport.value("select aud_jms_key from aud_jms where aud_jms_key=?", message));
        Number group = (Number) OIMServerSupport.value("select aud_jms_key from aud_jms where aud_class='UGP' and identifier='29051'");
        // The group message is not handled online, and the call returns false.
        assertFalse(audit.processAuditMessageOnline(group.intValue()));
        assertEquals("T2ADMIN", audit.getUserProfile(29050).getStringValue("Users.User ID"));
        // -1 names no user and no message, and both calls throw tcAPIException.
        assertThrows(tcAPIException.class, () -> audit.generateSnapshot(-1));
        assertThrows(tcAPIException.class, () -> audit.processAuditMessageOnline(-1));
    }

    /**
     * A user made and then changed through the user manager is queued for its snapshot each time,
     * as a user saved by its data object is; the last message leaves the changed profile.
     */
    @Test
    void userOfTheUserManagerIsQueuedForItsSnapshot() throws Exception {
        // Create and then modify through the user manager; each call is expected to leave its own
        // USR message in aud_jms for the new key.
        UserManager users = Platform.getService(UserManager.class);
        User user = new User(null);
        user.setAttribute("User Login", "T2MANAGED");
        user.setAttribute("Last Name", "Moss");
        user.setAttribute("act_key", 1L);
        String key = users.create(user).getEntityId();
        // The change carries only the key and the new last name.
        User change = new User(key);
        change.setAttribute("Last Name", "Marsh");
        users.modify(change);

        // Expects a count of 2 as a Long: one message from create and one from modify.
        assertEquals(2L, OIMServerSupport.value("select count(*) from aud_jms where aud_class='USR' and identifier=?", key));
        // max picks the later message, so processing it writes the changed last name into the
        // snapshot.
        Number message = (Number) OIMServerSupport.value("select max(aud_jms_key) from aud_jms where aud_class='USR' and identifier=?", key);
        assertTrue(Platform.getService(tcAuditOperationsIntf.class).processAuditMessageOnline(message.intValue()));
        // usr_snapshot is keyed by a number, so the string key is converted before it is bound.
        assertTrue(((String) OIMServerSupport.value("select cast(snapshot as varchar2(4000)) from usr_snapshot where usr_key=?",
                Long.valueOf(key))).contains("Marsh"));
    }

    @Test
    void queueTreeTakesAGroupAsMember() throws Exception {
        tcQueueOperationsIntf queues = Platform.getService(tcQueueOperationsIntf.class);
        // 0 as the parent key makes a top-level queue; the child passes the new key of the parent.
        long parent = queues.createQueue("T2 Queue", "Top", 0);
        long child = queues.createQueue("T2 Child Queue", "Below", parent);
        // The name differs from T2 Queue only in case, and it is still refused as a duplicate.
        assertThrows(tcDuplicateQueueException.class, () -> queues.createQueue("t2 queue", null, 0));
        // The member added is group 29051, yet the member users read back are that group's users,
        // so the fixture user appears.
        queues.addMember(child, 29051, true, false);
        tcResultSet users = queues.getMemberUsersForQueue(child);
        assertEquals(1, users.getRowCount());
        assertEquals("T2ADMIN", users.getStringValue("Users.User ID"));
        assertEquals("T2 Child Queue", queues.getChildQueues(parent).getStringValue("que_name"));

        Map<String, String> underChild = new HashMap<String, String>();
        underChild.put("que_parent_key", String.valueOf(child));
        // Putting the parent under its own child would form a loop, and the edit throws
        // tcInvalidAttributeException.
        assertThrows(tcInvalidAttributeException.class, () -> queues.editQueue(parent, underChild));

        Map<String, String> description = new HashMap<String, String>();
        // One map is reused and its description overwritten each round, so the second edit carries
        // Lowest.
        for (String text : new String[] {"Lower", "Lowest"}) {
            description.put("que_description", text);
            queues.editQueue(child, description);
        }
        // Both edits change the same row instead of adding one per edit, and the last description
        // is the one kept.
        assertEquals(1L, OIMServerSupport.value("select count(*) from que where que_name='T2 Child Queue'"));
        assertEquals("Lowest", OIMServerSupport.value("select que_description from que where que_key=?", child));
    }

    @Test
    void entitlementIsListed() throws Exception {
        tcEntitlementsOperationsIntf entitlements = Platform.getService(tcEntitlementsOperationsIntf.class);
        Map<String, String> entitlement = new HashMap<String, String>();
        entitlement.put("ent_code", "29~T2GROUP");
        entitlement.put("ent_value", "T2 Group");
        long key = entitlements.createEntitlementList(entitlement);

        Map<String, String> byCode = new HashMap<String, String>();
        // Matches the code made above by its prefix followed by the * wildcard.
        byCode.put("ent_code", "29~T2*");
        tcResultSet found = entitlements.findEntitlements(byCode);
        // The first row of the found set must be the entitlement just created.
        assertEquals(key, found.getLongValue("ent_list_key"));
        assertEquals("T2 Group", found.getStringValue("ent_display_name"));

        // Adding ent_owner with x to the same map makes a second create throw tcAPIException.
        entitlement.put("ent_owner", "x");
        assertThrows(tcAPIException.class, () -> entitlements.createEntitlementList(entitlement));
    }

    @Test
    void propertiesHelpAndErrorCodesAreRead() throws Exception {
        // Property and error rows are inserted directly, so the services are checked only for
        // reading them back.
        OIMServerSupport.execute("insert into pty (pty_key, pty_keyword, pty_value) values (29061, 'T2.Property', 'on')");
        OIMServerSupport.execute("insert into err (err_key, err_code, err_desc, err_severity) values (29061, 'T2.ERROR', 'Broken', 'H')");
        tcPropertyOperationsIntf properties = Platform.getService(tcPropertyOperationsIntf.class);
        assertEquals("on", properties.getPropertyValue("T2.Property"));
        // An unknown keyword throws tcPropertyNotFoundException instead of returning a value.
        assertThrows(tcPropertyNotFoundException.class, () -> properties.getPropertyValue("T2.None"));
        // getHelpAbout returns a map, and its DatabaseProductName entry names the database the
        // started program uses.
        assertEquals("Oracle", Platform.getService(tcHelpOperationsIntf.class).getHelpAbout().get("DatabaseProductName"));
        assertEquals("Broken", Platform.getService(ErrorOperationsIntf.class).getErrorDetails("T2.ERROR").getStringValue("err_desc"));
    }
}
