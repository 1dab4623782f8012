/*
 * Two command-line steps. The scheduler test starts the in-process server first, takes the
 * scheduler service and direct database settings from Platform, seeds one job, runs
 * OIMSchedulerUpgrade, and reads the jobs back through the same service. The usage test calls
 * DW2PS1Upgrade.main with too few arguments while capturing standard output.
 */
package oracle.iam.oimupgrade.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.standalone.DW2PS1Upgrade;
import oracle.iam.oimupgrade.standalone.feature.scheduler.OIMSchedulerUpgrade;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.DirectDBConfig;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The upgrade command-line steps on the program's own database by its configured JDBC URL.
 */
class UpgradeCommandLineTest {

    @TempDir
    Path dir;

    @Test
    void schedulerUpgradeDeletesAndAddsTheJobsOfItsDeltaFiles() throws Exception {
        OIMServerSupport.start();
        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        // A job on the Refresh Role Memberships task, under a name the upgrade removes, so its
        // absence can be checked at the end.
        scheduler.addJob(new JobDetails(scheduler.lookupScheduledTask("Refresh Role Memberships"), "Upgrade Retired Job",
                new HashMap<String, JobParameter>()));
        DirectDBConfig db = Platform.getConfiguration().getDirectDBConfig();
        HashMap<String, String> params = new HashMap<String, String>();
        // Owner, password and URL are copied from the server's direct database settings, so the
        // step writes to the same database that the scheduler service reads.
        params.put("OIMSchemaOwner", db.getUsername());
        params.put("OIMSchemaPassword", db.getPassword());
        params.put("jdbcURL", db.getUrl());
        params.put("loggingDirectory", dir.toString());

        // The first argument is passed as null; the step runs here on the parameter map and logger
        // alone.
        new OIMSchedulerUpgrade().doUpgrade(null, params, Logger.getLogger("upgrade"));

        List<String> jobs = Arrays.asList(scheduler.getAllJobs());
        assertTrue(jobs.contains("Upgrade Added Job 1") && jobs.contains("Upgrade Added Job 2"), jobs.toString());
        // The added job's Batch Size value equals the Long 10L; an Integer 10 would not be equal
        // under assertEquals.
        assertEquals(10L, scheduler.getJobDetail("Upgrade Added Job 1").getParams().get("Batch Size").getValue());
        // A job deleted by the upgrade gives null from getJobDetail.
        assertNull(scheduler.getJobDetail("Upgrade Retired Job"));
    }

    @Test
    void dw2ps1UpgradeWithoutItsFoldersPrintsItsUsage() {
        // System.out is swapped for a buffer to capture the usage text and restored in finally, so
        // an exception from main cannot leave later tests printing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // Two arguments, naming no folders; main prints its usage instead of running.
            DW2PS1Upgrade.main(new String[] {"server", "middleware"});
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().startsWith("Usage: DW2PS1Upgrade"), printed.toString());
    }
}
