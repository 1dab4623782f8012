/*
 * Tests revocation through the "Revoke Entitlement" request model on an application onboarded into
 * a temporary directory. Each test creates a user, provisions an account on that application and
 * grants entitlements through grant(). It then submits a request through submit() and checks the
 * grant table, the account's child form and, in the first test, the groups the target stores. The
 * setup starts the server, acts as administrator and onboards one application that both tests
 * share, and the tear-down pops the context. Each test uses its own login, so the shared
 * application holds separate accounts.
 */
package oracle.iam.provisioning.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import oracle.iam.application.TestApplications;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestData;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A request of the shipped model "Revoke Entitlement" for two grants of a user's account on an
 * application onboarded with its connector (TestApplications): the model's plug-in builds the
 * REVOKE orchestration of each, which removes the grant, from the target too; and one for a single
 * grant of another user, which is no parent request.
 */
class RevokeEntitlementRequestTest {

    /**
     * The temporary directory the application is onboarded onto; TestApplications.target reads the
     * account's stored properties back from it.
     */
    private static Path target;
    private static ApplicationInstance app;

    @BeforeAll
    static void start() throws Exception {
        // The server is started before anything else, because the later steps go through its
        // services.
        OIMServerSupport.start();
        DirectoryFixture.actAsAdministrator();
        target = Files.createTempDirectory("revoke37");
        app = TestApplications.onboard("Revoke37", target);
    }

    @AfterAll
    static void stop() {
        // Undoes the context set up in start(); the onboarded application and its directory are
        // left in place.
        ContextManager.popContext();
    }

    @Test
    void bothGrantsAreRevokedThroughThePlugin() throws Exception {
        String user = user("JRV87");
        long account = Platform.getService(ProvisioningService.class).provision("JRV87", TestApplications.account(app, "jrv87"));
        long staff = grant(account, TestApplications.entitlement(app, "Staff"));
        long admins = grant(account, TestApplications.entitlement(app, "Admins"));
        // Precondition: both grants reached the target, whose groups property reads Admins,Staff
        // even though Staff was granted first.
        assertEquals("Admins,Staff", TestApplications.target(target, "jrv87").getProperty("groups"));

        RequestService requests = Platform.getService(RequestService.class);
        // One beneficiary with two entitlement targets gives a parent request with one child per
        // grant, which is checked below.
        String requestId = submit(user, staff, admins);

        // Asserted right after submitRequest returns, so the revocations must already have run by
        // then: no ent_assign row is left for the account.
        assertEquals(0, DirectoryFixture.longValue("select count(*) from ent_assign where oiu_key = ?", account));
        // The account's first child form holds the granted groups; joining it to oiu through
        // orc_key limits the count to this account.
        assertEquals(0, DirectoryFixture.longValue("select count(*) from " + app.getChildForms().get(0).getName()
            + " g, oiu where g.orc_key = oiu.orc_key and oiu.oiu_key = ?", account));
        // Revoking both grants leaves the groups property present but empty, not removed.
        assertEquals("", TestApplications.target(target, "jrv87").getProperty("groups"));
        List<Request> children = requests.getChildRequests(requestId);
        // Two children, one per submitted grant, and each must be completed.
        assertEquals(2, children.size());
        for (Request child : children) {
            assertEquals("Request Completed", child.getRequestStatus());
        }
    }

    /** A request for one grant runs its orchestration, as the plug-in builds it, to its end at once. */
    @Test
    void aRequestForOneGrantCompletesAtOnce() throws Exception {
        String user = user("JRW87");
        long account = Platform.getService(ProvisioningService.class).provision("JRW87", TestApplications.account(app, "jrw87"));

        // A single grant gives a plain request, so its status is read from the request itself and
        // not from children.
        String requestId = submit(user, grant(account, TestApplications.entitlement(app, "Auditors")));

        assertEquals("Request Completed", Platform.getService(RequestService.class).getBasicRequestData(requestId).getRequestStatus());
        assertEquals(0, DirectoryFixture.longValue("select count(*) from ent_assign where oiu_key = ?", account));
    }

    /**
     * Creates a user with the given login and returns its entity key, which submit() takes as the
     * beneficiary key.
     */
    private static String user(String login) throws Exception {
        User user = new User(null);
        user.setAttribute("User Login", login);
        user.setAttribute("Last Name", "Doe");
        user.setAttribute("act_key", 1L);
        return Platform.getService(UserManager.class).create(user).getEntityId();
    }

    /** Grants the entitlement to the account; gives the grant's key. */
    private static long grant(long account, Entitlement entitlement) throws Exception {
        EntitlementInstance grant = new EntitlementInstance();
        grant.setAccountKey(account);
        grant.setEntitlement(entitlement);
        Platform.getService(ProvisioningService.class).grantEntitlement(grant);
        // The grant call returns nothing that is used here, so the grant's key is read back by
        // account and entitlement key.
        return Platform.getService(ProvisioningService.class).getEntitlementInstance(account, entitlement.getEntitlementKey())
            .getEntitlementInstanceKey();
    }

    /** Submits a Revoke Entitlement request for the grants of the beneficiary. */
    private static String submit(String beneficiaryKey, long... grants) throws Exception {
        Beneficiary beneficiary = new Beneficiary();
        beneficiary.setBeneficiaryKey(beneficiaryKey);
        // Each grant key becomes one target entity of type Entitlement, keyed by its decimal
        // string; an empty grants array gives a beneficiary with no targets.
        for (long grant : grants) {
            RequestBeneficiaryEntity entity = new RequestBeneficiaryEntity();
            entity.setEntityType("Entitlement");
            entity.setEntityKey(String.valueOf(grant));
            beneficiary.getTargetEntities().add(entity);
        }
        RequestData data = new RequestData();
        data.setRequestModelName("Revoke Entitlement");
        data.getBeneficiaries().add(beneficiary);
        // Returns the request id, which the tests use to look up its status and children.
        return Platform.getService(RequestService.class).submitRequest(data);
    }
}
