/*
 * Revokes a Staff grant through the orchestration kernel twice: first naming another user as
 * beneficiary, which must fail and leave the ent_assign row, then naming the account's owner,
 * which must complete and clear the grant from ent_assign, from the account's first child form and
 * from the target's groups. DirectoryFixture.create onboards Directory87 once and pushes the
 * administrator context that stop pops.
 */
package oracle.iam.provisioning.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import oracle.iam.application.TestApplications;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Revoking an entitlement instance through the kernel (entity Entitlement, operation REVOKE), as
 * the revoke request's plug-in builds the orchestration: the grant of the beneficiary is revoked,
 * on the target too; a revoke for another beneficiary fails validation and the grant stays.
 */
class RevokeEntitlementOrchestrationTest {

    @BeforeAll
    static void start() throws Exception {
        DirectoryFixture.create();
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void theBeneficiarysGrantIsRevokedAndNoOneElses() throws Exception {
        // JAN88 exists only to supply a user key that does not own the account.
        String other = DirectoryFixture.user("JAN88");
        String beneficiary = DirectoryFixture.user("JAY87");
        long account = DirectoryFixture.provisionedAccount("JAY87", DirectoryFixture.directory);
        long grant = DirectoryFixture.grantStaff(account);

        // The failing revoke must run first; after a completed revoke the grant is gone, so a
        // failure could no longer show that the row stays.
        assertEquals("FAILED", DirectoryFixture.orchestrate(revoke(other, account, grant)));
        assertEquals(grant, DirectoryFixture.longValue("select ent_assign_key from ent_assign where ent_assign_key = ?", grant));

        assertEquals("COMPLETED", DirectoryFixture.orchestrate(revoke(beneficiary, account, grant)));
        // longValue returns -1 when the query finds no row, so -1 means the grant row was deleted.
        assertEquals(-1, DirectoryFixture.longValue("select ent_assign_key from ent_assign where ent_assign_key = ?", grant));
        assertEquals(0, DirectoryFixture.longValue("select count(*) from " + DirectoryFixture.directory.getChildForms().get(0).getName()
            + " g, oiu where g.orc_key = oiu.orc_key and oiu.oiu_key = ?", account));
        assertEquals("", TestApplications.target(DirectoryFixture.target, "jay87").getProperty("groups"));
    }

    /**
     * Both the entity id and the EntitlementInstanceKey parameter carry the grant key as a string.
     */
    private static Orchestration revoke(String beneficiaryKey, long account, long grant) {
        Orchestration revoke = new Orchestration("REVOKE", false, new EntityOrchestration("Entitlement", String.valueOf(grant)), true, false);
        revoke.addParameter("BeneficiaryKey", beneficiaryKey);
        revoke.addParameter("ParentAccountId", Long.toString(account));
        revoke.addParameter("EntitlementInstanceKey", String.valueOf(grant));
        return revoke;
    }
}
