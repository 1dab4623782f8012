/*
 * Checks the subject that the authorization utility returns for an application instance while an
 * access policy context is pushed. Setup creates two users and one policy owned by the first,
 * holding the Directory87 instance. Each test pushes the policy context and asks isViewer about
 * several resources and subjects. It then pops in finally, so the context pushed by the fixture
 * stays below.
 */
package oracle.iam.provisioning.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Principal;

import javax.security.auth.Subject;

import oracle.iam.accesspolicy.api.AccessPolicyService;
import oracle.iam.accesspolicy.vo.AccessPolicy;
import oracle.iam.accesspolicy.vo.AccessPolicyElement;
import oracle.iam.platform.Platform;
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

    /**
     * Name of the principal that marks a subject as a context viewer of access policies.
     */
    private static final String VIEWER = PolicyConstants.OperationContextAppRoles.ACCESSPOLICY_CONTEXT_VIEWER.getId();

    /**
     * Key returned by createAccessPolicy, pushed as the context key in each test.
     */
    private static String policy;
    private static String owner;
    private static String other;
    private static long instance;

    @BeforeAll
    static void start() throws Exception {
        DirectoryFixture.create();
        owner = DirectoryFixture.user("JPO87");
        other = DirectoryFixture.user("JPV87");
        instance = DirectoryFixture.directory.getApplicationInstanceKey();
        AccessPolicyService policies = Platform.getService(AccessPolicyService.class);
        // Priority is one more than the value getLowestPriority returns, and the owner type is
        // user, so owner is a resource the policy context exposes.
        AccessPolicy given = new AccessPolicy("Policy 87", null, false, policies.getLowestPriority() + 1, AccessPolicy.OwnerType.USER,
            owner);
        // The policy's only element is this instance, so it is the one application instance
        // visible in the policy context.
        given.getPolicyElements().add(new AccessPolicyElement(instance, false,
            AccessPolicyElement.ACTION_IF_NOT_APPLICABLE.REVOKE));
        policy = policies.createAccessPolicy(given);
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void viewerOfThePolicySeesItsApplicationInstancesAndOwnerOnly() throws Exception {
        ContextManager.pushContext(policy, ContextManager.ContextTypes.ACCESSPOLICY, null);
        try {
            assertTrue(isViewer("1", PolicyConstants.Resources.APPLICATION_INSTANCE, String.valueOf(instance)));
            // A key that differs by one is not part of the policy.
            assertFalse(isViewer("1", PolicyConstants.Resources.APPLICATION_INSTANCE, String.valueOf(instance + 1)));
            assertTrue(isViewer("1", PolicyConstants.Resources.USER, owner));
            // The owner's id under the role resource type does not match; only the user resource
            // counts for the owner.
            assertFalse(isViewer("1", PolicyConstants.Resources.ROLE, owner));
        } finally {
            ContextManager.popContext();
        }
        // The same query as the first one, made after the pop: outside the policy context the
        // subject is no viewer.
        assertFalse(isViewer("1", PolicyConstants.Resources.APPLICATION_INSTANCE, String.valueOf(instance)));
    }

    @Test
    void subjectWhoMayNotViewThePolicyIsNoViewerAndKeepsItsContext() throws Exception {
        ContextManager.pushContext(policy, ContextManager.ContextTypes.ACCESSPOLICY, null);
        try {
            // other is the second user, who may not view the policy.
            assertFalse(isViewer(other, PolicyConstants.Resources.APPLICATION_INSTANCE, String.valueOf(instance)));
            // The check must leave the pushed context type and key as they were.
            assertEquals(ContextManager.ContextTypes.ACCESSPOLICY, ContextManager.getContextType());
            assertEquals(policy, ContextManager.getContextKey());
        } finally {
            ContextManager.popContext();
        }
    }

    /**
     * True when the subject built for this resource carries the viewer principal; it returns at
     * the first match.
     */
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
