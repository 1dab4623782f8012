package oracle.iam.provisioning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import Thor.API.Operations.tcProvisioningOperationsIntf;
import Thor.API.Operations.tcUserOperationsIntf;

import com.selmedor.xl.cache.CacheUtil;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.crypto.CryptoUtil;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.EntitlementService;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.exception.ApplicationInstanceNotFoundException;
import oracle.iam.provisioning.exception.DuplicateEntitlementException;
import oracle.iam.provisioning.exception.EntitlementAlreadyProvisionedException;
import oracle.iam.provisioning.exception.EntitlementNotProvisionedException;
import oracle.iam.provisioning.exception.ITResourceNotFoundException;
import oracle.iam.provisioning.exception.ImproperAccountStateException;
import oracle.iam.provisioning.exception.UserNotFoundException;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.AccountData;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The provisioning services on the started program, as an administrator, for a user made through
 * the legacy API and one made through the user manager: an application instance
 * of a directory resource whose process form (UD_DIR51) has a child form of groups (UD_DIR51_GRP)
 * whose group field is an entitlement. An account is provisioned to a user, becomes Provisioned
 * when the target completes its "Create User" task, is read back, and is given and relieved of a
 * group; application instances and entitlements are added and found.
 */
class ProvisioningServiceTest {

    private static ApplicationInstance directory;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        String[] fixtures = {
            "insert into act (act_key, act_name, act_status, act_cust_type) values (51001, 'Org 51', 'Active', 'Company')",
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (51001, 'ADMIN51', 'x', 'Active', 51001)",
            "insert into usg (usr_key, ugp_key) values (51001, 1)",
            // the organization's order, under which its users' processes are ordered, and its administrators
            "insert into ord (ord_key, act_key) values (51001, 51001)",
            "insert into aad (act_key, ugp_key, aad_write, aad_delete) values (51001, 1, '1', '1')",
            // the directory resource, its statuses and its IT resource
            "insert into obj (obj_key, obj_name, obj_type, obj_allow_multiple) values (51001, 'Ldap 51', 'Application', '0')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (51001, 51001, 'Ready', '0')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (51002, 51001, 'Waiting', '0')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (51003, 51001, 'Provisioning', '0')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (51004, 51001, 'Provisioned', '1')",
            "insert into svd (svd_key, svd_svr_type) values (51001, 'Ldap 51 Server')",
            "insert into svr (svr_key, svd_key, svr_name) values (51001, 51001, 'Ldap 51 Server')",
            "insert into svr (svr_key, svd_key, svr_name) values (51002, 51001, 'Ldap 51 Backup')",
            // its provisioning process with the account form and its group child form
            "insert into pkg (pkg_key, pkg_name, obj_key, pkg_type, pkg_obj_default) values (51001, 'Ldap 51', 51001, 'Provisioning', '1')",
            "insert into tos (tos_key, pkg_key, sdk_key, tos_autosave) values (51001, 51001, 51001, '1')",
            "insert into mil (mil_key, tos_key, mil_name, mil_sequence, mil_conditional, mil_required_complete) values (51001, 51001, 'System Validation', 0, '0', '1')",
            "insert into mil (mil_key, tos_key, mil_name, mil_sequence, mil_conditional, mil_required_complete) values (51002, 51001, 'Create User', 1, '0', '1')",
            "insert into mst (mil_key, sta_key, ost_key) values (51002, (select min(sta_key) from sta where sta_status = 'C'), 51004)",
            "insert into sdk (sdk_key, sdk_name, sdk_form_description, sdk_type, sdk_active_version, sdk_latest_version) values (51001, 'UD_DIR51', 'Directory 51 account', 'P', 1, 1)",
            "insert into sdl (sdl_key, sdk_key, sdl_label, sdl_current_version) values (51001, 51001, 'v1', 1)",
            "insert into sdc (sdc_key, sdk_key, sdc_name, sdc_label, sdc_version, sdc_order, sdc_field_type, sdc_variant_type, sdc_sql_length) values (51001, 51001, 'UD_DIR51_LOGIN', 'Login', 1, 1, 'TextField', 'String', 100)",
            "insert into sdc (sdc_key, sdk_key, sdc_name, sdc_label, sdc_version, sdc_order, sdc_field_type, sdc_variant_type, sdc_sql_length, sdc_encrypted) values (51003, 51001, 'UD_DIR51_PASSWORD', 'Password', 1, 2, 'PasswordField', 'String', 100, '1')",
            "insert into sdk (sdk_key, sdk_name, sdk_form_description, sdk_type, sdk_active_version, sdk_latest_version) values (51002, 'UD_DIR51_GRP', 'Directory 51 groups', 'P', 1, 1)",
            "insert into sdl (sdl_key, sdk_key, sdl_label, sdl_current_version) values (51002, 51002, 'v1', 1)",
            "insert into sdc (sdc_key, sdk_key, sdc_name, sdc_label, sdc_version, sdc_order, sdc_field_type, sdc_variant_type, sdc_sql_length) values (51002, 51002, 'UD_DIR51_GRP_NAME', 'Group', 1, 1, 'LookupField', 'String', 100)",
            "insert into sdp (sdp_key, sdc_key, sdp_property_name, sdp_property_value) values (51001, 51002, 'Entitlement', 'true')",
            "insert into sdh (sdh_parent_key, sdh_parent_version, sdh_child_key, sdh_child_version) values (51001, 1, 51002, 1)",
            "create table ud_dir51 (ud_dir51_key number(19) not null primary key, orc_key number(19), ud_dir51_version varchar2(10),"
                + " ud_dir51_rowver raw(8), ud_dir51_data_level number, ud_dir51_login varchar2(100), ud_dir51_password varchar2(400), pol_key number(19),"
                + " request_key number(19))",
            "create sequence ud_dir51_seq",
            "create table ud_dir51_grp (ud_dir51_grp_key number(19) not null primary key, ud_dir51_key number(19), orc_key number(19),"
                + " ud_dir51_grp_version varchar2(10), ud_dir51_grp_rowver raw(8), ud_dir51_grp_data_level number, ud_dir51_grp_name varchar2(100),"
                + " pol_key number(19), request_key number(19))",
            "create sequence ud_dir51_grp_seq",
            // the group that is an entitlement
            "insert into ent_list (ent_list_key, ent_code, ent_value, ent_display_name, svr_key, obj_key, sdk_key, sdc_key, ent_valid)"
                + " values (51001, '51001~Staff', 'Staff', 'Staff', 51001, 51001, 51002, 51002, '1')",
        };
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
        // the administrators may write the data objects of the forms, made here without the form handlers
        int key = 51001;
        for (String dob : new String[] {"tcUD_DIR51", "tcUD_DIR51_GRP"}) {
            OIMServerSupport.execute("insert into dob (dob_key, dob_name) values (?, ?)", key, "com.selmedor.xl.dataobj." + dob);
            OIMServerSupport.execute("insert into sel (sel_key, dob_key, ugp_key, sel_insert_allow, sel_update_allow,"
                + " sel_delete_allow) values (?, ?, 1, '1', '1', '1')", key, key);
            key++;
        }
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("ADMIN51");
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "51001"));
        // one user made through the legacy API, one through the user manager
        Map<String, String> legacy = new HashMap<String, String>();
        legacy.put("Users.User ID", "jdoe51");
        legacy.put("Users.First Name", "John");
        legacy.put("Users.Last Name", "Doe");
        legacy.put("usr_password", "Welcome1");
        legacy.put("Organizations.Key", "51001");
        legacy.put("Users.Xellerate Type", "End-User");
        legacy.put("Users.Role", "Full-Time");
        Platform.getService(tcUserOperationsIntf.class).createUser(legacy);
        User user = new User(null);
        user.setAttribute("User Login", "jroe51");
        user.setAttribute("Last Name", "Roe");
        user.setAttribute("act_key", 51001L);
        user.setAttribute("usr_password", "Secret51");
        Platform.getService(UserManager.class).create(user);
        User jay = new User(null);
        jay.setAttribute("User Login", "jay51");
        jay.setAttribute("Last Name", "Jay");
        jay.setAttribute("act_key", 51001L);
        Platform.getService(UserManager.class).create(jay);
        directory = Platform.getService(ApplicationInstanceService.class).addApplicationInstance(
            new ApplicationInstance("Directory51", "Directory 51", null, 51001, 51001, null, null));
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void accountIsProvisionedReadAndGivenAndRelievedOfAGroup() throws Exception {
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        long accountKey = provisioning.provision("jdoe51", account("jdoe"));
        completeTask(accountKey, "Create User");

        List<Account> accounts = provisioning.getAccountsProvisionedToUser("JDOE51", true);
        assertEquals(1, accounts.size());
        assertEquals(String.valueOf(accountKey), accounts.get(0).getAccountID());
        assertEquals("Provisioned", accounts.get(0).getAccountStatus());
        assertEquals("jdoe", accounts.get(0).getAccountData().getData().get("UD_DIR51_LOGIN"));

        Entitlement staff = Platform.getService(EntitlementService.class).findEntitlement(51001);
        provisioning.grantEntitlement(grant(accountKey, staff));
        List<EntitlementInstance> granted = provisioning.getEntitlementsForUser("JDOE51");
        assertEquals(1, granted.size());
        assertEquals("51001~Staff", granted.get(0).getChildFormValues().get("UD_DIR51_GRP_NAME"));
        assertTrue(provisioning.isEntitlementProvisionedToUser("JDOE51", staff));
        assertThrows(EntitlementAlreadyProvisionedException.class, () -> provisioning.grantEntitlement(grant(accountKey, staff)));

        provisioning.revokeEntitlement(granted.get(0));
        assertTrue(provisioning.getEntitlementsForUser("JDOE51").isEmpty());
        assertThrows(EntitlementNotProvisionedException.class, () -> provisioning.revokeEntitlement(granted.get(0)));
    }

    /** The encrypted field of the form is kept with the key of the database key store the first start made. */
    @Test
    void anAccountIsProvisionedWithAnEncryptedFormField() throws Exception {
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        Account account = account("jay");
        account.getAccountData().getData().put("UD_DIR51_PASSWORD", "Secret-23");
        // (the encrypted fields are read once; this form's is new to them)
        CacheUtil.purgeCategory("ServerProperties");
        long accountKey = provisioning.provision("jay51", account);

        String kept = (String) OIMServerSupport.value("select ud_dir51_password from ud_dir51, oiu where ud_dir51.orc_key = oiu.orc_key"
            + " and oiu.oiu_key = ?", accountKey);
        assertNotEquals("Secret-23", kept);
        assertEquals("Secret-23", CryptoUtil.decrypt(kept, "DBSecretKey", "UTF-8"));
    }

    /** No account for an unknown user or instance; no group on an account its target has not confirmed. */
    @Test
    void provisioningRefusesWhatItCannotDo() throws Exception {
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        assertThrows(UserNotFoundException.class, () -> provisioning.provision("NOBODY51", account("x")));
        Account elsewhere = account("x");
        elsewhere.setAppInstance(new ApplicationInstance(-51));
        assertThrows(ApplicationInstanceNotFoundException.class, () -> provisioning.provision("JROE51", elsewhere));

        long accountKey = provisioning.provision("JROE51", account("jroe"));
        assertEquals("Provisioning", provisioning.getMinimalAccountDetails(accountKey).getAccountStatus());
        Entitlement staff = Platform.getService(EntitlementService.class).findEntitlement(51001);
        assertThrows(ImproperAccountStateException.class, () -> provisioning.grantEntitlement(grant(accountKey, staff)));
    }

    @Test
    void applicationInstanceIsFoundByNameAndCriteriaUntilDeleted() throws Exception {
        ApplicationInstanceService instances = Platform.getService(ApplicationInstanceService.class);
        ApplicationInstance backup = instances.addApplicationInstance(
            new ApplicationInstance("Directory51Backup", "Directory 51 Backup", null, 51001, 51002, null, null));
        assertEquals(51002, instances.findApplicationInstanceByName("directory51backup").getItResourceKey());
        SearchCriteria criteria = new SearchCriteria(new SearchCriteria("objectName", "Ldap 51", SearchCriteria.Operator.EQUAL),
            new SearchCriteria("displayName", "Directory 51*", SearchCriteria.Operator.EQUAL), SearchCriteria.Operator.AND);
        assertEquals(2, instances.findApplicationInstance(criteria, null).size());

        instances.deleteApplicationInstance(backup.getApplicationInstanceKey());
        assertThrows(ApplicationInstanceNotFoundException.class, () -> instances.findApplicationInstanceByName("Directory51Backup"));
        assertEquals(1, instances.findApplicationInstance(criteria, null).size());
    }

    @Test
    void entitlementIsAddedOnceAndFoundByItsCode() throws Exception {
        EntitlementService entitlements = Platform.getService(EntitlementService.class);
        Entitlement admins = new Entitlement();
        admins.setEntitlementCode("51001~Admins");
        admins.setEntitlementValue("Admins");
        admins.setItResourceKey(51001);
        admins.setObjectKey(51001);
        admins.setFormKey(51002);
        admins.setFormFieldKey(51002);
        long key = entitlements.addEntitlement(admins).getEntitlementKey();
        assertThrows(DuplicateEntitlementException.class, () -> entitlements.addEntitlement(admins));
        admins.setItResourceKey(-51);
        assertThrows(ITResourceNotFoundException.class, () -> entitlements.addEntitlement(admins));

        SearchCriteria criteria = new SearchCriteria(new SearchCriteria("entitlementCode", "Admins", SearchCriteria.Operator.CONTAINS),
            new SearchCriteria("objectKey", 51001L, SearchCriteria.Operator.EQUAL), SearchCriteria.Operator.AND);
        List<Entitlement> found = entitlements.findEntitlements(criteria, null);
        assertEquals(1, found.size());
        assertEquals(key, found.get(0).getEntitlementKey());
        assertEquals("Directory51", found.get(0).getAppInstance().getApplicationInstanceName());
    }

    private static Account account(String login) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("UD_DIR51_LOGIN", login);
        Account account = new Account(null, null, null, null);
        account.setAppInstance(new ApplicationInstance(directory.getApplicationInstanceKey()));
        account.setAccountData(new AccountData(String.valueOf(directory.getAccountForm().getFormKey()), null, data));
        return account;
    }

    private static EntitlementInstance grant(long accountKey, Entitlement entitlement) {
        EntitlementInstance grant = new EntitlementInstance();
        grant.setAccountKey(accountKey);
        grant.setEntitlement(entitlement);
        return grant;
    }

    /** The target's answer to a task of the account's process: completed. */
    private static void completeTask(long accountKey, String task) throws Exception {
        long taskKey;
        try (Connection c = Platform.getNonXADataSource().getConnection();
             PreparedStatement ps = c.prepareStatement("select osi.sch_key from osi, mil, oiu where osi.mil_key = mil.mil_key"
                 + " and osi.orc_key = oiu.orc_key and oiu.oiu_key = ? and mil.mil_name = ?")) {
            ps.setLong(1, accountKey);
            ps.setString(2, task);
            ResultSet rs = ps.executeQuery();
            rs.next();
            taskKey = rs.getLong(1);
        }
        Platform.getService(tcProvisioningOperationsIntf.class).updateTask(taskKey, Map.of("sch_status", "C"));
    }
}
