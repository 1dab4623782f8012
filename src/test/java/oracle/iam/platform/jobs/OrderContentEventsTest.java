package oracle.iam.platform.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import Thor.API.Operations.tcFormInstanceOperationsIntf;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The sample order-content event "Insert Exchange Task", bound to a process form's data object:
 * saving the form adds the process task "Add User to Exchange" to the process instance once.
 */
class OrderContentEventsTest {

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        String[] fixtures = {
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (85001, 'T4EVENTADMIN', 'x', 'Active', 1)",
            "insert into usg (usr_key, ugp_key) values (85001, 1)",
            "insert into pkg (pkg_key, pkg_name, pkg_type) values (85001, 'T4 Exchange', 'Provisioning')",
            "insert into sdk (sdk_key, sdk_name, sdk_form_description, sdk_type, sdk_active_version, sdk_latest_version) values (85001, 'UD_T4EX', 'T4 mailbox', 'P', 1, 1)",
            "insert into sdl (sdl_key, sdk_key, sdl_label, sdl_current_version) values (85001, 85001, 'v1', 1)",
            "insert into sdc (sdc_key, sdk_key, sdc_name, sdc_label, sdc_version, sdc_order, sdc_field_type, sdc_variant_type, sdc_sql_length)"
                + " values (85001, 85001, 'UD_T4EX_MAILBOX', 'Mailbox', 1, 1, 'TextField', 'String', 100)",
            "create table ud_t4ex (ud_t4ex_key number(19) not null primary key, orc_key number(19), ud_t4ex_version varchar2(10),"
                + " ud_t4ex_rowver raw(8), ud_t4ex_data_level number, ud_t4ex_mailbox varchar2(100), pol_key number(19), request_key number(19))",
            "create sequence ud_t4ex_seq",
            "insert into tos (tos_key, pkg_key, sdk_key) values (85001, 85001, 85001)",
            "insert into mil (mil_key, tos_key, mil_name, mil_sequence, mil_conditional) values (85001, 85001, 'Add User to Exchange', 1, '1')",
            "insert into ord (ord_key, act_key) values (85001, 1)",
            "insert into orc (orc_key, ord_key, pkg_key, tos_key, usr_key, act_key, orc_status) values (85001, 85001, 85001, 85001, 85001, 1, 'C')",
            // the process instance's own validation is done
            "insert into mil (mil_key, tos_key, mil_name, mil_sequence, mil_conditional) values (85002, 85001, 'System Validation', 0, '0')",
            "insert into sch (sch_key, sch_status) values (85002, 'C')",
            "insert into osi (sch_key, orc_key, mil_key) values (85002, 85001, 85002)",
            "insert into dob (dob_key, dob_name) values (85001, 'com.selmedor.xl.dataobj.tcUD_T4EX')",
            "insert into sel (sel_key, dob_key, ugp_key, sel_insert_allow, sel_update_allow, sel_delete_allow) values (85001, 85001, 1, '1', '1', '1')",
            // the shipped handler, registered on the form
            "insert into dvt (dob_key, evt_key, dvt_post_insert_sequence, dvt_post_update_sequence)"
                + " select 85001, evt_key, 1, 1 from evt where evt_name = 'tcInsertExchangeMilestone'",
        };
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("T4EVENTADMIN");
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    /** The task is added when the form is first saved, and not again when it is changed. */
    @Test
    void savingTheFormAddsTheExchangeTaskOnce() throws Exception {
        tcFormInstanceOperationsIntf forms = Platform.getService(tcFormInstanceOperationsIntf.class);
        forms.setProcessFormData(85001, Map.of("UD_T4EX_MAILBOX", "jdoe"));
        assertEquals("1 P", tasks());
        forms.setProcessFormData(85001, Map.of("UD_T4EX_MAILBOX", "jdoe2"));
        assertEquals("1 P", tasks());
    }

    private static String tasks() throws Exception {
        try (Connection c = Platform.getNonXADataSource().getConnection();
             PreparedStatement ps = c.prepareStatement("select count(*), max(sch.sch_status) from osi osi, sch sch"
                 + " where osi.sch_key=sch.sch_key and osi.orc_key=85001 and osi.mil_key=85001")) {
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1) + " " + rs.getString(2);
            }
        }
    }
}
