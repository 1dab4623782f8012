/*
 * Checks the upgrade seeding of scheduler jobs, which reaches the database through a JDBC URL,
 * against what the running scheduler then reports. The test creates a task definition and a job
 * meant for deletion, then writes a jobs file naming a new job of that task. It calls the seeding
 * with the started program's database settings and reads both jobs back.
 */
package oracle.iam.scheduler.seed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.DirectDBConfig;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.TaskSupport;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The upgrade's seeding of scheduler jobs into a database by its URL: the jobs of the file are
 * those the scheduler then lists, made from their task's definition and scheduled; the jobs named
 * for deletion are gone.
 */
class SeedSchedulerDataTest {

    /**
     * A task whose run does nothing; it only backs the definition the seeded job is made from.
     */
    public static class SeededTask extends TaskSupport {
        public void execute(HashMap params) {
        }

        public HashMap getAttributes() {
            return null;
        }

        public void setAttributes() {
        }
    }

    @Test
    void seedsJobsThatTheSchedulerLists(@TempDir Path dir) throws Exception {
        OIMServerSupport.start();
        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        ScheduledTask task = new ScheduledTask("Seeded Task", SeededTask.class.getName());
        JobParameter size = new JobParameter();
        size.setName("Batch Size");
        size.setDataType(JobParameter.DATA_TYPE_NUMBER);
        size.setRequired(true);
        task.getParameters().put("Batch Size", size);
        scheduler.createScheduledTask(task);
        HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
        JobParameter oldSize = new JobParameter();
        oldSize.setName("Batch Size");
        oldSize.setValue("1");
        params.put("Batch Size", oldSize);
        // Retired Job is added through the scheduler so the seeding has an existing job to delete.
        scheduler.addJob(new JobDetails(task, "Retired Job", params));

        Path jobs = dir.resolve("delta_jobs.xml");
        // One job of Seeded Task, on a daily schedule, with Batch Size given as the text 25.
        Files.writeString(jobs, "<jobs><job><name>Seeded Job</name><task>Seeded Task</task><schedule>DAILY</schedule>"
            + "<param name=\"Batch Size\">25</param></job></jobs>");
        DirectDBConfig db = Platform.getConfiguration().getDirectDBConfig();
        // Uses the H2 driver with the started program's own user, password and URL, so the seeding
        // writes to the database the scheduler reads; the last argument names the jobs to delete.
        SeedSchedulerData.loadSchedulerData(db.getUsername(), db.getPassword(), "org.h2.Driver", db.getUrl(),
            jobs.toString(), dir.toString(), "ON", new String[] {"Retired Job"});

        assertTrue(Arrays.asList(scheduler.getAllJobs()).contains("Seeded Job"));
        JobDetails seeded = scheduler.getJobDetail("Seeded Job");
        assertEquals("Seeded Task", seeded.getTaskName());
        // The seeded value comes back as a Long, typed by the task's number definition.
        assertEquals(25L, seeded.getParams().get("Batch Size").getValue());
        assertEquals("DAILY", scheduler.getTriggersOfJob("Seeded Job")[0].getFrequency());
        assertNull(scheduler.getJobDetail("Retired Job"));
    }
}
