/*
 * Setup provisions two accounts to two new users in one application, revokes the second, and keeps
 * both process instance keys in static fields. executeSODCheck and checkerTasks both take a
 * process instance key. checkerTasks lists the SODChecker task statuses in sch_key order, which
 * gives the order in which the tasks were created. The two tests use different processes, so
 * neither depends on which of them runs first.
 */
package oracle.iam.platform.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcFormInstanceOperationsIntf;

import oracle.iam.application.TestApplications;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.ApplicationInstance;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SoD check of a provisioned account, as provisioning starts it through the form instance
 * operations: it adds the process's SODChecker task (whose adapter asks the outside SoD engine),
 * cancelling a still pending one first; a revoked account gets none. The application is onboarded
 * (TestApplications), its process given the conditional task SODChecker through the workflow API.
 */
class SoDCheckTest {

    private static long provisioned;
    private static long revoked;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        // One context is pushed for the whole class and popped in stop().
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
        ApplicationInstance app = TestApplications.onboard("SoD60", Files.createTempDirectory("sod60"));
        TestApplications.conditionalTask("SoD60", "SODChecker");
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        // user() creates the user and returns the login, which provision takes as the user to
        // provision.
        provisioned = processOf(provisioning.provision(user("sodkeep60"), TestApplications.account(app, "sodkeep60")));
        long account = provisioning.provision(user("sodgone60"), TestApplications.account(app, "sodgone60"));
        provisioning.revoke(account);
        // The process key is read after the revoke, from the account that was revoked.
        revoked = processOf(account);
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void checkAddsTheCheckerTaskAndCancelsThePendingOne() throws Exception {
        tcFormInstanceOperationsIntf forms = Platform.getService(tcFormInstanceOperationsIntf.class);
        forms.executeSODCheck(provisioned);
        assertEquals(List.of("P"), checkerTasks(provisioned));
        forms.executeSODCheck(provisioned);
        // The first check left one pending task. The second check cancels it (X) and adds a new
        // pending one (P), listed in creation order.
        assertEquals(List.of("X", "P"), checkerTasks(provisioned));
    }

    @Test
    void revokedAccountGetsNoCheck() throws Exception {
        tcFormInstanceOperationsIntf forms = Platform.getService(tcFormInstanceOperationsIntf.class);
        // The check fails with this error code and adds no SODChecker task, as the next assertion
        // shows.
        tcAPIException e = assertThrows(tcAPIException.class, () -> forms.executeSODCheck(revoked));
        assertEquals("ERROR_CREATING_SODChecker", e.getErrorCode());
        assertEquals(List.of(), checkerTasks(revoked));
    }

    private static String user(String login) throws Exception {
        User user = new User(null);
        user.setAttribute("User Login", login);
        user.setAttribute("Last Name", login);
        user.setAttribute("act_key", 1L);
        Platform.getService(UserManager.class).create(user);
        return login;
    }

    private static long processOf(long accountKey) throws Exception {
        // The account details give the process instance key as a string, which is parsed here.
        return Long.parseLong(Platform.getService(ProvisioningService.class).getAccountDetails(accountKey).getProcessInstanceKey());
    }

    private static List<String> checkerTasks(long orcKey) throws Exception {
        List<String> statuses = new ArrayList<String>();
        // The query runs over plain JDBC on the non-XA data source; try-with-resources closes the
        // result set, statement and connection even when a read fails.
        try (Connection c = Platform.getNonXADataSource().getConnection();
             PreparedStatement ps = c.prepareStatement("select sch.sch_status from osi osi, sch sch, mil mil"
                 + " where osi.sch_key=sch.sch_key and osi.mil_key=mil.mil_key and osi.orc_key=? and mil.mil_name='SODChecker'"
                 + " order by sch.sch_key")) {
            ps.setLong(1, orcKey);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    statuses.add(rs.getString(1));
                }
            }
        }
        return statuses;
    }
}
