package oracle.iam.provisioning.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.api.EntitlementService;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestData;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A request of the shipped model "Revoke Entitlement" for two grants of a user: the model's plug-in
 * builds the REVOKE orchestration of each, which removes the grant; and one for a single grant of
 * another user, which is no parent request.
 */
class RevokeEntitlementRequestTest {

    @BeforeAll
    static void start() throws Exception {
        Directory87.create();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (87028, 'JRV87', 'x', 'Active', 87001)");
        OIMServerSupport.execute("insert into orc (orc_key, usr_key, act_key, pkg_key, ord_key, orc_status) select 87028, 87028, 87001, pkg_key, 87001, 'C' from pkg where pkg_name = 'User'");
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (87029, 'JRW87', 'x', 'Active', 87001)");
        OIMServerSupport.execute("insert into orc (orc_key, usr_key, act_key, pkg_key, ord_key, orc_status) select 87029, 87029, 87001, pkg_key, 87001, 'C' from pkg where pkg_name = 'User'");
        OIMServerSupport.execute("insert into ent_list (ent_list_key, ent_code, ent_value, ent_display_name, svr_key, obj_key, sdk_key, sdc_key, ent_valid)"
            + " values (87028, '87001~Admins', 'Admins', 'Admins', 87001, 87001, 87002, 87002, '1')");
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void bothGrantsAreRevokedThroughThePlugin() throws Exception {
        long account = Directory87.provisionedAccount("JRV87");
        long staff = Directory87.grantStaff(account);
        EntitlementInstance admins = new EntitlementInstance();
        admins.setAccountKey(account);
        admins.setEntitlement(Platform.getService(EntitlementService.class).findEntitlement(87028));
        Platform.getService(ProvisioningService.class).grantEntitlement(admins);
        long adminsGrant = Directory87.longValue("select ent_assign_key from ent_assign where oiu_key = ? and ent_list_key = 87028", account);

        RequestService requests = Platform.getService(RequestService.class);
        String requestId = submit("87028", staff, adminsGrant);

        assertEquals(0, Directory87.longValue("select count(*) from ent_assign where oiu_key = ?", account));
        assertEquals(0, Directory87.longValue("select count(*) from ud_dir87_grp g, oiu where g.orc_key = oiu.orc_key and oiu.oiu_key = ?",
            account));
        List<Request> children = requests.getChildRequests(requestId);
        assertEquals(2, children.size());
        for (Request child : children) {
            assertEquals("Request Completed", child.getRequestStatus());
        }
    }

    /** A request for one grant runs its orchestration, as the plug-in builds it, to its end at once. */
    @Test
    void aRequestForOneGrantCompletesAtOnce() throws Exception {
        long account = Directory87.provisionedAccount("JRW87");

        String requestId = submit("87029", Directory87.grantStaff(account));

        assertEquals("Request Completed", Platform.getService(RequestService.class).getBasicRequestData(requestId).getRequestStatus());
        assertEquals(0, Directory87.longValue("select count(*) from ent_assign where oiu_key = ?", account));
    }

    /** Submits a Revoke Entitlement request for the grants of the beneficiary. */
    private static String submit(String beneficiaryKey, long... grants) throws Exception {
        Beneficiary beneficiary = new Beneficiary();
        beneficiary.setBeneficiaryKey(beneficiaryKey);
        for (long grant : grants) {
            RequestBeneficiaryEntity entity = new RequestBeneficiaryEntity();
            entity.setEntityType("Entitlement");
            entity.setEntityKey(String.valueOf(grant));
            beneficiary.getTargetEntities().add(entity);
        }
        RequestData data = new RequestData();
        data.setRequestModelName("Revoke Entitlement");
        data.getBeneficiaries().add(beneficiary);
        return Platform.getService(RequestService.class).submitRequest(data);
    }
}
