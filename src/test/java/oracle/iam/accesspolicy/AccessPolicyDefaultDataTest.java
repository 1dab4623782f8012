/*
 * Builds an access policy over two applications onboarded by TestApplications, with parent and
 * child form defaults on one element. It reads those defaults back through AccessPolicyService,
 * then removes the other element by an update. All of it runs inside a context pushed for the
 * administrator and popped in finally. The checks after the update show that deleting one element
 * leaves the other element's parent and child defaults as they were.
 */
package oracle.iam.accesspolicy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import oracle.iam.accesspolicy.api.AccessPolicyService;
import oracle.iam.accesspolicy.vo.AccessPolicy;
import oracle.iam.accesspolicy.vo.AccessPolicyElement;
import oracle.iam.accesspolicy.vo.ChildRecord;
import oracle.iam.accesspolicy.vo.DefaultData;
import oracle.iam.accesspolicy.vo.Record;
import oracle.iam.application.TestApplications;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.vo.ApplicationInstance;

import org.junit.jupiter.api.Test;

/**
 * The form data an access policy gives its objects (of applications onboarded with
 * TestApplications), and its elements, read back through the access policy service and changed by
 * it, as the administrator.
 */
class AccessPolicyDefaultDataTest {

    @Test
    void thePolicyGivesBackItsFormDataAndLosesTheElementMarkedForDelete() throws Exception {
        OIMServerSupport.start();
        // The context is pushed before the user and details are set on it, and popContext in
        // finally removes it even when an assertion fails.
        ContextManager.pushContext(null, null, null);
        try {
            ContextManager.setOIMUser("XELSYSADM");
            ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
            ApplicationInstance directory = TestApplications.onboard("T31Directory", Files.createTempDirectory("t31"));
            ApplicationInstance mail = TestApplications.onboard("T31Mail", Files.createTempDirectory("t31"));
            // The account form key, the first child form's name and that child form's first field
            // name are what the default data and the child data lookups are keyed by.
            long form = directory.getAccountForm().getFormKey();
            String groups = directory.getChildForms().get(0).getName();
            String group = directory.getChildForms().get(0).getFormFields().get(0).getName();
            AccessPolicyService policies = Platform.getService(AccessPolicyService.class);
            // The priority is one above the value that getLowestPriority returns at this point.
            AccessPolicy policy = new AccessPolicy("T31 Staff", "Accounts of the staff", false, policies.getLowestPriority() + 1,
                                                   AccessPolicy.OwnerType.USER, "1");
            AccessPolicyElement element = new AccessPolicyElement(-1, directory.getObjectKey(), false,
                                                                  AccessPolicyElement.ACTION_IF_NOT_APPLICABLE.REVOKE);
            // A LinkedHashMap keeps the insertion order. The comparison with the service's result
            // uses Map equality, which ignores order.
            Map<String, String> fields = new LinkedHashMap<String, String>();
            // The server field holds the IT resource key as text.
            fields.put("UD_T31DIRECTORY_SERVER", String.valueOf(directory.getItResourceKey()));
            fields.put("UD_T31DIRECTORY_MAIL", "staff@example.com");
            element.getDefaultData().addData(form, fields);
            element.getDefaultData().addChildData(groups, Map.of(group, "readers"));
            policy.getPolicyElements().add(element);
            policy.getPolicyElements().add(new AccessPolicyElement(mail.getApplicationInstanceKey(), false,
                                                                   AccessPolicyElement.ACTION_IF_NOT_APPLICABLE.DISABLE));
            String key = policies.createAccessPolicy(policy);
            String objectId = String.valueOf(directory.getObjectKey());

            DefaultData data = policies.getAccessPolicyDefaultData(key, objectId, false);
            // toMap turns the records into a map from name to value. A repeated attribute name
            // would make it throw IllegalStateException instead of comparing.
            assertEquals(fields, data.getData().stream().collect(Collectors.toMap(Record::getAttributeName, Record::getAttributeValue)));
            List<ChildRecord> records = policies.getAccessPolicyDefaultChildData(key, objectId, form, groups, null, null);
            assertEquals("readers", records.get(0).getAttributes().get(0).getAttributeValue());

            AccessPolicy stored = policies.getAccessPolicy(key, true);
            assertEquals("Accounts of the staff", stored.getDescription());
            assertEquals(AccessPolicy.OwnerType.USER, stored.getOwnerType());
            // The mail element is picked by its resource object id and only marked here; the
            // removal happens in updateAccessPolicy.
            stored.getPolicyElements().stream().filter(e -> e.getResourceObjectID() == mail.getObjectKey()).findFirst().get().markForDelete();
            policies.updateAccessPolicy(stored);

            // After the update only the directory's object id is left, and its defaults and its
            // single child record are still there.
            List<AccessPolicyElement> left = policies.getAccessPolicy(key, true).getPolicyElements();
            assertEquals(List.of(directory.getObjectKey()), left.stream().map(AccessPolicyElement::getResourceObjectID).collect(Collectors.toList()));
            assertEquals(fields, policies.getAccessPolicyDefaultData(key, objectId, false).getData().stream()
                .collect(Collectors.toMap(Record::getAttributeName, Record::getAttributeValue)));
            assertEquals(1, policies.getAccessPolicyDefaultChildData(key, objectId, form, groups, null, null).size());
        } finally {
            ContextManager.popContext();
        }
    }
}
