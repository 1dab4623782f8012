package oracle.iam.provisioning.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Principal;

import javax.security.auth.Subject;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.util.AuthorizationServiceUtil;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The application instance context of the authorization: inside the context of an access policy
 * that its subject may view, the subject is a context viewer of the policy's application instances
 * and of the user who owns the policy, and of nothing else; a subject who may not view the policy
 * is a viewer of none, and the policy's context is kept.
 */
class ApplicationInstanceContextTest {

    private static final String VIEWER = PolicyConstants.OperationContextAppRoles.ACCESSPOLICY_CONTEXT_VIEWER.getId();

    @BeforeAll
    static void start() throws Exception {
        Directory87.create();
        OIMServerSupport.execute("insert into pol (pol_key, pol_name, pol_owner_type, pol_owner) values (87001, 'Policy 87', 'USER', '87004')");
        OIMServerSupport.execute("insert into pop (pop_key, pol_key, obj_key, app_instance_key) values ('87001', 87001, 87001, 87001)");
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void viewerOfThePolicySeesItsApplicationInstancesAndOwnerOnly() throws Exception {
        ContextManager.pushContext("87001", ContextManager.ContextTypes.ACCESSPOLICY, null);
        try {
            assertTrue(isViewer("1", PolicyConstants.Resources.APPLICATION_INSTANCE, "87001"));
            assertFalse(isViewer("1", PolicyConstants.Resources.APPLICATION_INSTANCE, "87002"));
            assertTrue(isViewer("1", PolicyConstants.Resources.USER, "87004"));
            assertFalse(isViewer("1", PolicyConstants.Resources.ROLE, "87004"));
        } finally {
            ContextManager.popContext();
        }
        assertFalse(isViewer("1", PolicyConstants.Resources.APPLICATION_INSTANCE, "87001"));
    }

    @Test
    void subjectWhoMayNotViewThePolicyIsNoViewerAndKeepsItsContext() throws Exception {
        ContextManager.pushContext("87001", ContextManager.ContextTypes.ACCESSPOLICY, null);
        try {
            assertFalse(isViewer("87002", PolicyConstants.Resources.APPLICATION_INSTANCE, "87001"));
            assertEquals(ContextManager.ContextTypes.ACCESSPOLICY, ContextManager.getContextType());
            assertEquals("87001", ContextManager.getContextKey());
        } finally {
            ContextManager.popContext();
        }
    }

    private static boolean isViewer(String subjectId, PolicyConstants.Resources type, String id) throws Exception {
        Subject subject = AuthorizationServiceUtil.getSubjectInApplicationInstanceContext(subjectId, type, id);
        for (Principal principal : subject.getPrincipals()) {
            if (VIEWER.equals(principal.getName())) {
                return true;
            }
        }
        return false;
    }
}
