/*
 * Starts the server, inserts the users Q31CLIENT and Q31BENEFICIARY straight into the usr table,
 * then signs Q31CLIENT in on one client that all tests share, so the rows must exist before that
 * login. Each test builds its data through request(), which names beneficiary 3102 and adds one
 * Role entity per key, so two keys make a bulk request. The tests check what the query methods of
 * the request and template services answer about such requests and about two templates made here.
 */
package oracle.iam.request.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;
import java.util.List;
import java.util.stream.Collectors;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.api.RequestTemplateService;
import oracle.iam.request.exception.InvalidRequestException;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestTemplate;
import oracle.iam.request.vo.RequestTemplateSearchCriteria;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * What the request service answers about requests, request data and templates, for the client
 * Q31CLIENT signed in, under the request models of metadata/iam-features-requesttest.
 */
class RequestQueriesTest {

    /**
     * Signed in by start() before any test and signed out by logout() after all of them; the tests
     * only use it.
     */
    private static OIMClient client;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, usr_rowver, act_key) values (3101, 'Q31CLIENT', 'Welcome31', 'Active', HEXTORAW('0000000000000000'), 2)");
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, usr_rowver, act_key) values (3102, 'Q31BENEFICIARY', 'Welcome31', 'Active', HEXTORAW('0000000000000000'), 2)");
        client = new OIMClient(new Hashtable<String, String>());
        client.login("Q31CLIENT", "Welcome31".toCharArray());
    }

    @AfterAll
    static void logout() {
        client.logout();
    }

    /**
     * Each key becomes its own Role entity of subtype SubmitTestData on the one beneficiary, in
     * the order given.
     */
    private static RequestData request(String model, String... roleKeys) {
        Beneficiary beneficiary = new Beneficiary();
        beneficiary.setBeneficiaryKey("3102");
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

    @Test
    void aModelThatRequiresALoginRefusesAnAnonymousRequest() {
        // This client is never signed in, so the model is expected to refuse the submission.
        assertThrows(InvalidRequestException.class,
                () -> new OIMClient(new Hashtable<String, String>()).getService(RequestService.class)
                        .submitRequest(request("Submit Test", "3111")));
    }

    @Test
    void theChildrenOfABulkRequestDependOnIt() throws Exception {
        RequestService requests = client.getService(RequestService.class);
        String id = requests.submitRequest(request("Submit Test", "3112", "3113"));

        // With two role keys the parent is expected to have two dependents, the same requests in
        // the same order as its children, while a child has none.
        List<Request> dependent = requests.getDependentRequests(id);
        assertEquals(2, dependent.size());
        assertEquals(ids(requests.getChildRequests(id)), ids(dependent));
        assertTrue(requests.getDependentRequests(dependent.get(0).getRequestID()).isEmpty());
    }

    /**
     * Keeps the list's order, so comparing two results of ids() also checks the order.
     */
    private static List<String> ids(List<Request> requests) {
        return requests.stream().map(Request::getRequestID).collect(Collectors.toList());
    }

    @Test
    void anEntityTakesTheValuesTheRequestGivesForItsDataSet() throws Exception {
        RequestService requests = client.getService(RequestService.class);
        RequestData data = request("Submit Test", "3114", "3115");
        RequestBeneficiaryEntityAttribute start = new RequestBeneficiaryEntityAttribute();
        start.setName("Start Date");
        start.setType(RequestBeneficiaryEntityAttribute.TYPE.Date);
        start.setValue(new java.util.Date(1700000000000L));
        // The value goes on the second entity while the data set is read for the first, so
        // prePopulate must take it from elsewhere in the request data.
        data.getBeneficiaries().get(0).getTargetEntities().get(1).getEntityData().add(start);
        RequestBeneficiaryEntity first = data.getBeneficiaries().get(0).getTargetEntities().get(0);
        oracle.iam.request.dataset.vo.RequestDataSet dataSet = requests.getRequestDataSet(first);

        assertEquals(start.getValue(), requests.prePopulate("Start Date", dataSet, data));
        assertEquals(start.getValue(), requests.prePopulate(first, dataSet, data).getEntityData().get(0).getValue());
        // None of the entities is of type Resource, so this lookup is expected to give null.
        assertEquals(null, requests.prePopulate("Resource", "Start Date", dataSet, data));
    }

    @Test
    void templatesAreFoundByNameAndByTheEntityTypeTheyRestrict() throws Exception {
        RequestTemplateService templates = client.getService(RequestTemplateService.class);
        templates.createTemplate(template("Q31 Sales Roles"));
        templates.createTemplate(template("Q31 Ops Roles"));
        RequestTemplateSearchCriteria criteria = new RequestTemplateSearchCriteria();
        criteria.setTemplateName("Q31 Sales*");

        // The trailing * is expected to match by prefix, so only Q31 Sales Roles is found.
        List<RequestTemplate> found = templates.searchTemplates(criteria, null);
        assertEquals(List.of("Q31 Sales Roles"), found.stream().map(RequestTemplate::getTemplateName).collect(Collectors.toList()));
        assertTrue(templates.getTemplateNames("Role").containsAll(List.of("Q31 Sales Roles", "Q31 Ops Roles")));
        // At least two rather than exactly two, since other Role templates may also be active.
        assertTrue(templates.getTemplates("Role", "Active").size() >= 2);
        assertTrue(templates.getTemplates("Resource", null).stream().noneMatch(t -> t.getTemplateName().startsWith("Q31")));
        assertEquals("Role", client.getService(RequestService.class).getModelForTemplate("Q31 Ops Roles").getEntityType());
    }

    private static RequestTemplate template(String name) {
        RequestTemplate template = new RequestTemplate();
        template.setTemplateName(name);
        // Only the entity type Role is named, which the lookups by Role and Resource and
        // getModelForTemplate below rely on.
        template.setTemplateData("<request-template-data name='" + name + "'><entity-types><entity-type name='Role'/>"
                + "</entity-types></request-template-data>");
        return template;
    }
}
