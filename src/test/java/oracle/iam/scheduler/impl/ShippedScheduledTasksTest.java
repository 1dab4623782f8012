/*
 * Checks the task definitions shipped with the program, as seen on a freshly started home. One
 * test loads the class of every listed task and reads the Data Purge definition. One seeds a user
 * and a role whose membership rule matches that user, then runs a Refresh Role Memberships job
 * once. One builds a Reconciliation Exceptions Purge job with no parameters and expects scheduling
 * to refuse it.
 */
package oracle.iam.scheduler.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchRule;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.exception.RequiredParameterNotSetException;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.TaskSupport;
import oracle.iam.scheduler.vo.Trigger;

import org.junit.jupiter.api.Test;

/**
 * The shipped task definitions on a fresh home: listed by the scheduler, and a job made from one
 * by its name runs.
 */
class ShippedScheduledTasksTest {

    @Test
    void theShippedTasksAreListedWithTheirClassesAndParameters() throws Exception {
        OIMServerSupport.start();
        @SuppressWarnings("unchecked")
        Map<String, ScheduledTask> tasks = Platform.getService(SchedulerService.class).listScheduledTasks();
        for (ScheduledTask task : tasks.values()) {
            // Class.forName throws if a listed class cannot be loaded, and each class must extend
            // TaskSupport; the task name labels any failure.
            assertTrue(TaskSupport.class.isAssignableFrom(Class.forName(task.getClassName())), task.getName());
        }
        ScheduledTask purge = tasks.get("Data Purge");
        assertEquals("oracle.iam.DBUtil.scheduledtasks.OIMDataPurge", purge.getClassName());
        // Recon Entity Selection must be typed boolean, and Batch Size must be required.
        assertEquals(JobParameter.DATA_TYPE_BOOLEAN, purge.getParameters().get("Recon Entity Selection").getDataType());
        assertTrue(purge.getParameters().get("Batch Size").isRequired());
    }

    @Test
    void aJobOfRefreshRoleMembershipsGrantsTheRoleOfItsRule() throws Exception {
        OIMServerSupport.start();
        // The organization is inserted directly into act and ord under the same key before the
        // user is created in it.
        OIMServerSupport.execute("insert into act (act_key, act_name, act_status) values (?, ?, ?)", 23101L, "Org 23101", "Active");
        OIMServerSupport.execute("insert into ord (ord_key, act_key) values (?, ?)", 23101L, 23101L);
        User user = new User(null);
        user.setAttribute("User Login", "ruled23");
        user.setAttribute("Last Name", "Doe");
        user.setAttribute("act_key", 23101L);
        // The department number is what the role's membership rule below matches.
        user.setAttribute("Department Number", "D23");
        String userKey = Platform.getService(UserManager.class).create(user).getEntityId();
        Role role = new Role(null);
        role.setAttribute("Role Name", "Ruled 23");
        // The rule selects users whose Department Number equals D23, so the user created above
        // matches it.
        role.setAttribute("User Membership Rule", new SearchRule("Department Number", "D23", SearchCriteria.Operator.EQUAL));
        RoleManager roles = Platform.getService(RoleManager.class);
        String roleKey = roles.create(role).getEntityId();

        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
        // Only Batch Size is given, as the text 50.
        params.put("Batch Size", OIMServerSupport.param("Batch Size", null, "50"));
        scheduler.scheduleJob(new JobDetails(scheduler.lookupScheduledTask("Refresh Role Memberships"), "Refresh 23", params),
                new Trigger("Refresh 23", new Date(), 0L, 0, null, "ONCE"));
        // (the run's status also tells of rules of other tests' roles and organizations on this home)
        OIMServerSupport.awaitRun(scheduler, "Refresh 23");
        // After the job's run has finished, the role must have exactly one member, the user
        // created above.
        assertEquals(Collections.singletonList(userKey), roles.getRoleMembers(roleKey, false).stream().map(u -> u.getId()).toList());
    }

    @Test
    void aJobWithoutARequiredParameterOfItsShippedTaskIsRefused() throws Exception {
        OIMServerSupport.start();
        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        // An empty parameter map leaves the shipped task's required parameters unset.
        JobDetails job = new JobDetails(scheduler.lookupScheduledTask("Reconciliation Exceptions Purge"), "Purge 23",
                new HashMap<String, JobParameter>());
        // The refusal must come from scheduleJob itself, before any trigger can fire.
        assertThrows(RequiredParameterNotSetException.class,
                () -> scheduler.scheduleJob(job, new Trigger("Purge 23", new Date(), 0L, 0, null, "ONCE")));
    }
}
