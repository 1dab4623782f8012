/*
 * Maps task-style scheduler calls onto the platform's SchedulerService. Each task becomes a job:
 * its task key identifies it, its parameters hold the task's attributes, and its trigger is built
 * from a TriggerDetail. Calls that name a task by key first find its job by scanning every job the
 * service reports, then act on that job by name. Calls that take a task name pass it straight to
 * the service. No state is kept between calls. Failures inside the service calls are rethrown as
 * SchedulerGenericException (UnableToStopException for stopTask) with the cause's message, while
 * the two status checks rethrow nothing.
 */
package com.selmedor.xl.scheduler.ejb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.selmedor.xl.scheduler.data.TaskDetail;
import com.selmedor.xl.scheduler.data.TriggerDetail;
import com.selmedor.xl.scheduler.exception.SchedulerGenericException;
import com.selmedor.xl.scheduler.exception.UnableToStopException;
import com.selmedor.xl.scheduler.interfaces.SchedulerController;

import oracle.iam.platform.Platform;
import oracle.iam.scheduler.api.SchedulerConstants;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.Trigger;

/**
 * The earlier scheduler API on the scheduler: a task is a job (its key the job's task key, its
 * attributes the job's parameters) whose trigger is made from the trigger detail's frequency.
 */
public class SchedulerControllerBean implements SchedulerController {

    /**
     * Looked up on every call rather than cached, so each method uses whatever SchedulerService
     * the platform returns at that moment.
     */
    private static SchedulerService scheduler() {
        return Platform.getService(SchedulerService.class);
    }

    public void scheduleJob(TaskDetail taskDetail, TriggerDetail triggerDetail) throws SchedulerGenericException {
        // Delegates to insertScheduledTask, so a task without a key gets the next numeric one
        // there.
        insertScheduledTask(taskDetail, triggerDetail, 0);
    }

    /**
     * A new job for the task, under a new task key when it has none, scheduled on the trigger.
     */
    public void insertScheduledTask(TaskDetail taskDetail, TriggerDetail triggerDetail, int type)
        throws SchedulerGenericException {
        try {
            // A task without a key gets one above the highest numeric task key in use: with jobs
            // keyed "3", "7" and "abc" the new key is "8", and with no jobs it is "1".
            if (taskDetail.getTaskKey() == null) {
                long key = 0;
                for (JobDetails job : scheduler().getAllJobDetails()) {
                    try {
                        key = Math.max(key, Long.parseLong(job.getTaskKey()));
                    } catch (NumberFormatException e) {
                        // a job without a numeric task key takes no part in the next key
                    }
                }
                // The key is written into the caller's taskDetail before the job is added, so it
                // stays set even if a later step fails.
                taskDetail.setTaskKey(String.valueOf(key + 1));
            }
            // Class.forName needs the task class to be loadable here; a missing class fails at
            // this point, before anything is added, and is wrapped below.
            JobDetails job = new JobDetails(taskDetail.getTaskName(), Class.forName(taskDetail.getTaskClassName()),
                                            toParameters(taskDetail.getAttributes()));
            job.setTaskKey(taskDetail.getTaskKey());
            job.setTaskClassName(taskDetail.getTaskClassName());
            // With no trigger detail the job is added with no schedule type and, since schedule
            // then returns at once, with no trigger.
            job.setJobScheduleType(triggerDetail == null ? null : triggerDetail.getFrequency());
            // The job must exist before schedule attaches a trigger to it by name.
            scheduler().addJob(job);
            schedule(job.getName(), triggerDetail);
        } catch (Exception e) {
            // Any failure in the steps above is wrapped with its message and kept as the cause.
            throw new SchedulerGenericException(e.getMessage(), e);
        }
    }

    public void updateScheduledTask(TaskDetail taskDetail, TriggerDetail triggerDetail, int type)
        throws SchedulerGenericException {
        try {
            // Fails with "No scheduled task <key>" when no job carries this key; the first catch
            // rethrows that exception unchanged.
            JobDetails job = job(taskDetail.getTaskKey());
            // Null attributes keep the job's parameters; a non-null map replaces them all, so
            // attributes left out of it are dropped.
            if (taskDetail.getAttributes() != null) {
                job.setParams(toParameters(taskDetail.getAttributes()));
            }
            // A null trigger detail leaves both the schedule type and the trigger as they were.
            if (triggerDetail != null) {
                job.setJobScheduleType(triggerDetail.getFrequency());
            }
            scheduler().updateJob(job);
            // The job is updated first. Then the trigger named job name plus JOB_TRIGGER_POSTFIX,
            // the name pauseTrigger also uses, is deleted and a new one scheduled from
            // triggerDetail; a null frequency therefore leaves the job with no trigger.
            if (triggerDetail != null) {
                scheduler().deleteTrigger(job.getName() + SchedulerConstants.JOB_TRIGGER_POSTFIX);
                schedule(job.getName(), triggerDetail);
            }
        } catch (SchedulerGenericException e) {
            throw e;
        } catch (Exception e) {
            throw new SchedulerGenericException(e.getMessage(), e);
        }
    }

    /**
     * Finds the job by key, then deletes it; an unknown key fails before the service is asked to
     * delete anything.
     */
    public void deleteScheduledTask(String taskKey) throws SchedulerGenericException {
        try {
            scheduler().deleteJob(job(taskKey));
        } catch (SchedulerGenericException e) {
            throw e;
        } catch (Exception e) {
            throw new SchedulerGenericException(e.getMessage(), e);
        }
    }

    /**
     * Insert and update both merge: each entry adds a parameter or replaces the one of the same
     * name.
     */
    public void insertTaskAttributes(int taskKey, Map taskAttribute) throws SchedulerGenericException {
        changeAttributes(taskKey, taskAttribute, false);
    }

    public void updateTaskAttributes(int taskKey, Map taskAttribute) throws SchedulerGenericException {
        changeAttributes(taskKey, taskAttribute, false);
    }

    /**
     * Removes the parameters named by the map's keys; values are ignored and names the job lacks
     * are skipped.
     */
    public void deleteTaskAttributes(int taskKey, Map taskAttribute) throws SchedulerGenericException {
        changeAttributes(taskKey, taskAttribute, true);
    }

    public void executeNow(String taskKey) throws SchedulerGenericException {
        try {
            // Runs the job at once by its name, found through the task key.
            scheduler().triggerNow(job(taskKey).getName());
        } catch (SchedulerGenericException e) {
            throw e;
        } catch (Exception e) {
            throw new SchedulerGenericException(e.getMessage(), e);
        }
    }

    /**
     * Shutting down only stops the scheduler, exactly as pause does.
     */
    public void shutdown() throws SchedulerGenericException {
        pause();
    }

    public void pause() throws SchedulerGenericException {
        try {
            scheduler().stop();
        } catch (Exception e) {
            throw new SchedulerGenericException(e.getMessage(), e);
        }
    }

    public boolean isShutdown() throws SchedulerGenericException {
        // True for any status other than 1, so status 2, which isPaused reports, also counts as
        // shut down.
        return scheduler().getStatus() != 1;
    }

    public boolean isPaused() throws SchedulerGenericException {
        return scheduler().getStatus() == 2;
    }

    /**
     * taskName is passed as the job name, unlike the key-based methods that look the job up first.
     */
    public void pauseJob(String taskName) throws SchedulerGenericException {
        try {
            scheduler().pauseJob(taskName);
        } catch (Exception e) {
            throw new SchedulerGenericException(e.getMessage(), e);
        }
    }

    public void pauseTrigger(String taskName) throws SchedulerGenericException {
        try {
            // The trigger name is the task name plus JOB_TRIGGER_POSTFIX.
            scheduler().pauseTrigger(taskName + SchedulerConstants.JOB_TRIGGER_POSTFIX);
        } catch (Exception e) {
            throw new SchedulerGenericException(e.getMessage(), e);
        }
    }

    public void stopTask(String taskName) throws UnableToStopException {
        try {
            scheduler().stopJob(taskName);
        } catch (Exception e) {
            // Failures here are reported as UnableToStopException rather than
            // SchedulerGenericException.
            throw new UnableToStopException(e.getMessage(), e);
        }
    }

    public List getAllScheduledTask() throws SchedulerGenericException {
        try {
            List<TaskDetail> tasks = new ArrayList<TaskDetail>();
            // One TaskDetail per job, in the order the service returns them; the task name is the
            // job name.
            for (JobDetails job : scheduler().getAllJobDetails()) {
                TaskDetail task = new TaskDetail();
                task.setTaskKey(job.getTaskKey());
                task.setTaskName(job.getName());
                // Prefers the loaded task class's name and falls back to the stored class name
                // when no class is held.
                task.setTaskClassName(job.getTaskClass() == null ? job.getTaskClassName() : job.getTaskClass().getName());
                Map attributes = new HashMap();
                // A job without parameters yields an empty attribute map, never null; each value
                // is keyed by its parameter's own name, not by its key in the job's map.
                if (job.getParams() != null) {
                    for (JobParameter param : job.getParams().values()) {
                        attributes.put(param.getName(), param.getValue());
                    }
                }
                task.setAttributes(attributes);
                tasks.add(task);
            }
            return tasks;
        } catch (Exception e) {
            throw new SchedulerGenericException(e.getMessage(), e);
        }
    }

    private static void schedule(String jobName, TriggerDetail triggerDetail) throws Exception {
        // Without a trigger detail or frequency nothing is scheduled and no error is raised.
        if (triggerDetail == null || triggerDetail.getFrequency() == null) {
            return;
        }
        Trigger trigger = SchedulerConstants.getTrigger(jobName, triggerDetail.getStartTime(), null, null, null,
                                                        triggerDetail.getFrequency(), triggerDetail.getInterval());
        // When getTrigger returns no trigger for the frequency, the job stays unscheduled.
        if (trigger != null) {
            scheduler().scheduleJob(jobName, trigger);
        }
    }

    /**
     * Scans every job and returns the first whose task key equals taskKey; a null taskKey never
     * matches, so it always ends in the exception.
     */
    private static JobDetails job(String taskKey) throws Exception {
        for (JobDetails job : scheduler().getAllJobDetails()) {
            if (job.getTaskKey() != null && job.getTaskKey().equals(taskKey)) {
                return job;
            }
        }
        throw new SchedulerGenericException("No scheduled task " + taskKey);
    }

    private static void changeAttributes(int taskKey, Map taskAttribute, boolean delete)
        throws SchedulerGenericException {
        try {
            // The int key is turned to text, so it only finds jobs whose key is its plain decimal
            // form: 7 matches "7" but not "007".
            JobDetails job = job(String.valueOf(taskKey));
            // A job without parameters starts from an empty map; otherwise the map getParams
            // returns is changed and then set back.
            HashMap<String, JobParameter> params = job.getParams() == null ? new HashMap<String, JobParameter>()
                                                                          : job.getParams();
            for (Iterator it = taskAttribute.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                if (delete) {
                    params.remove(entry.getKey());
                } else {
                    // Each entry goes through toParameters on its own, so its name and value get
                    // the same conversion as in insertScheduledTask.
                    params.putAll(toParameters(java.util.Collections.singletonMap(entry.getKey(), entry.getValue())));
                }
            }
            job.setParams(params);
            scheduler().updateJob(job);
        } catch (SchedulerGenericException e) {
            throw e;
        } catch (Exception e) {
            throw new SchedulerGenericException(e.getMessage(), e);
        }
    }

    /**
     * Builds one JobParameter per entry, named by String.valueOf of the key (5 becomes "5", a null
     * key "null"); a null map gives an empty one. A value that is not Serializable makes the cast
     * throw ClassCastException, which callers wrap, and two keys with the same text leave only one
     * parameter.
     */
    private static HashMap<String, JobParameter> toParameters(Map attributes) {
        HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
        if (attributes != null) {
            for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                JobParameter param = new JobParameter();
                param.setName(String.valueOf(entry.getKey()));
                param.setValue((Serializable) entry.getValue());
                params.put(param.getName(), param);
            }
        }
        return params;
    }
}
