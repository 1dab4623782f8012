package oracle.iam.provisioning.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.api.ApplicationInstanceInternalService;
import oracle.iam.provisioning.exception.FormNotFoundException;
import oracle.iam.provisioning.exception.ObjectNotFoundException;
import oracle.iam.provisioning.vo.FormInfo;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The internal reads of application instance forms: the process form of the resource "Directory87"
 * with its first field (its IT resource), its child form of groups, a form found by key among the
 * object's forms, and the application instance of the entitlement "Staff"; unknown objects and
 * forms are refused.
 */
class ApplicationInstanceInternalServiceTest {

    @BeforeAll
    static void start() throws Exception {
        DirectoryFixture.create();
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void theFormsOfAnObjectAndTheInstanceOfAnEntitlementAreRead() throws Exception {
        ApplicationInstanceInternalService internal = Platform.getService(ApplicationInstanceInternalService.class);
        String objectKey = String.valueOf(DirectoryFixture.directory.getObjectKey());
        FormInfo parent = internal.findParentFormDetailsForObject("Directory87");
        assertEquals("UD_DIRECTORY87", parent.getName());
        // Index 0 works only while the IT resource field stays first in the form's field order.
        assertEquals("UD_DIRECTORY87_SERVER", parent.getFormFields().get(0).getName());
        List<?> children = internal.findChildForms(objectKey);
        // Exactly one child form: the groups form.
        assertEquals(1, children.size());
        FormInfo groups = (FormInfo) children.get(0);
        assertEquals("UD_DIRECTORY87_GROUPS", groups.getName());
        // The form key read from the child form finds that form again among the object's forms.
        assertEquals("UD_DIRECTORY87_GROUPS", internal.getFormInfo(String.valueOf(groups.getFormKey()), objectKey).getName());
        assertEquals("Directory87", internal.getAppInstanceForEntitlement(DirectoryFixture.staff.getEntitlementKey())
            .getApplicationInstanceName());

        // An unknown object name gives ObjectNotFoundException.
        assertThrows(ObjectNotFoundException.class, () -> internal.findParentFormDetailsForObject("Directory87 none"));
        // An unknown form key ("-1") or object key gives FormNotFoundException, even from
        // findChildForms.
        assertThrows(FormNotFoundException.class, () -> internal.getFormInfo("-1", objectKey));
        assertThrows(FormNotFoundException.class, () -> internal.findChildForms("-1"));
    }
}
