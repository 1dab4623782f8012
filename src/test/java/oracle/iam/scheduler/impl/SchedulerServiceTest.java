/*
 * Exercises the scheduler service of the started program with a task class defined here. The task
 * definition and its two required parameters are created once before all tests. Each test builds
 * jobs whose parameters carry only text values, so the task's definition supplies their types and
 * the scheduler converts and checks them. Jobs on a one-time trigger are waited for and their
 * recorded history is compared. Jobs that break the task's rules, or that update a stale copy, are
 * expected to be refused.
 */
package oracle.iam.scheduler.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;
import java.util.HashMap;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.StaleDataException;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.exception.ParameterValueTypeNotSupportedException;
import oracle.iam.scheduler.exception.RequiredParameterNotSetException;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobHistory;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.TaskSupport;
import oracle.iam.scheduler.vo.Trigger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The scheduler started with the program runs a task's job on its trigger and records the run.
 */
class SchedulerServiceTest {

    /**
     * Shared by all tests and set once in start.
     */
    private static SchedulerService scheduler;

    /** Fails when its parameter "Fail" is true. */
    public static class SampleTask extends TaskSupport {
        /**
         * Unboxes Fail directly, so every run needs that parameter present; true throws, and false
         * records the batch size as the custom status.
         */
        public void execute(HashMap params) throws Exception {
            if ((Boolean) params.get("Fail")) {
                throw new IllegalStateException("asked to fail");
            }
            setCustomStatus("ran with " + params.get("Batch Size"));
        }

        public HashMap getAttributes() {
            return null;
        }

        public void setAttributes() {
        }
    }

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        scheduler = Platform.getService(SchedulerService.class);
        ScheduledTask task = new ScheduledTask("Sample Task", SampleTask.class.getName());
        // Both parameters are required and typed here, and jobs made by job() rely on these
        // definitions for their type and requirement.
        task.getParameters().put("Batch Size", param("Batch Size", JobParameter.DATA_TYPE_NUMBER, true, null));
        task.getParameters().put("Fail", param("Fail", JobParameter.DATA_TYPE_BOOLEAN, true, null));
        scheduler.createScheduledTask(task);
    }

    private static JobParameter param(String name, String type, boolean required, String value) {
        JobParameter p = new JobParameter();
        p.setName(name);
        p.setDataType(type);
        p.setRequired(required);
        p.setValue(value);
        return p;
    }

    private static JobDetails job(String name, String batchSize, String fail) throws Exception {
        HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
        // The job's own parameters carry no type and are not marked required, only the value text.
        params.put("Batch Size", param("Batch Size", null, false, batchSize));
        params.put("Fail", param("Fail", null, false, fail));
        return new JobDetails(scheduler.lookupScheduledTask("Sample Task"), name, params);
    }

    private static JobHistory runOnTrigger(String jobName, String batchSize, String fail) throws Exception {
        // Schedules the job to fire once at the current time, then blocks until the support code
        // reports its run.
        scheduler.scheduleJob(job(jobName, batchSize, fail), new Trigger(jobName, new Date(), 0L, 0, null, "ONCE"));
        return OIMServerSupport.awaitRun(scheduler, jobName);
    }

    @Test
    void runsTheJobOnItsTriggerAndRecordsItsStatus() throws Exception {
        // The test expects getStatus to give 1 once the program has started the scheduler.
        assertEquals(1, scheduler.getStatus());
        JobHistory run = runOnTrigger("Sample Job", "25", "false");
        assertEquals("2", run.getStatus());
        assertEquals("ran with 25", run.getCustomStatus());
        // The text 25 comes back as a Long, converted through the task's number type.
        assertEquals(25L, run.getRuntimeParams().get("Batch Size").getValue());
        assertNotNull(run.getJobEndTime());
        assertNull(run.getExceptionObject());
    }

    @Test
    void recordsAFailedRunWithItsError() throws Exception {
        JobHistory run = runOnTrigger("Failing Job", "1", "true");
        assertEquals("6", run.getStatus());
        // The recorded exception wraps the one the task threw, so its cause carries the task's
        // message.
        assertEquals("asked to fail", run.getExceptionObject().getCause().getMessage());
    }

    @Test
    void refusesJobsThatDoNotFitTheTaskOrAreStale() throws Exception {
        // A null batch size breaks the required rule, and the text many cannot be read as a
        // number; neither job is added.
        assertThrows(RequiredParameterNotSetException.class, () -> scheduler.addJob(job("No Size Job", null, "false")));
        assertThrows(ParameterValueTypeNotSupportedException.class, () -> scheduler.addJob(job("Bad Size Job", "many", "false")));
        scheduler.addJob(job("Kept Job", "5", "false"));
        JobDetails first = scheduler.getJobDetail("Kept Job");
        JobDetails second = scheduler.getJobDetail("Kept Job");
        // The pause separates the update from the reads; once first is saved, second still holds
        // the state both copies were read with, so updating it must fail as stale.
        Thread.sleep(5);
        scheduler.updateJob(first);
        assertThrows(StaleDataException.class, () -> scheduler.updateJob(second));
    }
}
