/*
 * Serves the scheduled-task API from the platform's SchedulerService: the jobs hold the data, and
 * the tsk and tsa tables are rebuilt from them by mirrorJobs. Each read method mirrors first and
 * then queries the tables. Each change to an existing task fetches its job through getJob, which
 * also mirrors, then changes the JobDetails or its parameter map and sends it to the scheduler.
 * After every successful change mirrorJobs runs again, so later reads match the scheduler and the
 * keys that are returned can be read back by name. The scheduler knows tasks and parameters only
 * by name; the tsk and tsa keys exist only in the mirror tables.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.DuplicateScheduleTaskAttributeException;
import Thor.API.Exceptions.DuplicateScheduleTaskException;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAttributeMissingException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcNoSuchTaskAttributeException;
import Thor.API.Exceptions.tcScheduledTaskNotFoundException;
import Thor.API.Operations.tcSchedulerOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.Platform;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;

/**
 * The scheduled tasks of the legacy API are the jobs of the program's scheduler, a task's
 * attributes the job's parameters. The tasks and attributes keep their keys in the tables tsk and
 * tsa, which mirror the jobs (name, task class, whether the job is disabled, its status) and their
 * parameters (name, value) each time they are read; a change goes to the job.
 */
public class tcSchedulerOperationsBean extends tcBaseOperationsBean implements tcSchedulerOperationsIntf {

    /**
     * "where 1=1" lets where() append its conditions, each beginning with " and ", even when the
     * filter adds none.
     */
    private static final String TSK_QUERY = "select tsk.tsk_key, tsk.tsk_name, tsk.tsk_class_name, tsk.tsk_disable,"
            + " tsk.tsk_status from tsk tsk where 1=1";

    /**
     * tsa is joined to tsk so that each attribute row carries its task's name; the listings sort
     * by that name.
     */
    private static final String TSA_QUERY = "select tsa.tsa_key, tsa.tsk_key, tsk.tsk_name, tsa.tsa_name, tsa.tsa_value"
            + " from tsa tsa, tsk tsk where tsa.tsk_key=tsk.tsk_key";

    public tcSchedulerOperationsBean() {
    }

    /**
     * The service is looked up on every call rather than kept in a field, and every scheduler call
     * in this class goes through here.
     */
    private SchedulerService getScheduler() {
        return Platform.getService(SchedulerService.class);
    }

    // ------------------------------------------------------------------ reads

    public tcResultSet findScheduleTasks(Map filter) throws tcAPIException {
        // Mirroring first makes the rows match the scheduler's current jobs, so a job removed from
        // the scheduler drops out of the listing.
        mirrorJobs();
        List<Object> moParams = new ArrayList<Object>();
        return resultSet(query(TSK_QUERY + where(filter, moParams, "tsk") + " order by tsk.tsk_name", moParams.toArray()));
    }

    public tcResultSet findScheduleTaskAttributes(Map filter) throws tcAPIException {
        mirrorJobs();
        List<Object> moParams = new ArrayList<Object>();
        // Both aliases are passed to where() because the query joins tsa with tsk.
        return resultSet(query(TSA_QUERY + where(filter, moParams, "tsa", "tsk") + " order by tsk.tsk_name, tsa.tsa_name",
                moParams.toArray()));
    }

    public tcResultSet getScheduleTaskAttributes(long scheduleTaskKey) throws tcAPIException, tcScheduledTaskNotFoundException {
        // Called only for its checks: it mirrors and throws tcScheduledTaskNotFoundException when
        // the key has no tsk row or the scheduler has no job of that name.
        getJob(scheduleTaskKey);
        return resultSet(query(TSA_QUERY + " and tsa.tsk_key=? order by tsa.tsa_name", scheduleTaskKey));
    }

    /**
     * The tasks whose class matches the filter ("Task Scheduler.Class Name", tsk_class_name...),
     * with only the given columns.
     */
    public tcResultSet findScheduleTaskClassesFiltered(Map filter, String[] columns)
            throws tcAPIException, tcInvalidAttributeException {
        mirrorJobs();
        String msSelect;
        // A column refused by selectList is reported as tcInvalidAttributeException, the exception
        // this method declares for a bad column.
        try {
            msSelect = selectList(columns, "tsk");
        } catch (tcAPIException e) {
            throw new tcInvalidAttributeException(e.getMessage());
        }
        // The query reads from tsk alone, so every requested code must also map to a tsk_ column;
        // a null array skips this check.
        if (columns != null) {
            for (String msCode : columns) {
                if (!column(msCode).toLowerCase().startsWith("tsk_")) {
                    throw new tcInvalidAttributeException("Invalid column: " + msCode);
                }
            }
        }
        List<Object> moParams = new ArrayList<Object>();
        String msWhere;
        // Filter errors are turned into tcInvalidAttributeException in the same way as the column
        // errors above.
        try {
            msWhere = where(filter, moParams, "tsk");
        } catch (tcAPIException e) {
            throw new tcInvalidAttributeException(e.getMessage());
        }
        // distinct keeps one row for each combination of the chosen columns: asking only for the
        // class name lists each class once, even when several tasks use it.
        return resultSet(query("select distinct " + msSelect + " from tsk tsk where 1=1" + msWhere, moParams.toArray()));
    }

    // ------------------------------------------------------------------ changes

    /**
     * Creates a job from its name ("Task Scheduler.Name") and task class ("Task Scheduler.Class
     * Name"); other keys are its parameters.
     */
    public long createScheduleTask(Map attributes)
            throws tcAPIException, tcAttributeMissingException, DuplicateScheduleTaskException, tcInvalidAttributeException {
        String msName = null;
        String msClass = null;
        HashMap<String, JobParameter> mhParams = new HashMap<String, JobParameter>();
        // Each key is mapped through column(): the name and class are taken out, any other tsk_
        // column is refused, and every remaining key becomes a job parameter under the caller's
        // own spelling.
        for (Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
            Map.Entry moEntry = (Map.Entry) i.next();
            String msKey = String.valueOf(moEntry.getKey());
            String msValue = moEntry.getValue() == null ? null : String.valueOf(moEntry.getValue());
            String msColumn = column(msKey).toLowerCase();
            if (msColumn.equals("tsk_name")) {
                msName = msValue;
            } else if (msColumn.equals("tsk_class_name")) {
                msClass = msValue;
            } else if (msColumn.startsWith("tsk_")) {
                throw new tcInvalidAttributeException("Invalid attribute: " + msKey);
            } else {
                mhParams.put(msKey, parameter(msKey, msValue));
            }
        }
        // The name and class are checked only after the loop, so a map that also has a refused
        // tsk_ key fails on that key first.
        if (msName == null || msName.trim().equals("")) {
            throw new tcAttributeMissingException("Task Scheduler.Name");
        }
        if (msClass == null || msClass.trim().equals("")) {
            throw new tcAttributeMissingException("Task Scheduler.Class Name");
        }
        try {
            // A job with the same name is a duplicate and is rethrown unchanged; any other failure
            // from the scheduler becomes a tcAPIException.
            if (getScheduler().getJobDetail(msName) != null) {
                throw new DuplicateScheduleTaskException("Scheduled task exists: " + msName);
            }
            JobDetails moJob = new JobDetails();
            moJob.setName(msName);
            moJob.setTaskClassName(msClass);
            moJob.setParams(mhParams);
            getScheduler().addJob(moJob);
        } catch (DuplicateScheduleTaskException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("createScheduleTask", e);
        }
        // The new job has no tsk row until the mirror runs; its tsk_key is then read back by the
        // job's name.
        mirrorJobs();
        return Long.parseLong(value("select tsk_key from tsk where tsk_name=?", msName));
    }

    /**
     * Changes a task: its class ("Task Scheduler.Class Name") or whether it is disabled
     * (tsk_disable "1" pauses the job, "0" resumes it).
     */
    public void updateScheduleTask(long scheduleTaskKey, Map attributes)
            throws tcAPIException, tcScheduledTaskNotFoundException, tcInvalidAttributeException, tcAttributeMissingException {
        // The job is fetched before the map is checked, so an unknown task key is reported even
        // when the map is empty.
        JobDetails moJob = getJob(scheduleTaskKey);
        if (attributes == null || attributes.isEmpty()) {
            throw new tcAttributeMissingException("No attributes given");
        }
        try {
            boolean mbChanged = false;
            // After columnValues maps the keys, only the class name and tsk_disable are accepted,
            // and any other column stops the loop with tcInvalidAttributeException.
            for (Iterator<Map.Entry<String, String>> i = columnValues(attributes).entrySet().iterator(); i.hasNext();) {
                Map.Entry<String, String> moEntry = i.next();
                if (moEntry.getKey().equals("tsk_class_name")) {
                    moJob.setTaskClassName(moEntry.getValue());
                    // The Class object is cleared along with the class name, so the job is sent
                    // with the new name and no class object.
                    moJob.setTaskClass((Class) null);
                    mbChanged = true;
                } else if (moEntry.getKey().equals("tsk_disable")) {
                    // The task is disabled only by "1" or by "true" in any case; any other value,
                    // "0", "false" or null included, resumes the job.
                    boolean mbDisable = "1".equals(moEntry.getValue()) || "true".equalsIgnoreCase(moEntry.getValue());
                    if (mbDisable) {
                        // Pausing or resuming takes effect here at once, before updateJob, and is
                        // not reversed if a later entry in the map is refused.
                        getScheduler().pauseJob(moJob.getName());
                    } else {
                        getScheduler().resumeJob(moJob.getName());
                    }
                    // the job keeps whether it is enabled, which the mirror reads as tsk_disable
                    moJob.setTaskStatus(!mbDisable);
                    mbChanged = true;
                } else {
                    throw new tcInvalidAttributeException("Invalid attribute: " + moEntry.getKey());
                }
            }
            // updateJob runs once, after all entries, and only if one of them changed the job.
            if (mbChanged) {
                getScheduler().updateJob(moJob);
            }
        } catch (tcInvalidAttributeException e) {
            throw e;
        } catch (Exception e) {
            throw apiException("updateScheduleTask", e);
        }
        // Runs only after the update succeeded, so tsk_class_name, tsk_disable and tsk_status show
        // the job as changed.
        mirrorJobs();
    }

    /**
     * Sets the attribute's value ("Task Scheduler.Task Attributes.Value", tsa_value) on the job.
     */
    public void updateScheduleTaskAttribute(long scheduleTaskKey, long taskAttributeKey, Map attributes)
            throws tcAPIException, tcScheduledTaskNotFoundException, tcNoSuchTaskAttributeException {
        JobDetails moJob = getJob(scheduleTaskKey);
        // The attribute key must belong to this task: the key of another task's attribute finds no
        // row and raises tcNoSuchTaskAttributeException.
        String msName = value("select tsa_name from tsa where tsa_key=? and tsk_key=?", taskAttributeKey, scheduleTaskKey);
        if (msName == null) {
            throw new tcNoSuchTaskAttributeException("Task " + scheduleTaskKey + " has no attribute " + taskAttributeKey);
        }
        String msValue = null;
        boolean mbGiven = false;
        // columns() maps each of the caller's keys to a column; only keys that map to tsa_value
        // are used, and all the others are passed over.
        Map<String, String> mhColumns = columns(attributes.keySet());
        for (Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
            Map.Entry moEntry = (Map.Entry) i.next();
            if ("tsa_value".equalsIgnoreCase(mhColumns.get(String.valueOf(moEntry.getKey())))) {
                msValue = moEntry.getValue() == null ? null : String.valueOf(moEntry.getValue());
                mbGiven = true;
            }
        }
        // A value given as null still counts and sets the parameter's value to null; only a map
        // without a value key is refused.
        if (!mbGiven) {
            throw new tcAPIException("No attribute value given");
        }
        try {
            HashMap<String, JobParameter> mhParams = moJob.getParams() == null ? new HashMap<String, JobParameter>()
                    : moJob.getParams();
            // If the job has no parameter of that name one is added; otherwise the existing
            // parameter's value is replaced.
            JobParameter moParam = mhParams.get(msName);
            if (moParam == null) {
                mhParams.put(msName, parameter(msName, msValue));
            } else {
                moParam.setValue(msValue);
            }
            moJob.setParams(mhParams);
            getScheduler().updateJob(moJob);
        } catch (Exception e) {
            throw apiException("updateScheduleTaskAttribute", e);
        }
        mirrorJobs();
    }

    /**
     * Adds a parameter ("Task Scheduler.Task Attributes.Name" and ".Value") to the job.
     */
    public long addScheduleTaskAttribute(long scheduleTaskKey, Map attributes)
            throws tcAPIException, tcInvalidAttributeException, DuplicateScheduleTaskAttributeException {
        JobDetails moJob;
        try {
            // A missing task is reported as a tcAPIException with the same message, since this
            // method does not declare the not-found exception.
            moJob = getJob(scheduleTaskKey);
        } catch (tcScheduledTaskNotFoundException e) {
            throw new tcAPIException(e.isMessage);
        }
        Map<String, String> mhValues = columnValues(attributes);
        String msName = mhValues.get("tsa_name");
        if (msName == null || msName.trim().equals("")) {
            throw new tcInvalidAttributeException("Task attribute name not given");
        }
        // Only a name and a value may be given; any other column is refused before the job is
        // changed.
        for (String msColumn : mhValues.keySet()) {
            if (!msColumn.equals("tsa_name") && !msColumn.equals("tsa_value")) {
                throw new tcInvalidAttributeException("Invalid attribute: " + msColumn);
            }
        }
        HashMap<String, JobParameter> mhParams = moJob.getParams() == null ? new HashMap<String, JobParameter>()
                : moJob.getParams();
        // Duplicates are judged against the job's own parameter names, matched exactly, not
        // against the tsa rows.
        if (mhParams.containsKey(msName)) {
            throw new DuplicateScheduleTaskAttributeException("Task " + scheduleTaskKey + " has the attribute " + msName);
        }
        mhParams.put(msName, parameter(msName, mhValues.get("tsa_value")));
        moJob.setParams(mhParams);
        try {
            getScheduler().updateJob(moJob);
        } catch (Exception e) {
            throw apiException("addScheduleTaskAttribute", e);
        }
        mirrorJobs();
        // The new parameter has a tsa row only after the mirror runs; its tsa_key is then read
        // back by task key and name.
        return Long.parseLong(value("select tsa_key from tsa where tsk_key=? and tsa_name=?", scheduleTaskKey, msName));
    }

    public void deleteScheduleTaskAttribute(long taskAttributeKey) throws tcAPIException, tcNoSuchTaskAttributeException {
        // The attribute's name and task key are read from tsa as it stands, before this method
        // mirrors anything.
        tcDataSet moAttribute = query("select tsa.tsa_name, tsk.tsk_key from tsa tsa, tsk tsk where tsa.tsk_key=tsk.tsk_key"
                + " and tsa.tsa_key=?", taskAttributeKey);
        if (moAttribute.getRowCount() == 0) {
            throw new tcNoSuchTaskAttributeException("Task attribute not found: " + taskAttributeKey);
        }
        try {
            // getJob mirrors again; every failure in this block, including a task that is no
            // longer found, becomes a tcAPIException.
            JobDetails moJob = getJob(moAttribute.getLong("tsk_key"));
            if (moJob.getParams() != null) {
                // The parameter is removed by name before updateJob; a job with no parameter map
                // is sent back unchanged.
                moJob.getParams().remove(moAttribute.getString("tsa_name"));
            }
            getScheduler().updateJob(moJob);
        } catch (Exception e) {
            throw apiException("deleteScheduleTaskAttribute", e);
        }
        mirrorJobs();
    }

    public void deleteScheduleTask(long scheduleTaskKey) throws tcAPIException, tcScheduledTaskNotFoundException {
        // After deleteJob, the mirror removes the task's tsk row and its tsa rows, because the job
        // is no longer in the scheduler.
        JobDetails moJob = getJob(scheduleTaskKey);
        try {
            getScheduler().deleteJob(moJob);
        } catch (Exception e) {
            throw apiException("deleteScheduleTask", e);
        }
        mirrorJobs();
    }

    // ------------------------------------------------------------------ the mirror

    private JobDetails getJob(long plTaskKey) throws tcScheduledTaskNotFoundException, tcAPIException {
        // Mirroring first means a job that was just added resolves and a job that is gone fails;
        // the key becomes a name through tsk, and the job is fetched by that name.
        mirrorJobs();
        String msName = value("select tsk_name from tsk where tsk_key=?", plTaskKey);
        JobDetails moJob = null;
        try {
            // A key with no tsk row and a name with no job both end in
            // tcScheduledTaskNotFoundException; only an error raised by the scheduler becomes a
            // tcAPIException.
            moJob = msName == null ? null : getScheduler().getJobDetail(msName);
        } catch (Exception e) {
            throw apiException("getJob", e);
        }
        if (moJob == null) {
            throw new tcScheduledTaskNotFoundException("Scheduled task not found: " + plTaskKey);
        }
        return moJob;
    }

    /**
     * Used by create, update and add, so every new parameter gets both its name and its value.
     */
    private static JobParameter parameter(String psName, String psValue) {
        JobParameter moParam = new JobParameter();
        moParam.setName(psName);
        moParam.setValue(psValue);
        return moParam;
    }

    /**
     * Brings tsk and tsa in line with the scheduler's jobs: a row for each job and parameter,
     * none for those that are gone.
     */
    private void mirrorJobs() throws tcAPIException {
        JobDetails[] maoJobs;
        try {
            // A failure to list the jobs stops the mirror with a tcAPIException, while a failure
            // to read one job's status below only stores a null status.
            maoJobs = getScheduler().getAllJobDetails();
        } catch (Exception e) {
            throw apiException("mirrorJobs", e);
        }
        // Collects the name of every job seen, used at the end to find the tsk rows of jobs that
        // no longer exist.
        List<String> moNames = new ArrayList<String>();
        for (JobDetails moJob : maoJobs) {
            moNames.add(moJob.getName());
            String msStatus;
            try {
                // The status is stored as the string form of what the scheduler returns.
                msStatus = String.valueOf(getScheduler().getStatusOfJob(moJob.getName()));
            } catch (Exception e) {
                msStatus = null;
            }
            // Tasks are matched by name, so a job keeps its tsk_key from one mirror to the next; a
            // new job's key comes from tsk_seq and is read back so that its parameters can be
            // attached to it.
            String msKey = value("select tsk_key from tsk where tsk_name=?", moJob.getName());
            if (msKey == null) {
                // tsk_disable stores the opposite of the job's task status, which
                // updateScheduleTask sets to false when it pauses a job.
                update("insert into tsk (tsk_key, tsk_name, tsk_class_name, tsk_disable, tsk_status) values"
                        + " (tsk_seq.nextval, ?, ?, ?, ?)", moJob.getName(), moJob.getTaskClassName(),
                        flag(!moJob.isTaskStatus()), msStatus);
                msKey = value("select tsk_key from tsk where tsk_name=?", moJob.getName());
            } else {
                update("update tsk set tsk_class_name=?, tsk_disable=?, tsk_status=? where tsk_key=?",
                        moJob.getTaskClassName(), flag(!moJob.isTaskStatus()), msStatus, msKey);
            }
            List<String> moParams = new ArrayList<String>();
            if (moJob.getParams() != null) {
                for (JobParameter moParam : moJob.getParams().values()) {
                    moParams.add(moParam.getName());
                    String msValue = moParam.getValue() == null ? null : String.valueOf(moParam.getValue());
                    // A parameter's row is updated in place when a tsa row of that name exists and
                    // is inserted only when the update touched no rows, so existing tsa_key values
                    // are kept.
                    if (update("update tsa set tsa_value=? where tsk_key=? and tsa_name=?", msValue, msKey,
                            moParam.getName()) == 0) {
                        update("insert into tsa (tsa_key, tsk_key, tsa_name, tsa_value) values (tsa_seq.nextval, ?, ?, ?)",
                                msKey, moParam.getName(), msValue);
                    }
                }
            }
            // tsa rows whose names are no longer among the job's parameters are deleted.
            for (String msName : values("select tsa_name from tsa where tsk_key=?", msKey)) {
                if (!moParams.contains(msName)) {
                    update("delete from tsa where tsk_key=? and tsa_name=?", msKey, msName);
                }
            }
        }
        // Each tsk row whose name was not among the jobs is removed with its tsa rows; the tsa
        // rows go first, because they are found through the task's name in tsk.
        for (String msName : values("select tsk_name from tsk")) {
            if (!moNames.contains(msName)) {
                update("delete from tsa where tsk_key in (select tsk_key from tsk where tsk_name=?)", msName);
                update("delete from tsk where tsk_name=?", msName);
            }
        }
    }
}
