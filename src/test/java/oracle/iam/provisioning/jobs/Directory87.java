package oracle.iam.provisioning.jobs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import Thor.API.Operations.tcProvisioningOperationsIntf;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.EntitlementService;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.AccountData;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.Trigger;

/**
 * The fixture of the provisioning job tests, made once on the started program: users JDOE87,
 * JROE87, JOE87, JAY87, JAN87 and JIM87 (keys 87002-87007) of organization 87001, and an application instance "Directory87" of a directory
 * resource whose process form UD_DIR87 has a child form of groups UD_DIR87_GRP whose group field is
 * the entitlement 87001 ("Staff"). Everything runs as the administrator XELSYSADM.
 */
final class Directory87 {

    static ApplicationInstance directory;

    private Directory87() {
    }

    static synchronized void create() throws Exception {
        OIMServerSupport.start();
        actAsAdministrator();
        if (directory != null) {
            return;
        }
        String[] fixtures = {
            "insert into act (act_key, act_name, act_status, act_cust_type) values (87001, 'Org 87', 'Active', 'Company')",
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (87002, 'JDOE87', 'x', 'Active', 87001)",
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (87003, 'JROE87', 'x', 'Active', 87001)",
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (87004, 'JOE87', 'x', 'Active', 87001)",
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (87005, 'JAY87', 'x', 'Active', 87001)",
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (87006, 'JAN87', 'x', 'Active', 87001)",
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (87007, 'JIM87', 'x', 'Active', 87001)",
            "insert into ord (ord_key, act_key) values (87001, 87001)",
            "insert into orc (orc_key, usr_key, act_key, pkg_key, ord_key, orc_status) select 87002, 87002, 87001, pkg_key, 87001, 'C' from pkg where pkg_name = 'User'",
            "insert into orc (orc_key, usr_key, act_key, pkg_key, ord_key, orc_status) select 87003, 87003, 87001, pkg_key, 87001, 'C' from pkg where pkg_name = 'User'",
            "insert into orc (orc_key, usr_key, act_key, pkg_key, ord_key, orc_status) select 87004, 87004, 87001, pkg_key, 87001, 'C' from pkg where pkg_name = 'User'",
            "insert into orc (orc_key, usr_key, act_key, pkg_key, ord_key, orc_status) select 87005, 87005, 87001, pkg_key, 87001, 'C' from pkg where pkg_name = 'User'",
            "insert into orc (orc_key, usr_key, act_key, pkg_key, ord_key, orc_status) select 87006, 87006, 87001, pkg_key, 87001, 'C' from pkg where pkg_name = 'User'",
            "insert into orc (orc_key, usr_key, act_key, pkg_key, ord_key, orc_status) select 87007, 87007, 87001, pkg_key, 87001, 'C' from pkg where pkg_name = 'User'",
            "insert into obj (obj_key, obj_name, obj_type, obj_allow_multiple) values (87001, 'Ldap 87', 'Application', '0')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (87001, 87001, 'Ready', '0')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (87002, 87001, 'Waiting', '0')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (87003, 87001, 'Provisioning', '0')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (87004, 87001, 'Provisioned', '1')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (87005, 87001, 'Disabled', '0')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (87006, 87001, 'Revoked', '0')",
            "insert into svd (svd_key, svd_svr_type) values (87001, 'Ldap 87 Server')",
            "insert into svr (svr_key, svd_key, svr_name) values (87001, 87001, 'Ldap 87 Server')",
            "insert into svr (svr_key, svd_key, svr_name) values (87002, 87001, 'Ldap 87 Backup')",
            "insert into pkg (pkg_key, pkg_name, obj_key, pkg_type, pkg_obj_default) values (87001, 'Ldap 87', 87001, 'Provisioning', '1')",
            "insert into tos (tos_key, pkg_key, sdk_key, tos_autosave) values (87001, 87001, 87001, '1')",
            "insert into mil (mil_key, tos_key, mil_name, mil_sequence, mil_conditional, mil_required_complete) values (87001, 87001, 'System Validation', 0, '0', '1')",
            "insert into mil (mil_key, tos_key, mil_name, mil_sequence, mil_conditional, mil_required_complete) values (87002, 87001, 'Create User', 1, '0', '1')",
            "insert into mst (mil_key, sta_key, ost_key) values (87002, (select min(sta_key) from sta where sta_status = 'C'), 87004)",
            "insert into mil (mil_key, tos_key, mil_name, mil_sequence, mil_conditional, mil_required_complete, mil_app_effect) values (87003, 87001, 'Disable User', 2, '1', '0', 'DISABLE')",
            "insert into mst (mil_key, sta_key, ost_key) values (87003, (select min(sta_key) from sta where sta_status = 'C'), 87005)",
            "insert into sdk (sdk_key, sdk_name, sdk_form_description, sdk_type, sdk_active_version, sdk_latest_version) values (87001, 'UD_DIR87', 'Directory 87 account', 'P', 1, 1)",
            "insert into sdl (sdl_key, sdk_key, sdl_label, sdl_current_version) values (87001, 87001, 'v1', 1)",
            "insert into sdc (sdc_key, sdk_key, sdc_name, sdc_label, sdc_version, sdc_order, sdc_field_type, sdc_variant_type, sdc_sql_length) values (87001, 87001, 'UD_DIR87_LOGIN', 'Login', 1, 1, 'TextField', 'String', 100)",
            "insert into sdk (sdk_key, sdk_name, sdk_form_description, sdk_type, sdk_active_version, sdk_latest_version) values (87002, 'UD_DIR87_GRP', 'Directory 87 groups', 'P', 1, 1)",
            "insert into sdl (sdl_key, sdk_key, sdl_label, sdl_current_version) values (87002, 87002, 'v1', 1)",
            "insert into sdc (sdc_key, sdk_key, sdc_name, sdc_label, sdc_version, sdc_order, sdc_field_type, sdc_variant_type, sdc_sql_length) values (87002, 87002, 'UD_DIR87_GRP_NAME', 'Group', 1, 1, 'LookupField', 'String', 100)",
            "insert into sdp (sdp_key, sdc_key, sdp_property_name, sdp_property_value) values (87001, 87002, 'Entitlement', 'true')",
            "insert into sdh (sdh_parent_key, sdh_parent_version, sdh_child_key, sdh_child_version) values (87001, 1, 87002, 1)",
            "create table ud_dir87 (ud_dir87_key number(19) not null primary key, orc_key number(19), ud_dir87_version varchar2(10),"
                + " ud_dir87_rowver raw(8), ud_dir87_data_level number, ud_dir87_login varchar2(100), pol_key number(19), request_key number(19))",
            "create sequence ud_dir87_seq",
            "create table ud_dir87_grp (ud_dir87_grp_key number(19) not null primary key, ud_dir87_key number(19), orc_key number(19),"
                + " ud_dir87_grp_version varchar2(10), ud_dir87_grp_rowver raw(8), ud_dir87_grp_data_level number, ud_dir87_grp_name varchar2(100),"
                + " pol_key number(19), request_key number(19))",
            "create sequence ud_dir87_grp_seq",
            "insert into ent_list (ent_list_key, ent_code, ent_value, ent_display_name, svr_key, obj_key, sdk_key, sdc_key, ent_valid)"
                + " values (87001, '87001~Staff', 'Staff', 'Staff', 87001, 87001, 87002, 87002, '1')",
            "insert into dob (dob_key, dob_name) values (87001, 'com.selmedor.xl.dataobj.tcUD_DIR87')",
            "insert into dob (dob_key, dob_name) values (87002, 'com.selmedor.xl.dataobj.tcUD_DIR87_GRP')",
            "insert into sel (sel_key, dob_key, ugp_key, sel_insert_allow, sel_update_allow, sel_delete_allow) values (87001, 87001, 1, '1', '1', '1')",
            "insert into sel (sel_key, dob_key, ugp_key, sel_insert_allow, sel_update_allow, sel_delete_allow) values (87002, 87002, 1, '1', '1', '1')",
        };
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
        directory = Platform.getService(ApplicationInstanceService.class).addApplicationInstance(
            new ApplicationInstance("Directory87", "Directory 87", null, 87001, 87001, null, null));
    }

    static void actAsAdministrator() {
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
    }

    /** An account of the user on Directory87 that its target has created (Provisioned). */
    static long provisionedAccount(String userLogin) throws Exception {
        return provisionedAccount(userLogin, directory);
    }

    /** An account of the user on the application instance that its target has created (Provisioned). */
    static long provisionedAccount(String userLogin, ApplicationInstance directory) throws Exception {
        long accountKey = pendingAccount(userLogin, directory);
        long taskKey = longValue("select osi.sch_key from osi, mil, oiu where osi.mil_key = mil.mil_key"
            + " and osi.orc_key = oiu.orc_key and oiu.oiu_key = ? and mil.mil_name = 'Create User'", accountKey);
        Platform.getService(tcProvisioningOperationsIntf.class).updateTask(taskKey, Map.of("sch_status", "C"));
        return accountKey;
    }

    /** An account of the user on the application instance whose task 'Create User' waits for its target. */
    static long pendingAccount(String userLogin, ApplicationInstance directory) throws Exception {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("UD_DIR87_LOGIN", userLogin.toLowerCase());
        Account account = new Account(null, null, null, null);
        account.setAppInstance(new ApplicationInstance(directory.getApplicationInstanceKey()));
        account.setAccountData(new AccountData(String.valueOf(directory.getAccountForm().getFormKey()), null, data));
        return Platform.getService(ProvisioningService.class).provision(userLogin, account);
    }

    /** The account is given the group "Staff"; gives the grant's key. */
    static long grantStaff(long accountKey) throws Exception {
        EntitlementInstance grant = new EntitlementInstance();
        grant.setAccountKey(accountKey);
        grant.setEntitlement(Platform.getService(EntitlementService.class).findEntitlement(87001));
        Platform.getService(ProvisioningService.class).grantEntitlement(grant);
        return longValue("select ent_assign_key from ent_assign where oiu_key = ? and ent_list_key = 87001", accountKey);
    }

    static String accountStatus(long accountKey) throws Exception {
        return Platform.getService(ProvisioningService.class).getMinimalAccountDetails(accountKey).getAccountStatus();
    }

    /** The first column of the query's first row as a number, or -1 when the query finds no row. */
    static long longValue(String sql, Object... params) throws Exception {
        Object value = OIMServerSupport.value(sql, params);
        return value == null ? -1 : ((Number) value).longValue();
    }

    /**
     * Defines a task of the class with the parameters (name, value: a string or a number) name, value..., runs it once as a job
     * through the scheduler and gives the run's status ("2": ended successfully).
     */
    static String runJob(Class<?> task, String name, Object... values) throws Exception {
        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        ScheduledTask definition = new ScheduledTask(name, task.getName());
        HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
        for (int i = 0; i < values.length; i += 2) {
            String type = values[i + 1] instanceof String ? JobParameter.DATA_TYPE_STRING : JobParameter.DATA_TYPE_NUMBER;
            definition.getParameters().put((String) values[i], OIMServerSupport.param((String) values[i], type, null));
            params.put((String) values[i], OIMServerSupport.param((String) values[i], type, values[i + 1].toString()));
        }
        scheduler.createScheduledTask(definition);
        scheduler.scheduleJob(new JobDetails(scheduler.lookupScheduledTask(name), name + " Job", params),
                              new Trigger(name + " Job", new Date(), 0L, 0, null, "ONCE"));
        return OIMServerSupport.awaitRun(scheduler, name + " Job").getStatus();
    }

    /**
     * Runs the orchestration through the kernel and gives the status its process ends in
     * (COMPLETED or FAILED), or PENDING when it waits (two seconds on) in the event of that name.
     */
    static String orchestrate(Orchestration orchestration, String waitingIn) throws Exception {
        long processId = Platform.getService(OrchestrationEngine.class).orchestrate(orchestration).getProcessId();
        long pendingSince = 0;
        for (long until = System.currentTimeMillis() + 30000; System.currentTimeMillis() < until; Thread.sleep(200)) {
            try (Connection c = Platform.getNonXADataSource().getConnection();
                 PreparedStatement ps = c.prepareStatement("select p.status, e.status from orchprocess p left join orchevents e"
                     + " on e.processid = p.id and e.name = ? where p.id = ?")) {
                ps.setString(1, waitingIn);
                ps.setLong(2, processId);
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    if ("COMPLETED".equals(rs.getString(1)) || "FAILED".equals(rs.getString(1))) {
                        return rs.getString(1);
                    }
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

    static String orchestrate(Orchestration orchestration) throws Exception {
        return orchestrate(orchestration, null);
    }
}
