/*
 * Starts the server and checks two CertificationAdministrationService lookups. The first is the
 * custom reviewer methods listed for the user certification type; the second is the custom access
 * reviewer map names after one lookup is added.
 */
package oracle.iam.certification.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import Thor.API.Operations.tcLookupOperationsIntf;

import oracle.iam.certification.api.CertificationAdministrationService;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.Test;

/**
 * The custom reviewer methods are the registered custom reviewer plug-ins of the certification
 * type, and the custom access reviewer maps the kept map lookups, the shipped global one among them.
 */
class CustomReviewersTest {

    @Test
    void customReviewerMethodsOfTheCertificationType() throws Exception {
        OIMServerSupport.start();
        List<Map<String, String>> methods = Platform.getService(CertificationAdministrationService.class)
            .findCustomReviewerMethods(CertificationConstants.TYPE_USER);
        // Only DepartmentHead is listed for the user type, with its display name and class name
        // under the two keys; RoleSteward is not.
        assertEquals(1, methods.size());
        assertEquals("Department head", methods.get(0).get(CertificationConstants.CUSTOMREVIEWER_DISPLAYNAME_KEY));
        assertEquals(DepartmentHead.class.getName(), methods.get(0).get(CertificationConstants.CUSTOMREVIEWER_CLASSNAME_KEY));
    }

    @Test
    void customAccessReviewerMapsByName() throws Exception {
        OIMServerSupport.start();
        // Adding the lookup runs with a user in the context, and the finally pops that context
        // whatever happens.
        ContextManager.pushContext(null, null, null);
        try {
            ContextManager.setOIMUser("XELSYSADM");
            Platform.getService(tcLookupOperationsIntf.class).addLookupCode("Lookup.Certification.CustomAccessReviewer.Finance");
        } finally {
            ContextManager.popContext();
        }
        CertificationAdministrationService admin = Platform.getService(CertificationAdministrationService.class);
        // fin* matches Finance regardless of case, and the name is the lookup code without its
        // Lookup.Certification.CustomAccessReviewer. prefix.
        assertEquals(Collections.singletonList("Finance"), admin.findCustomAccessReviewerMapName("fin*"));
        // A null pattern lists every map, with the default one first.
        assertEquals(Arrays.asList(CertificationConstants.CUSTOM_ACCESS_REVIEWER_DEFAULT_MAP_NAME, "Finance"),
                     admin.findCustomAccessReviewerMapName(null));
    }

    /** Plug-in classes the test registers; the methods are listed, not run. */
    static class DepartmentHead {
    }

    /**
     * Not among the methods listed for the user type.
     */
    static class RoleSteward {
    }
}
