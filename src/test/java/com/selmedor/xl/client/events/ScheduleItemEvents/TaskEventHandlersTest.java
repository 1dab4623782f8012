/*
 * Checks that process-task event handlers run when a task is added to a process instance, and that
 * organization disable and enable reach their suborganizations and users. @BeforeAll starts the
 * program and pushes a context as XELSYSADM, so the legacy services from Platform.getService act
 * as that user until @AfterAll pops it. Tests create users and organizations through those
 * services, then check results by reading tables directly through OIMServerSupport.value. Helper
 * queries find the key of the shipped Disable User task, a user's instance of the Xellerate User
 * process, and a task instance's status.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import Thor.API.Operations.tcOrganizationOperationsIntf;
import Thor.API.Operations.tcProvisioningOperationsIntf;
import Thor.API.Operations.tcUserOperationsIntf;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The event handler of a process task runs when the task is added to a process instance: the
 * shipped "Disable User" task of a user's process completes for a disabled user and is rejected
 * for an active one; an organization is disabled and enabled by the tasks of its own process.
 */
class TaskEventHandlersTest {

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        // The context must exist before the user can be set on it.
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
    }

    @AfterAll
    static void stop() {
        // Pairs with the push in start, so the context does not outlive the class.
        ContextManager.popContext();
    }

    @Test
    void disableUserTaskCompletesOnlyForADisabledUser() throws Exception {
        tcUserOperationsIntf users = Platform.getService(tcUserOperationsIntf.class);
        long disabled = users.createUser(user("t2disabled"));
        long active = users.createUser(user("t2active"));
        // Only one of the two users is disabled, and this difference decides the task outcome.
        users.disableUser(disabled);

        tcProvisioningOperationsIntf provisioning = Platform.getService(tcProvisioningOperationsIntf.class);
        // For the disabled user the handler leaves status C, and for the active one R.
        assertEquals("C", status(provisioning.addProcessTaskInstance(disableUserTask(), userProcess(disabled))));
        assertEquals("R", status(provisioning.addProcessTaskInstance(disableUserTask(), userProcess(active))));
    }

    @Test
    void organizationTasksCarryItsUsersAndSubOrganizations() throws Exception {
        tcOrganizationOperationsIntf organizations = Platform.getService(tcOrganizationOperationsIntf.class);
        long parent = organizations.createOrganization(organization("T2 Parent", null));
        // Made a suborganization through Parent Key, so disabling the parent must reach it.
        long child = organizations.createOrganization(organization("T2 Child", parent));
        organizations.addAdministrator(parent, 1, true, true);
        tcUserOperationsIntf users = Platform.getService(tcUserOperationsIntf.class);
        Map<String, String> attributes = user("t2member");
        // Replaces the default organization key "1" set by user().
        attributes.put("Organizations.Key", String.valueOf(parent));
        long member = users.createUser(attributes);
        // Reassigned to a fresh map, so idle gets its own attributes.
        attributes = user("t2idle");
        attributes.put("Organizations.Key", String.valueOf(parent));
        long idle = users.createUser(attributes);
        // Disabled before the organization, so the final check shows that enabling does not revive
        // him.
        users.disableUser(idle);

        organizations.disableOrganization(parent);
        assertEquals("Disabled", value("select act_status from act where act_key=?", parent));
        // For the child, only the disabled flag is checked, not its status.
        assertEquals("1", value("select act_disabled from act where act_key=?", child));
        assertEquals("Disabled", value("select usr_status from usr where usr_key=?", member));

        organizations.enableOrganization(parent);
        assertEquals("Active", value("select act_status from act where act_key=?", parent));
        assertEquals("0", value("select act_disabled from act where act_key=?", child));
        assertEquals("Active", value("select usr_status from usr where usr_key=?", member));
        // a user disabled on his own stays disabled
        assertEquals("Disabled", value("select usr_status from usr where usr_key=?", idle));
    }

    /**
     * A null parent leaves Parent Key out, which makes a top-level organization.
     */
    private static Map<String, String> organization(String name, Long parent) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Organizations.Organization Name", name);
        attributes.put("Organizations.Type", "Company");
        if (parent != null) {
            attributes.put("Organizations.Parent Key", String.valueOf(parent));
        }
        return attributes;
    }

    /**
     * Binds the key as the single parameter of the query.
     */
    private static Object value(String sql, long key) throws Exception {
        return OIMServerSupport.value(sql, key);
    }

    /**
     * Keys are the legacy API's field labels, except the raw column usr_password; the default
     * organization key is "1".
     */
    private static Map<String, String> user(String login) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Users.User ID", login);
        attributes.put("Users.First Name", "Task");
        attributes.put("Users.Last Name", "Handler");
        attributes.put("usr_password", "Welcome1");
        attributes.put("Organizations.Key", "1");
        attributes.put("Users.Xellerate Type", "End-User");
        attributes.put("Users.Role", "Full-Time");
        return attributes;
    }

    /**
     * Joins the task to its process definition through tos and pkg. value returns Object, so the
     * key is cast through Number.
     */
    private static long disableUserTask() throws Exception {
        return ((Number) OIMServerSupport.value("select mil.mil_key from mil mil, tos tos, pkg pkg where mil.tos_key=tos.tos_key"
            + " and tos.pkg_key=pkg.pkg_key and pkg.pkg_name='Xellerate User' and mil.mil_name='Disable User'")).longValue();
    }

    /**
     * Relies on createUser having made this user's instance of the Xellerate User process.
     */
    private static long userProcess(long userKey) throws Exception {
        return ((Number) OIMServerSupport.value("select orc.orc_key from orc orc, pkg pkg where orc.pkg_key=pkg.pkg_key"
            + " and pkg.pkg_name='Xellerate User' and orc.usr_key=?", userKey)).longValue();
    }

    /**
     * schKey is the task instance key returned by addProcessTaskInstance.
     */
    private static String status(long schKey) throws Exception {
        return (String) OIMServerSupport.value("select sch_status from sch where sch_key=?", schKey);
    }
}
