/*
 * Starts the server, inserts S2REQUESTER, S2BENEFICIARY and S2OTHER into the usr table and signs
 * the first and last in on their own clients; requests comes from the requester's client and is
 * shared by every test, so all submissions are made as S2REQUESTER. The helpers build request data
 * for beneficiary 7202 with one Role entity per key and, where asked, a date value. The tests read
 * each outcome back through the service's getters and search, the APIUtils data objects, the
 * internal service and the database.
 */
package oracle.iam.request.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import com.selmedor.xl.dataobj.APIUtils;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.exception.AccessDeniedException;
import oracle.iam.request.exception.BulkEntitiesAddException;
import oracle.iam.request.exception.InvalidRequestDataException;
import oracle.iam.request.exception.InvalidRequestException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;
import oracle.iam.request.vo.RequestComment;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestSearchCriteria;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Requests submitted through the request service of the started program, under the request
 * models of metadata/iam-features-requesttest, by the signed-in user S2REQUESTER for S2BENEFICIARY.
 */
class RequestServiceTest {

    private static OIMClient requester;
    /**
     * Signed in as S2OTHER only to show that someone other than the requester cannot withdraw a
     * request.
     */
    private static OIMClient other;
    private static RequestService requests;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, usr_rowver, act_key) values (7201, 'S2REQUESTER', 'Welcome72', 'Active', HEXTORAW('0000000000000000'), 2)");
        // 7202 is the beneficiary key request() names; no row is inserted for 7299, which a
        // refusal test uses as a beneficiary that is not there.
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, usr_rowver, act_key) values (7202, 'S2BENEFICIARY', 'Welcome72', 'Active', HEXTORAW('0000000000000000'), 2)");
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, usr_rowver, act_key) values (7203, 'S2OTHER', 'Welcome72', 'Active', HEXTORAW('0000000000000000'), 2)");
        requester = new OIMClient(new Hashtable<String, String>());
        requester.login("S2REQUESTER", "Welcome72".toCharArray());
        other = new OIMClient(new Hashtable<String, String>());
        other.login("S2OTHER", "Welcome72".toCharArray());
        requests = requester.getService(RequestService.class);
    }

    @AfterAll
    static void logout() {
        requester.logout();
        other.logout();
    }

    /**
     * Each key becomes its own Role entity of subtype SubmitTestData, in the order given; two or
     * more keys make a bulk request that the service splits into one child per entity.
     */
    private static RequestData request(String model, String... roleKeys) {
        Beneficiary beneficiary = new Beneficiary();
        beneficiary.setBeneficiaryKey("7202");
        for (String roleKey : roleKeys) {
            RequestBeneficiaryEntity role = new RequestBeneficiaryEntity();
            role.setEntityType("Role");
            role.setEntityKey(roleKey);
            role.setEntitySubType("SubmitTestData");
            beneficiary.getTargetEntities().add(role);
        }
        RequestData data = new RequestData();
        data.setRequestModelName(model);
        data.getBeneficiaries().add(beneficiary);
        return data;
    }

    private static RequestBeneficiaryEntityAttribute value(String name, Date date) {
        RequestBeneficiaryEntityAttribute attribute = new RequestBeneficiaryEntityAttribute();
        attribute.setName(name);
        attribute.setType(RequestBeneficiaryEntityAttribute.TYPE.Date);
        attribute.setValue(date);
        return attribute;
    }

    @Test
    void anAutoApprovedRequestCompletesAndIsFoundWithWhatItAsksFor() throws Exception {
        RequestData data = request("Submit Test", "72");
        Date start = new Date(1700000000000L);
        data.getBeneficiaries().get(0).getTargetEntities().get(0).getEntityData().add(value("Start Date", start));

        String id = requests.submitRequest(data);

        // With no workflow property set, the Submit Test model is expected to approve at once and
        // complete before submitRequest returns.
        assertEquals("Request Completed", requests.getBasicRequestData(id).getRequestStatus());
        // the data objects read a request back by searching for its key
        Request found = APIUtils.getRequestVOFromRequestKey(id);
        assertEquals("Submit Test", found.getRequestModelName());
        RequestBeneficiaryEntity role = found.getBeneficiaries().get(0).getTargetEntities().get(0);
        assertEquals("7202 Role 72", found.getBeneficiaries().get(0).getBeneficiaryKey() + " " + role.getEntityType() + " " + role.getEntityKey());
        assertEquals(start, role.getEntityData().get(0).getValue());
        RequestSearchCriteria byRequester = new RequestSearchCriteria();
        // The login is given in lower case yet the request is expected to be found, so this field
        // is expected to match regardless of case.
        byRequester.addExpression("Requester User ID", "s2requester", RequestSearchCriteria.Operator.EQUAL);
        byRequester.addExpression("requestStatus", "Request Closed", RequestSearchCriteria.Operator.NOT_EQUAL);
        byRequester.addExpression("beneficiaryKey", "7202", RequestSearchCriteria.Operator.EQUAL);
        assertTrue(requests.search(byRequester, null, null).stream().anyMatch(r -> r.getRequestID().equals(id)));
        // An unknown attribute name in the criteria is expected to fail the search rather than
        // match nothing.
        assertThrows(RequestServiceException.class, () -> requests.search(criteria("requestor", "x"), null, null));
    }

    @Test
    void aBulkRequestIsTheParentOfAChildRequestForEachEntity() throws Exception {
        String id = requests.submitRequest(request("Submit Test", "73", "74"));

        assertEquals("Request Completed", requests.getBasicRequestData(id).getRequestStatus());
        List<Request> children = requests.getChildRequests(id);
        assertEquals(2, children.size());
        for (Request child : children) {
            assertEquals("Request Completed", child.getRequestStatus());
            assertEquals(id, child.getParentRequest().getRequestID());
        }
        // Read through the internal service on the server side, which gives the child's complete
        // data; the second child is expected to carry the second key, 74, so children follow the
        // order of the entities.
        Request second = Platform.getService(oracle.iam.request.api.RequestInternalService.class)
                .getCompleteRequestData(children.get(1).getRequestID());
        assertEquals("74", second.getBeneficiaries().get(0).getTargetEntities().get(0).getEntityKey());
    }

    @Test
    void aRequestAwaitingApprovalIsWithdrawnByItsRequesterOnly() throws Exception {
        JdbcTemplate db = new JdbcTemplate(Platform.getNonXADataSource());
        // Turns on the workflow property only around the submission, so this request waits for
        // approval; the finally block removes it even if submission throws, which keeps the other
        // tests auto-approved.
        db.update("INSERT INTO PTY (PTY_KEY, PTY_KEYWORD, PTY_VALUE) VALUES (PTY_SEQ.NEXTVAL, 'workflowservice.enabled', 'true')");
        String id;
        try {
            id = requests.submitRequest(request("Submit Test", "75"));
        } finally {
            db.update("DELETE FROM PTY WHERE PTY_KEYWORD = 'workflowservice.enabled'");
        }
        assertEquals("Obtaining Request Approval", requests.getBasicRequestData(id).getRequestStatus());

        // S2OTHER did not submit the request, so the withdrawal is expected to be refused, leaving
        // it for the requester's own withdrawal next.
        assertThrows(AccessDeniedException.class, () -> other.getService(RequestService.class).withdrawRequest(id));
        requests.withdrawRequest(id);

        assertEquals("Request Withdrawn", requests.getBasicRequestData(id).getRequestStatus());
        // Withdrawing also ends the pending approval row; the string id is passed as a Long for
        // the key column.
        assertEquals("approval failure", db.queryForObject("SELECT RA_STATUS FROM REQUEST_APPROVALS WHERE RA_REQUEST_KEY = ?",
                String.class, Long.valueOf(id)));
        // A withdrawn request cannot be withdrawn again, but it can still be closed.
        assertThrows(RequestServiceException.class, () -> requests.withdrawRequest(id));
        requests.closeRequest(id);
        assertEquals("Request Closed", requests.getBasicRequestData(id).getRequestStatus());
    }

    @Test
    void requestsThatDoNotFitTheirModelAreRefused() {
        assertThrows(InvalidRequestException.class, () -> requests.submitRequest(request("No Such Model", "76")));
        // No Approval Test is expected to refuse two entities in one request, raising the bulk
        // error rather than a data error.
        assertThrows(BulkEntitiesAddException.class, () -> requests.submitRequest(request("No Approval Test", "76", "77")));
        RequestData application = request("Submit Test", "76");
        application.getBeneficiaries().get(0).getTargetEntities().get(0).setEntityType("ApplicationInstance");
        // The entity type is changed to one the model is expected to refuse as invalid data.
        assertThrows(InvalidRequestDataException.class, () -> requests.submitRequest(application));
        RequestData unknownValue = request("Submit Test", "76");
        unknownValue.getBeneficiaries().get(0).getTargetEntities().get(0).getEntityData().add(value("End Date", new Date()));
        // End Date is expected to be unknown to the entity's data set, unlike Start Date.
        assertThrows(InvalidRequestDataException.class, () -> requests.submitRequest(unknownValue));
        RequestData nobody = request("Submit Test", "76");
        nobody.getBeneficiaries().get(0).setBeneficiaryKey("7299");
        // No user 7299 was inserted in start(), so the beneficiary is expected to be refused.
        assertThrows(InvalidRequestDataException.class, () -> requests.submitRequest(nobody));
    }

    @Test
    void fulfillmentOutcomesAndCommentsAreKeptWithTheRequest() throws Exception {
        String id = requests.submitRequest(request("Submit Test", "78"));
        Request request = requests.getBasicRequestData(id);

        // as the provisioning of a request reports its outcome
        APIUtils.updateRequestStatusAndFailureReason(request, "Request Approved Fulfillment Failed", "Target refused");
        assertEquals("Request Approved Fulfillment Failed", requests.getBasicRequestData(id).getRequestStatus());
        assertEquals("Target refused", requests.getRequestError(id).getErrorMessage());
        APIUtils.closeRequest(request);
        assertEquals("Request Closed", requests.getBasicRequestData(id).getRequestStatus());
        // A request that completed without a reported failure is expected to have no error at all,
        // not an empty one.
        assertNull(requests.getRequestError(requests.submitRequest(request("Submit Test", "79"))));

        RequestComment comment = new RequestComment();
        comment.setRequestComment("Not instantiated");
        comment.setCreatedBy("S2BENEFICIARY");
        requests.addRequestComment(id, comment);
        // The comment is read back by the same creator and the Regular type, so it is expected to
        // be stored with both.
        assertEquals("Not instantiated", requests.getRequestComments(id, "S2BENEFICIARY", RequestComment.TYPE.Regular).get(0).getRequestComment());
    }

    /**
     * Builds criteria of one EQUAL expression, here used to try an attribute name the search does
     * not know.
     */
    private static RequestSearchCriteria criteria(String name, Object value) {
        RequestSearchCriteria criteria = new RequestSearchCriteria();
        criteria.addExpression(name, value, RequestSearchCriteria.Operator.EQUAL);
        return criteria;
    }
}
