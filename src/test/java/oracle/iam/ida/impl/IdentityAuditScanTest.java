/*
 * Integration tests of identity audit against the program started by OIMServerSupport. The first
 * test seeds an organization with SQL and creates users, roles, a rule, a policy, the audit
 * configuration and a scan definition. It runs the scan through the scheduler, checks the
 * violation, its cause and its history, runs the scan again, and then accepts the risk. The second
 * test checks paging, sorting and attribute selection of scan-definition searches. The helpers
 * run, createUser and createRole act through Platform services, and run needs the scheduler of the
 * started program.
 */
package oracle.iam.ida.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.ida.api.IDAConfigurationManager;
import oracle.iam.ida.api.PolicyViolationCauseManager;
import oracle.iam.ida.api.PolicyViolationManager;
import oracle.iam.ida.api.ScanDefinitionManager;
import oracle.iam.ida.exception.AlreadyExistsException;
import oracle.iam.ida.exception.InvalidRiskAcceptedExpirationDateException;
import oracle.iam.ida.scheduledtasks.IdentityAuditScanTask;
import oracle.iam.ida.vo.IDAConfiguration;
import oracle.iam.ida.vo.PolicySelectionCriteria;
import oracle.iam.ida.vo.PolicyViolation;
import oracle.iam.ida.vo.PolicyViolationCause;
import oracle.iam.ida.vo.Remediator;
import oracle.iam.ida.vo.ScanDefinition;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchCriteria.Operator;
import oracle.iam.policyengine.api.PolicyManager;
import oracle.iam.policyengine.api.RuleManager;
import oracle.iam.policyengine.vo.Condition;
import oracle.iam.policyengine.vo.Policy;
import oracle.iam.policyengine.vo.Rule;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.Trigger;

import org.junit.jupiter.api.Test;

/**
 * An identity audit scan run by the scheduler over two users, of whom one holds both roles of a
 * conflicting pair, finds one violation of the policy with the rule as its cause; its remediator
 * is the configured one, and a risk is accepted only until a later date.
 */
class IdentityAuditScanTest {

    @Test
    void aScanFindsTheUserWithBothConflictingRoles() throws Exception {
        OIMServerSupport.start();
        // The act and ord rows with key 28001 give createUser an organization to put its users in;
        // createUser depends on this seeding.
        OIMServerSupport.execute("insert into act (act_key, act_name, act_status) values (?, ?, ?)", 28001L, "Audit Org 28", "Active");
        OIMServerSupport.execute("insert into ord (ord_key, act_key) values (?, ?)", 28001L, 28001L);
        String both = createUser("idaboth28");
        String one = createUser("idaone28");
        RoleManager roles = Platform.getService(RoleManager.class);
        String payer = createRole("Payer 28");
        String approver = createRole("Approver 28");
        // Only "both" holds the payer and approver roles together; "one" holds just the payer
        // role, so it must not violate.
        roles.grantRole(both, new LinkedHashSet<String>(List.of(payer, approver)));
        roles.grantRole(one, Collections.singleton(payer));

        Rule rule = new Rule();
        rule.setName("Pay and Approve 28");
        // The rule is an AND of two EQUAL tests on user.Roles, matched by role name. A user
        // therefore violates it only when holding both roles.
        rule.setCondition(new Condition(new Condition("user.Roles", "Payer 28", Operator.EQUAL),
                                        new Condition("user.Roles", "Approver 28", Operator.EQUAL), Operator.AND));
        Platform.getService(RuleManager.class).create(rule);
        Policy policy = new Policy();
        policy.setName("Payments SoD 28");
        PolicyManager policies = Platform.getService(PolicyManager.class);
        policies.create(policy);
        // The rule is attached to the policy by name, as the policy is selected by name later.
        policies.assignRuleToPolicy("Payments SoD 28", "Pay and Approve 28", 1L);

        IDAConfiguration configuration = new IDAConfiguration();
        // This default remediator is the one later expected on the violation, since the scan gives
        // it no other.
        configuration.setDefaultRemediator("AUDITOR28");
        configuration.setDefaultRemediatorType(Remediator.RemediatorType.USER);
        Platform.getService(IDAConfigurationManager.class).saveIDAConfiguration(configuration);

        ScanDefinition scan = new ScanDefinition();
        scan.setName("Payments Scan 28");
        // The scan covers both users and selects the policy through its name passed as a policy
        // id.
        scan.setUserIds(new LinkedHashSet<String>(List.of(both, one)));
        PolicySelectionCriteria selection = new PolicySelectionCriteria();
        selection.setPolicyIds(Collections.singleton("Payments SoD 28"));
        scan.setPolicySelectionCriteria(selection);
        ScanDefinitionManager scans = Platform.getService(ScanDefinitionManager.class);
        scans.create(scan);
        // Creating the same definition a second time is refused, and the first one stays in place
        // for the run.
        assertThrows(AlreadyExistsException.class, () -> scans.create(scan));

        run("Payments Scan 28");

        List<?> found = Platform.getService(PolicyViolationManager.class)
            .search(new SearchCriteria("policyId", "Payments SoD 28", Operator.EQUAL), null, null);
        // Exactly one violation is found, because only "both" meets both conditions of the rule.
        assertEquals(1, found.size());
        PolicyViolation violation = (PolicyViolation) found.get(0);
        assertEquals(both, violation.getViolatingEntityKey());
        assertEquals(PolicyViolation.STATUS_OPEN, violation.getStatus());
        assertEquals("AUDITOR28", violation.getRemediator());
        // The violation's first history entry is an assignment, made when it got its remediator.
        assertEquals("ASSIGN", ((Map<?, ?>) Platform.getService(PolicyViolationManager.class)
            .getActionHistory(violation.getId(), null).get(0)).get("ACTION"));

        PolicyViolationCauseManager causes = Platform.getService(PolicyViolationCauseManager.class);
        List<?> cause = causes.search(new SearchCriteria("violationId", violation.getId(), Operator.EQUAL), null, null);
        assertEquals(1, cause.size());
        PolicyViolationCause c = (PolicyViolationCause) cause.get(0);
        assertEquals("Pay and Approve 28", c.getRuleName());
        // The cause text must name both roles; it is passed as the failure message so a mismatch
        // shows it.
        assertTrue(c.getCause().contains("Payer 28") && c.getCause().contains("Approver 28"), c.getCause());

        // the violation still open is not reported again
        run("Payments Scan 28");
        // The second run must leave the count at one.
        assertEquals(1, Platform.getService(PolicyViolationManager.class)
            .search(new SearchCriteria("policyId", "Payments SoD 28", Operator.EQUAL), null, null).size());

        // new Date(0) is the start of the epoch, a past date, so accepting the risk until then is
        // refused. 86400000 ms is one day, so the accepted call sets expiry 24 hours ahead.
        assertThrows(InvalidRiskAcceptedExpirationDateException.class,
                     () -> causes.submitRemediatorActions(cause, PolicyViolationCause.Action.ACCEPT_RISK, "ok", new Date(0)));
        causes.submitRemediatorActions(cause, PolicyViolationCause.Action.ACCEPT_RISK, "until audit",
                                       new Date(System.currentTimeMillis() + 86400000L));
        // The accepted action is stored on the cause and read back by its id.
        assertEquals(PolicyViolationCause.Action.ACCEPT_RISK, causes.getDetails(c.getId(), null).getAction());
    }

    @Test
    void aSearchGivesThePageAskedForWithTheAttributesAskedFor() throws Exception {
        OIMServerSupport.start();
        ScanDefinitionManager scans = Platform.getService(ScanDefinitionManager.class);
        for (String name : List.of("Paged Scan 28 A", "Paged Scan 28 B", "Paged Scan 28 C")) {
            ScanDefinition scan = new ScanDefinition();
            scan.setName(name);
            scan.setDescription("about " + name);
            scans.create(scan);
        }
        SearchCriteria paged = new SearchCriteria("name", "Paged Scan 28", Operator.BEGINS_WITH);
        // Rows count from 1 and both ends are inclusive. Sorted descending, the three names run C,
        // B, A, so rows 2 to 3 give B then A.
        Map<String, Serializable> options = new HashMap<String, Serializable>(
            Map.of("SORTEDBY", "name", "SORTORDER", "DESCENDING", "STARTROW", 2, "ENDROW", 3));
        // Only "description" is requested, so fields not asked for, such as the user ids, come
        // back null.
        List<?> page = scans.search(paged, Collections.singleton("description"), options);
        assertEquals(2, page.size());
        ScanDefinition b = (ScanDefinition) page.get(0);
        assertEquals("Paged Scan 28 B", b.getName());
        assertEquals("about Paged Scan 28 B", b.getDescription());
        assertNull(b.getUserIds());
        assertEquals("Paged Scan 28 A", ((ScanDefinition) page.get(1)).getName());

        // past the end a floating page keeps its length
        options.put("STARTROW", 3);
        options.put("ENDROW", 4);
        // Rows 3 to 4 of three hold only A, so a plain search gives one. With the fourth argument
        // true, two rows come back, the length of the requested window.
        assertEquals(1, scans.search(paged, null, options).size());
        assertEquals(2, scans.search(paged, null, options, true).size());
    }

    /**
     * The scheduled task is created on the first call only and reused after that. Each call then
     * schedules a new one-shot job, starting now, for the given scan, and waits until awaitRun
     * reports the status "2".
     */
    private static void run(String scanName) throws Exception {
        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        String taskName = "Identity Audit Scan 28";
        if (scheduler.lookupScheduledTask(taskName) == null) {
            ScheduledTask task = new ScheduledTask(taskName, IdentityAuditScanTask.class.getName());
            task.getParameters().put("Scan Definition Name",
                                     OIMServerSupport.param("Scan Definition Name", JobParameter.DATA_TYPE_STRING, null));
            scheduler.createScheduledTask(task);
        }
        // run is called twice in a test, and the nanoTime suffix keeps the job names from
        // clashing.
        String jobName = "Scan Job 28 " + System.nanoTime();
        HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
        params.put("Scan Definition Name", OIMServerSupport.param("Scan Definition Name", JobParameter.DATA_TYPE_STRING, scanName));
        scheduler.scheduleJob(new JobDetails(scheduler.lookupScheduledTask(taskName), jobName, params),
                              new Trigger(jobName, new Date(), 0L, 0, null, "ONCE"));
        assertEquals("2", OIMServerSupport.awaitRun(scheduler, jobName).getStatus());
    }

    /**
     * Every user goes into organization 28001, which exists only after the seeding in the first
     * test.
     */
    private static String createUser(String login) throws Exception {
        User user = new User(null);
        user.setAttribute("User Login", login);
        user.setAttribute("Last Name", "Audit");
        user.setAttribute("act_key", 28001L);
        user.setAttribute("usr_password", "Secret1");
        return Platform.getService(UserManager.class).create(user).getEntityId();
    }

    /**
     * The role is created with only its name and is referred to by its entity id afterwards.
     */
    private static String createRole(String name) throws Exception {
        Role role = new Role(null);
        role.setAttribute("Role Name", name);
        return Platform.getService(RoleManager.class).create(role).getEntityId();
    }
}
