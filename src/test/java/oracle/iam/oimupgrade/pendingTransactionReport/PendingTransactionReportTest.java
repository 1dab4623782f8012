/*
 * Starts the shared program database, adds two unprocessed audit rows with keys 77001 and 77002,
 * generates the report into a temporary folder and checks the pages written there.
 */
package oracle.iam.oimupgrade.pendingTransactionReport;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The pending-transaction report on the program's database: the audit messages not yet processed
 * are listed on the audit page, and every page the index links is written.
 */
public class PendingTransactionReportTest {

    @TempDir
    Path out;

    @Test
    void listsThePendingAuditMessages() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into aud_jms (aud_jms_key, aud_class, identifier) values (?, ?, ?)", 77001L, "UserProfileAuditor", "ptr-user-1");
        OIMServerSupport.execute("insert into aud_jms (aud_jms_key, aud_class, identifier) values (?, ?, ?)", 77002L, "UserProfileAuditor", "ptr-user-2");
        // try-with-resources closes the connection before the finally block deletes the rows, so
        // the cleanup runs even when report generation throws.
        try (Connection c = Platform.getNonXADataSource().getConnection()) {
            PendingTransactionReport.generatePendingTransactionReport(c, out.toString());
        } finally {
            OIMServerSupport.execute("delete from aud_jms where aud_jms_key in (?, ?)", 77001L, 77002L);
        }

        // Each row is expected as adjacent cells holding key, audit class and identifier, and the
        // page text serves as the failure message. The other four pages are only checked to exist,
        // not read.
        String audit = Files.readString(out.resolve("AUDITPendingTransationReport.html"));
        assertTrue(audit.contains("<td>77001</td><td>UserProfileAuditor</td><td>ptr-user-1</td>"), audit);
        assertTrue(audit.contains("<td>77002</td><td>UserProfileAuditor</td><td>ptr-user-2</td>"), audit);
        for (String page : new String[] {"RECON", "REQUEST", "JMS", "OSI"}) {
            assertTrue(Files.exists(out.resolve(page + "PendingTransationReport.html")), page);
        }
    }
}
