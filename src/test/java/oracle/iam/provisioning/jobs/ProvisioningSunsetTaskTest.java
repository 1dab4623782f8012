package oracle.iam.provisioning.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.scheduletasks.ProvisioningSunsetTask;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The sunset job, run by the scheduler for the application instance Directory87: an account whose
 * end date has passed is disabled (its target is given the "Disable User" task), a group grant whose end date has passed is revoked; an account
 * and a grant without end dates stay.
 */
class ProvisioningSunsetTaskTest {

    @BeforeAll
    static void start() throws Exception {
        DirectoryFixture.create();
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void endedAccountsAreDisabledAndEndedGrantsRevoked() throws Exception {
        // 86,400,000 ms = 24 × 60 × 60 × 1000, one day back.
        Timestamp yesterday = new Timestamp(System.currentTimeMillis() - 86400000L);
        long ended = DirectoryFixture.provisionedAccount("JROE87");
        // The account was provisioned without an end date, so the end date and BEFORE_SUNSET are
        // written straight to oiu.
        OIMServerSupport.execute("update oiu set oiu_prov_end_date = ?, oiu_temporal_grant_status = 'BEFORE_SUNSET' where oiu_key = ?",
            yesterday, ended);
        long kept = DirectoryFixture.provisionedAccount("JOE87");
        // The kept account keeps no end date; only its grant is made to end.
        long endedGrant = DirectoryFixture.grantStaff(kept);
        OIMServerSupport.execute("update ent_assign set valid_to_date = ? where ent_assign_key = ?", yesterday, endedGrant);

        // The result is compared with "2". The setup gives the job one ended account and one ended
        // grant.
        assertEquals("2", OIMServerSupport.runJob(ProvisioningSunsetTask.class, "Sunset 87", "Application Instance Name", "Directory87",
            "Account Sunset Action", "DISABLE"));

        assertEquals(1, DirectoryFixture.longValue("select count(*) from osi, mil, oiu where osi.mil_key = mil.mil_key"
            + " and osi.orc_key = oiu.orc_key and oiu.oiu_key = ? and mil.mil_name = 'Disable User'", ended));
        assertEquals("Disabled", DirectoryFixture.accountStatus(ended));
        assertEquals("Provisioned", DirectoryFixture.accountStatus(kept));
        // -1 means the grant's row is gone, because longValue gives -1 for no row.
        assertEquals(-1, DirectoryFixture.longValue("select ent_assign_key from ent_assign where ent_assign_key = ?", endedGrant));
    }
}
