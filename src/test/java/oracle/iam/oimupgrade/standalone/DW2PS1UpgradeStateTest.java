/*
 * Uses the shared program database and its feature-state table to mark one step as upgraded, then
 * captures what DW2PS1Upgrade.generateSummaryReport prints to standard output.
 */
package oracle.iam.oimupgrade.standalone;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.standalone.utils.FeatureStateManager;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;

import org.junit.jupiter.api.Test;

/**
 * The standalone upgrade's feature states on the shipped seed: a step done is recorded and shown
 * in the summary, beside the steps still to run.
 */
class DW2PS1UpgradeStateTest {

    @Test
    void aStepDoneIsRecordedAndSummarized() throws Exception {
        OIMServerSupport.start();
        try (Connection c = Platform.getNonXADataSource().getConnection()) {
            FeatureStateManager fsm = new FeatureStateManager(c, Logger.getLogger("upgrade"));
            // The step starts not upgraded; updateFeatureStatus with flag Y, from source
            // 11.1.1.3.0 to target 11.1.1.4.0, is what isUpgraded then sees.
            assertFalse(fsm.isUpgraded("DW2PS1UPG.Scheduler"));
            Timestamp now = new Timestamp(System.currentTimeMillis());
            fsm.updateFeatureStatus("DW2PS1UPG.Scheduler", "UPGRADED", "Y", now, now, "11.1.1.3.0", "11.1.1.4.0", null);
            assertTrue(fsm.isUpgraded("DW2PS1UPG.Scheduler"));

            String summary = summary(c);
            // The summary lists each step as ID:flag, and with the OES step still N the whole run
            // is reported as failed.
            assertTrue(summary.contains("DW2PS1UPG.Scheduler:Y") && summary.contains("DW2PS1UPG.OES:N")
                    && summary.contains("Upgrade Failed"), summary);
        }
    }

    @Test
    void withoutAConnectionTheSummaryDoesNotReportSuccess() {
        String summary = summary(null);
        // A null connection is passed straight to the report, and the test only requires that it
        // does not claim success.
        assertTrue(summary.contains("Upgrade Failed"), summary);
    }

    /** What the summary report prints for the connection. */
    private static String summary(Connection c) {
        // System.out is swapped for a buffer and put back in finally, so a throwing report cannot
        // leave later output going into it. Autoflush pushes each println into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            DW2PS1Upgrade.generateSummaryReport(c);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }
}
