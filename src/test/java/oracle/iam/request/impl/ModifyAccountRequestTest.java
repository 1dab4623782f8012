package oracle.iam.request.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.AccountData;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;
import oracle.iam.request.vo.RequestData;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A "Modify Account" request (shipped model) for the accounts of two users in an application
 * instance whose account form UD_MA23 has a login field, by the signed-in user MAREQ23.
 */
class ModifyAccountRequestTest {

    private static final long[] ACCOUNTS = new long[2];

    private static OIMClient requester;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        String[] fixtures = {
            "insert into usr (usr_key, usr_login, usr_password, usr_status, usr_rowver, act_key) values (23801, 'MAREQ23', 'Welcome23', 'Active', HEXTORAW('0000000000000000'), 2)",
            "insert into usr (usr_key, usr_login, usr_password, usr_status, usr_rowver, act_key) values (23802, 'MABEN23A', 'x', 'Active', HEXTORAW('0000000000000000'), 2)",
            "insert into usr (usr_key, usr_login, usr_password, usr_status, usr_rowver, act_key) values (23803, 'MABEN23B', 'x', 'Active', HEXTORAW('0000000000000000'), 2)",
            "insert into ord (ord_key, act_key) values (23801, 2)",
            "insert into orc (orc_key, usr_key, act_key, pkg_key, ord_key, orc_status) select 23801, 23802, 2, min(pkg_key), 23801, 'C' from pkg where pkg_name = 'User'",
            "insert into orc (orc_key, usr_key, act_key, pkg_key, ord_key, orc_status) select 23802, 23803, 2, min(pkg_key), 23801, 'C' from pkg where pkg_name = 'User'",
            "insert into obj (obj_key, obj_name, obj_type, obj_allow_multiple) values (23801, 'Ldap 23', 'Application', '0')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (23801, 23801, 'Ready', '0')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (23802, 23801, 'Waiting', '0')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (23803, 23801, 'Provisioning', '0')",
            "insert into ost (ost_key, obj_key, ost_status, ost_launch_dependent) values (23804, 23801, 'Provisioned', '1')",
            "insert into svd (svd_key, svd_svr_type) values (23801, 'Ldap 23 Server')",
            "insert into svr (svr_key, svd_key, svr_name) values (23801, 23801, 'Ldap 23 Server')",
            "insert into pkg (pkg_key, pkg_name, obj_key, pkg_type, pkg_obj_default) values (23801, 'Ldap 23', 23801, 'Provisioning', '1')",
            "insert into tos (tos_key, pkg_key, sdk_key, tos_autosave) values (23801, 23801, 23801, '1')",
            "insert into mil (mil_key, tos_key, mil_name, mil_sequence, mil_conditional, mil_required_complete) values (23801, 23801, 'System Validation', 0, '0', '1')",
            "insert into sdk (sdk_key, sdk_name, sdk_form_description, sdk_type, sdk_active_version, sdk_latest_version) values (23801, 'UD_MA23', 'Ldap 23 account', 'P', 1, 1)",
            "insert into sdl (sdl_key, sdk_key, sdl_label, sdl_current_version) values (23801, 23801, 'v1', 1)",
            "insert into sdc (sdc_key, sdk_key, sdc_name, sdc_label, sdc_version, sdc_order, sdc_field_type, sdc_variant_type, sdc_sql_length) values (23801, 23801, 'UD_MA23_LOGIN', 'Login', 1, 1, 'TextField', 'String', 100)",
            "create table ud_ma23 (ud_ma23_key number(19) not null primary key, orc_key number(19), ud_ma23_version varchar2(10),"
                + " ud_ma23_rowver raw(8), ud_ma23_data_level number, ud_ma23_login varchar2(100), pol_key number(19), request_key number(19))",
            "create sequence ud_ma23_seq",
            "insert into dob (dob_key, dob_name) values (23801, 'com.selmedor.xl.dataobj.tcUD_MA23')",
            "insert into sel (sel_key, dob_key, ugp_key, sel_insert_allow, sel_update_allow, sel_delete_allow) values (23801, 23801, 1, '1', '1', '1')",
        };
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
        ContextManager.pushContext(null, null, null);
        try {
            ContextManager.setOIMUser("XELSYSADM");
            ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
            ApplicationInstance instance = Platform.getService(ApplicationInstanceService.class).addApplicationInstance(
                new ApplicationInstance("Ldap23", "Ldap 23", null, 23801, 23801, null, null));
            String[] users = { "MABEN23A", "MABEN23B" };
            for (int i = 0; i < users.length; i++) {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("UD_MA23_LOGIN", users[i].toLowerCase());
                Account account = new Account(null, null, null, null);
                account.setAppInstance(new ApplicationInstance(instance.getApplicationInstanceKey()));
                account.setAccountData(new AccountData(String.valueOf(instance.getAccountForm().getFormKey()), null, data));
                ACCOUNTS[i] = Platform.getService(ProvisioningService.class).provision(users[i], account);
            }
        } finally {
            ContextManager.popContext();
        }
        requester = new OIMClient(new Hashtable<String, String>());
        requester.login("MAREQ23", "Welcome23".toCharArray());
    }

    @AfterAll
    static void logout() {
        requester.logout();
    }

    @Test
    void aModifyAccountRequestForTwoBeneficiariesChangesTheirAccounts() throws Exception {
        String id = submit(new String[] { "23802", "23803" }, ACCOUNTS);

        assertEquals(List.of("Request Completed", "Request Completed", "Request Completed"), statuses(id));
        for (int i = 0; i < ACCOUNTS.length; i++) {
            assertEquals("renamed" + ACCOUNTS[i], OIMServerSupport.value("select ud_ma23_login from ud_ma23, oiu"
                + " where ud_ma23.orc_key = oiu.orc_key and oiu.oiu_key = ?", ACCOUNTS[i]));
        }
    }

    /** The modification of an account that is not there fails its child request alone; the parent still ends. */
    @Test
    void aChildRequestWhoseModificationFailsFailsAndTheParentEnds() throws Exception {
        String id = submit(new String[] { "23802", "23803" }, new long[] { ACCOUNTS[0], -23 });

        assertEquals(List.of("Request Completed", "Request Completed", "Request Failed"), statuses(id));
    }

    /** A request for one account is no parent: its orchestration, as the plug-in builds it, runs to its end at once. */
    @Test
    void aModifyAccountRequestForOneAccountCompletesAtOnce() throws Exception {
        String id = submit(new String[] { "23802" }, new long[] { ACCOUNTS[0] });

        assertEquals(List.of("Request Completed"), statuses(id));
    }

    /** Submits, as MAREQ23, a Modify Account request for the beneficiaries' accounts, each to be renamed "renamed" and its key. */
    private static String submit(String[] beneficiaries, long[] accounts) throws Exception {
        RequestData data = new RequestData();
        data.setRequestModelName("Modify Account");
        for (int i = 0; i < beneficiaries.length; i++) {
            RequestBeneficiaryEntityAttribute login = new RequestBeneficiaryEntityAttribute();
            login.setName("Login");
            login.setType(RequestBeneficiaryEntityAttribute.TYPE.String);
            login.setValue("renamed" + accounts[i]);
            RequestBeneficiaryEntity entity = new RequestBeneficiaryEntity();
            entity.setEntityType("ApplicationInstance");
            entity.setEntitySubType("ModifyAccountTestDataSet");
            entity.setEntityKey(String.valueOf(accounts[i]));
            entity.getEntityData().add(login);
            Beneficiary beneficiary = new Beneficiary();
            beneficiary.setBeneficiaryKey(beneficiaries[i]);
            beneficiary.getTargetEntities().add(entity);
            data.getBeneficiaries().add(beneficiary);
        }
        return requester.getService(RequestService.class).submitRequest(data);
    }

    /** The status of the request, then those of its children. */
    private static List<String> statuses(String id) throws Exception {
        RequestService requests = requester.getService(RequestService.class);
        List<String> statuses = new ArrayList<String>();
        statuses.add(requests.getBasicRequestData(id).getRequestStatus());
        for (Request child : requests.getChildRequests(id)) {
            statuses.add(child.getRequestStatus());
        }
        return statuses;
    }
}
