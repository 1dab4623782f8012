package oracle.iam.request.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.api.UnauthenticatedRequestService;
import oracle.iam.request.exception.InvalidRequestDataException;
import oracle.iam.request.exception.InvalidRequestException;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Requests under the shipped request models (metadata/iam-features-request) on the started
 * program, where no workflow server is configured: requests by the signed-in user REQ23 for
 * BEN23A and BEN23B, and a self-registration without signing in.
 */
class ShippedRequestModelsTest {

    private static OIMClient requester;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        for (Object[] user : new Object[][] { { 23001, "REQ23" }, { 23002, "BEN23A" }, { 23003, "BEN23B" } }) {
            OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, usr_rowver, act_key)"
                    + " values (?, ?, 'Welcome23', 'Active', HEXTORAW('0000000000000000'), 2)", user);
        }
        requester = new OIMClient(new Hashtable<String, String>());
        requester.login("REQ23", "Welcome23".toCharArray());
    }

    @AfterAll
    static void logout() {
        requester.logout();
    }

    @Test
    void aRequestOfEachTypeForTwoBeneficiariesCompletes() throws Exception {
        RequestService requests = requester.getService(RequestService.class);
        String[] models = { "Provision Entitlement", "Modify Entitlement", "Provision ApplicationInstance",
                "Access Policy Based Application Instance Provisioning", "Provision Resource", "Self-Request Resource",
                "Enable Account", "Enable Provisioned Resource", "Disable Account", "Disable Provisioned Resource",
                "Revoke Account", "De-Provision Resource" };
        for (String model : models) {
            RequestData data = new RequestData();
            data.setRequestModelName(model);
            for (String beneficiaryKey : new String[] { "23002", "23003" }) {
                Beneficiary beneficiary = new Beneficiary();
                beneficiary.setBeneficiaryKey(beneficiaryKey);
                RequestBeneficiaryEntity entity = new RequestBeneficiaryEntity();
                entity.setEntityType(requests.getModel(model).getEntityType());
                entity.setEntityKey("23");
                beneficiary.getTargetEntities().add(entity);
                data.getBeneficiaries().add(beneficiary);
            }

            String id = requests.submitRequest(data);

            List<String> statuses = new ArrayList<String>();
            statuses.add(requests.getBasicRequestData(id).getRequestStatus());
            for (Request child : requests.getChildRequests(id)) {
                statuses.add(child.getRequestStatus());
            }
            assertEquals(List.of("Request Completed", "Request Completed", "Request Completed"), statuses, model);
        }
    }

    @Test
    void aSelfRegistrationCompletesWithoutSigningIn() throws Exception {
        UnauthenticatedRequestService unauthenticated = new OIMClient(new Hashtable<String, String>())
                .getService(UnauthenticatedRequestService.class);

        String id = unauthenticated.submitRequest(registration("Last Name"));

        assertEquals("Request Completed", unauthenticated.getRequestStatusSummary(id)[0].getRequestStatus());
        assertEquals("Self", OIMServerSupport.value("select usr_last_name from usr where usr_login = 'SELF23'"));
        assertThrows(InvalidRequestDataException.class, () -> unauthenticated.submitRequest(registration("Salary")));
        RequestData provision = registration("Last Name");
        provision.setRequestModelName("Provision Resource");
        assertThrows(InvalidRequestException.class, () -> unauthenticated.submitRequest(provision));
    }

    /**
     * A self-registration of the user login self23 in the organization Xellerate Users giving a
     * value for the attribute of the self-registration data set.
     */
    private static RequestData registration(String attribute) {
        RequestEntity user = new RequestEntity();
        user.setEntityType("User");
        user.setEntityKey("self23");
        user.setEntitySubType("SelfRegistrationDataSet");
        Object[][] values = { { attribute, "Self" }, { "User Login", "self23" }, { "Organization", Long.valueOf(2) } };
        for (Object[] given : values) {
            RequestBeneficiaryEntityAttribute value = new RequestBeneficiaryEntityAttribute();
            value.setName((String) given[0]);
            value.setType(given[1] instanceof Long ? RequestBeneficiaryEntityAttribute.TYPE.Long : RequestBeneficiaryEntityAttribute.TYPE.String);
            value.setValue((Serializable) given[1]);
            user.getEntityData().add(value);
        }
        RequestData data = new RequestData();
        data.setRequestModelName("Self Registration");
        data.getTargetEntities().add(user);
        return data;
    }
}
