/*
 * Exercises request data sets, request templates granted to roles, and requests submitted without
 * login, all through the started server's services. Setup inserts a role with key 29021 and an
 * active user with key 29022 straight into the database. The template test grants to that role by
 * its name, and the unauthenticated requests make that user the beneficiary of that role.
 */
package oracle.iam.request.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.request.api.RequestDataSetService;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.api.RequestTemplateService;
import oracle.iam.request.api.UnauthenticatedRequestService;
import oracle.iam.request.dataset.vo.AttributeReference;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.exception.InvalidRequestException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestTemplate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Request data sets kept in the metadata repository, request templates granted to roles, and
 * requests raised without login, through the services of the started program.
 */
class RequestDataSetsAndTemplatesTest {

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        // Fixed keys let the tests compare a grant's entity id with "29021" and use "29022" as the
        // beneficiary key.
        OIMServerSupport.execute("insert into ugp (ugp_key, ugp_name, ugp_rolename, ugp_display_name) values (29021, 'T2 ROLE', 'T2 ROLE', 'T2 ROLE')");
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_status, act_key) values (29022, 'T2SELFREG', 'Active', 2)");
    }

    @Test
    void aDataSetIsMadeFoundByItsEntityAndDeleted() throws Exception {
        RequestDataSetService dataSets = Platform.getService(RequestDataSetService.class);
        RequestDataSet dataSet = new RequestDataSet();
        dataSet.setName("T2DataSet");
        AttributeReference start = new AttributeReference();
        start.setName("Start Date");
        start.setAttrRef("start_date");
        dataSet.getAttributeReference().add(start);
        dataSets.createRequestDataSet(dataSet);
        // A second create under the same name fails with RequestServiceException.
        assertThrows(RequestServiceException.class, () -> dataSets.createRequestDataSet(dataSet));

        // The data set is looked up by the Role type and its name. Its first attribute keeps the
        // start_date reference it was made with, and the request service reports the same name for
        // the Role entity.
        RequestDataSet found = (RequestDataSet) dataSets.getRequestDataSets(OIMType.Role, "T2DataSet").get(0);
        assertEquals("start_date", found.getAttributeReference().get(0).getAttrRef());
        assertEquals("T2DataSet", Platform.getService(RequestService.class).getRequestDataSetName("Role", "T2DataSet"));

        // After deletion the lookup returns an empty list, and deleting the same name again
        // throws.
        dataSets.deleteRequestDataSet("T2DataSet", null);
        assertTrue(dataSets.getRequestDataSets(OIMType.Role, "T2DataSet").isEmpty());
        assertThrows(RequestServiceException.class, () -> dataSets.deleteRequestDataSet("T2DataSet", null));
    }

    @Test
    void aTemplateIsGrantedToARoleAndDeleted() throws Exception {
        RequestTemplateService templates = Platform.getService(RequestTemplateService.class);
        RequestTemplate template = new RequestTemplate();
        template.setTemplateName("T2 Template");
        // The template is granted at creation to T2 ROLE, given by name. Reading the grants back
        // shows the role's key as the entity id.
        Long key = templates.createTemplate(template, Collections.singletonList("T2 ROLE")).getTemplateKey();

        assertEquals("29021", templates.getGrantedRolesWithTemplate(key).get(0).getEntityId());
        assertEquals(key, templates.getTemplate("T2 Template").getTemplateKey());
        // Revoking by role name leaves no grants. After deleteTemplate, a lookup by name throws.
        templates.revokeTemplateFromRoles(key, Arrays.asList("T2 ROLE"));
        assertTrue(templates.getGrantedRolesWithTemplate(key).isEmpty());
        templates.deleteTemplate(key, null);
        assertThrows(RequestServiceException.class, () -> templates.getTemplate("T2 Template"));
    }

    @Test
    void onlyAModelThatNeedsNoLoginTakesAnUnauthenticatedRequest() throws Exception {
        UnauthenticatedRequestService requests = Platform.getService(UnauthenticatedRequestService.class);
        // The Unauthenticated Test model's request runs straight through to 'Request Completed'.
        // The Submit Test model is refused with InvalidRequestException when no one is logged in.
        String id = requests.submitRequest(request("Unauthenticated Test"));
        assertEquals("Request Completed", requests.getRequestStatusSummary(id)[0].getRequestStatus());
        assertThrows(InvalidRequestException.class, () -> requests.submitRequest(request("Submit Test")));
    }

    /**
     * Builds a request of the given model that gives role 29021 to user 29022 under the
     * SubmitTestData entity subtype.
     */
    private static RequestData request(String model) {
        RequestBeneficiaryEntity role = new RequestBeneficiaryEntity();
        role.setEntityType("Role");
        role.setEntityKey("29021");
        role.setEntitySubType("SubmitTestData");
        Beneficiary beneficiary = new Beneficiary();
        beneficiary.setBeneficiaryKey("29022");
        beneficiary.getTargetEntities().add(role);
        RequestData data = new RequestData();
        data.setRequestModelName(model);
        data.getBeneficiaries().add(beneficiary);
        return data;
    }
}
