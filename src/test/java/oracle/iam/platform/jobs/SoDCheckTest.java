package oracle.iam.platform.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcFormInstanceOperationsIntf;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SoD check of a provisioned account, as provisioning starts it through the form instance
 * operations: it adds the process's SODChecker task (whose adapter asks the outside SoD engine),
 * cancelling a still pending one first; a revoked account gets none.
 */
class SoDCheckTest {

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        String[] fixtures = {
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (85101, 'T4SODADMIN', 'x', 'Active', 1)",
            "insert into usg (usr_key, ugp_key) values (85101, 1)",
            "insert into obj (obj_key, obj_name, obj_type, obj_order_for) values (85101, 'T4 SoD App', 'Application', 'U')",
            "insert into ost (ost_key, obj_key, ost_status) values (85101, 85101, 'Provisioned')",
            "insert into ost (ost_key, obj_key, ost_status) values (85102, 85101, 'Revoked')",
            "insert into pkg (pkg_key, pkg_name, obj_key, pkg_type) values (85101, 'T4 SoD App', 85101, 'Provisioning')",
            "insert into tos (tos_key, pkg_key) values (85101, 85101)",
            "insert into mil (mil_key, tos_key, mil_name, mil_sequence, mil_conditional) values (85101, 85101, 'SODChecker', 1, '1')",
            "insert into ord (ord_key, act_key) values (85101, 1)",
            "insert into orc (orc_key, ord_key, pkg_key, tos_key, usr_key, act_key, orc_status) values (85101, 85101, 85101, 85101, 85101, 1, 'C')",
            "insert into orc (orc_key, ord_key, pkg_key, tos_key, usr_key, act_key, orc_status) values (85102, 85101, 85101, 85101, 85101, 1, 'C')",
            "insert into oiu (oiu_key, usr_key, orc_key, ost_key) values (85101, 85101, 85101, 85101)",
            "insert into oiu (oiu_key, usr_key, orc_key, ost_key) values (85102, 85101, 85102, 85102)",
        };
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("T4SODADMIN");
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void checkAddsTheCheckerTaskAndCancelsThePendingOne() throws Exception {
        tcFormInstanceOperationsIntf forms = Platform.getService(tcFormInstanceOperationsIntf.class);
        forms.executeSODCheck(85101);
        assertEquals(List.of("P"), checkerTasks(85101));
        forms.executeSODCheck(85101);
        assertEquals(List.of("X", "P"), checkerTasks(85101));
    }

    @Test
    void revokedAccountGetsNoCheck() throws Exception {
        tcFormInstanceOperationsIntf forms = Platform.getService(tcFormInstanceOperationsIntf.class);
        tcAPIException e = assertThrows(tcAPIException.class, () -> forms.executeSODCheck(85102));
        assertEquals("ERROR_CREATING_SODChecker", e.getErrorCode());
        assertEquals(List.of(), checkerTasks(85102));
    }

    private static List<String> checkerTasks(long orcKey) throws Exception {
        List<String> statuses = new ArrayList<String>();
        try (Connection c = Platform.getNonXADataSource().getConnection();
             PreparedStatement ps = c.prepareStatement("select sch.sch_status from osi osi, sch sch"
                 + " where osi.sch_key=sch.sch_key and osi.orc_key=? and osi.mil_key=85101 order by sch.sch_key")) {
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
