package oracle.iam.provisioning.jobs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import oracle.iam.application.TestApplications;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;

/**
 * The fixture of the provisioning job tests, made once on the started program: the application
 * Directory87, onboarded with its connector (TestApplications), whose target keeps its accounts in
 * the folder target, and the entitlement "Staff" of its Group child form. Everything runs as the
 * administrator XELSYSADM.
 */
final class DirectoryFixture {

    static ApplicationInstance directory;
    static Path target;
    static Entitlement staff;

    private DirectoryFixture() {
    }

    /**
     * Starts the program and pushes the administrator's context on every call, because each test
     * class pops its context after all its tests. The application, its folder and the entitlement
     * are made only on the first call, and later classes share them.
     */
    static synchronized void create() throws Exception {
        OIMServerSupport.start();
        actAsAdministrator();
        if (directory == null) {
            target = Files.createTempDirectory("directory87");
            directory = TestApplications.onboard("Directory87", target);
            staff = TestApplications.entitlement(directory, "Staff");
        }
    }

    static void actAsAdministrator() {
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
    }

    /** A new user of the login (organization Xellerate Users); gives its key. */
    static String user(String login) throws Exception {
        User user = new User(null);
        user.setAttribute("User Login", login);
        user.setAttribute("Last Name", "Doe");
        user.setAttribute("act_key", 1L);
        return Platform.getService(UserManager.class).create(user).getEntityId();
    }

    /** An account on Directory87, named by the login in lower case, of a new user of the login. */
    static long provisionedAccount(String userLogin) throws Exception {
        user(userLogin);
        return provisionedAccount(userLogin, directory);
    }

    /** An account of the user on the application instance, named by the login in lower case, that its target has created. */
    static long provisionedAccount(String userLogin, ApplicationInstance app) throws Exception {
        // The user of the login must already exist. The account is named by the login in lower
        // case, so "JOE87" gives "joe87".
        return Platform.getService(ProvisioningService.class).provision(userLogin, TestApplications.account(app,
            userLogin.toLowerCase()));
    }

    /** The account is given the group "Staff"; gives the grant's key. */
    static long grantStaff(long accountKey) throws Exception {
        EntitlementInstance grant = new EntitlementInstance();
        grant.setAccountKey(accountKey);
        grant.setEntitlement(staff);
        ProvisioningService accounts = Platform.getService(ProvisioningService.class);
        accounts.grantEntitlement(grant);
        // The grant's key is read back by account and entitlement, so this takes for granted that
        // the account holds a single grant of Staff.
        return accounts.getEntitlementInstance(accountKey, staff.getEntitlementKey()).getEntitlementInstanceKey();
    }

    static String accountStatus(long accountKey) throws Exception {
        return Platform.getService(ProvisioningService.class).getMinimalAccountDetails(accountKey).getAccountStatus();
    }

    /** The value of the column in the form of the account. */
    static String accountValue(long accountKey, String column) throws Exception {
        // The table is the column up to its last underscore, so "UD_D87_LOGIN" is read from
        // UD_D87. A column with no underscore makes substring throw
        // StringIndexOutOfBoundsException.
        Object value = OIMServerSupport.value("select f." + column + " from oiu, " + column.substring(0, column.lastIndexOf('_'))
            + " f where oiu.orc_key = f.orc_key and oiu.oiu_key = ?", accountKey);
        // Both a missing row and a null column give null.
        return value == null ? null : value.toString();
    }

    /** The first column of the query's first row as a number, or -1 when the query finds no row. */
    static long longValue(String sql, Object... params) throws Exception {
        Object value = OIMServerSupport.value(sql, params);
        // A stored -1 can't be told from no row. The first column must be numeric, or the cast
        // throws ClassCastException. A count(*) query always has a row, so it never gives -1.
        return value == null ? -1 : ((Number) value).longValue();
    }

    /**
     * Runs the orchestration through the kernel and gives the status its process ends in
     * (COMPLETED or FAILED), or PENDING when it waits (two seconds on) in the event of that name.
     */
    static String orchestrate(Orchestration orchestration, String waitingIn) throws Exception {
        long processId = Platform.getService(OrchestrationEngine.class).orchestrate(orchestration).getProcessId();
        // Zero means the event is not yet seen pending.
        long pendingSince = 0;
        // Polls every 200 ms for at most 30 seconds; the sleep runs after each poll.
        for (long until = System.currentTimeMillis() + 30000; System.currentTimeMillis() < until; Thread.sleep(200)) {
            try (Connection c = Platform.getNonXADataSource().getConnection();
                 PreparedStatement ps = c.prepareStatement("select p.status, e.status from orchprocess p left join orchevents e"
                     + " on e.processid = p.id and e.name = ? where p.id = ?")) {
                ps.setString(1, waitingIn);
                ps.setLong(2, processId);
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    // Ending statuses are checked first, so a process that ends while its event is
                    // pending gives COMPLETED or FAILED.
                    if ("COMPLETED".equals(rs.getString(1)) || "FAILED".equals(rs.getString(1))) {
                        return rs.getString(1);
                    }
                    // The event must stay PENDING for over 2000 ms across polls; any other status
                    // restarts the clock. If it is first seen pending at t, the result comes at
                    // the first poll after t + 2000, about 2.2 s.
                    if (!"PENDING".equals(rs.getString(2))) {
                        pendingSince = 0;
                    } else if (pendingSince == 0) {
                        pendingSince = System.currentTimeMillis();
                    } else if (System.currentTimeMillis() - pendingSince > 2000) {
                        return "PENDING";
                    }
                }
            }
        }
        throw new AssertionError("process " + processId + " did not end");
    }

    /**
     * Without an event name, this gives only COMPLETED or FAILED, or the AssertionError after 30
     * s.
     */
    static String orchestrate(Orchestration orchestration) throws Exception {
        return orchestrate(orchestration, null);
    }
}
