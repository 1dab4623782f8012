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
 * The internal reads of application instance forms: the process form of the resource "Ldap 87"
 * with its field, its child form of groups, a form found by key among the object's forms, and the
 * application instance of the entitlement "Staff"; unknown objects and forms are refused.
 */
class ApplicationInstanceInternalServiceTest {

    @BeforeAll
    static void start() throws Exception {
        Directory87.create();
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void theFormsOfAnObjectAndTheInstanceOfAnEntitlementAreRead() throws Exception {
        ApplicationInstanceInternalService internal = Platform.getService(ApplicationInstanceInternalService.class);
        FormInfo parent = internal.findParentFormDetailsForObject("Ldap 87");
        assertEquals("UD_DIR87", parent.getName());
        assertEquals("UD_DIR87_LOGIN", parent.getFormFields().get(0).getName());
        List<?> children = internal.findChildForms("87001");
        assertEquals(1, children.size());
        assertEquals("UD_DIR87_GRP", ((FormInfo) children.get(0)).getName());
        assertEquals("UD_DIR87_GRP", internal.getFormInfo("87002", "87001").getName());
        assertEquals("Directory87", internal.getAppInstanceForEntitlement(87001).getApplicationInstanceName());

        assertThrows(ObjectNotFoundException.class, () -> internal.findParentFormDetailsForObject("Ldap 87 none"));
        assertThrows(FormNotFoundException.class, () -> internal.getFormInfo("87009", "87001"));
        assertThrows(FormNotFoundException.class, () -> internal.findChildForms("87009"));
    }
}
