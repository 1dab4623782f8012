/*
 * Runs the program's scheduled jobs on Quartz with a JDBC job store, and keeps task definitions
 * and run history in plain SQL tables. Each service call reaches Quartz through the lazily built
 * static quartz(), so every instance of this service shares one scheduler; a job's JobDetails sits
 * in the Quartz job data map under JOB_DETAILS next to FAIL_COUNT, and readJob takes it back out.
 * A Quartz run enters TaskJob.execute, which registers the task in the static RUNNING map seen by
 * stopJob, deleteJob and getStatusOfJob, invokes the task method reflectively, then writes back a
 * changed fail count. Task definitions are merged by allScheduledTasks from metadata documents
 * cached once in shippedTasks and SCHEDULED_TASK rows read on each call, rows winning on equal
 * names. Updating or deleting a job needs the JobDetails read earlier, since checkNotStale
 * compares its last-modify date with the stored one.
 */
package oracle.iam.scheduler.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import oracle.iam.identity.utils.IdentityStore;
import oracle.iam.platform.Platform;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.Context;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.StaleDataException;
import oracle.iam.platform.pluginframework.MetadataDocuments;
import oracle.iam.scheduler.api.SchedulerConstants;
import oracle.iam.scheduler.api.SchedulerLogger;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.exception.CreateScheduleTaskDefinitionException;
import oracle.iam.scheduler.exception.DeleteScheduleTaskDefinitionException;
import oracle.iam.scheduler.exception.IncorrectScheduleTaskDefinationException;
import oracle.iam.scheduler.exception.JobParameterNotFoundException;
import oracle.iam.scheduler.exception.LastModifyDateNotSetException;
import oracle.iam.scheduler.exception.NoJobHistoryFoundException;
import oracle.iam.scheduler.exception.ParameterValueTypeNotSupportedException;
import oracle.iam.scheduler.exception.RequiredParameterNotSetException;
import oracle.iam.scheduler.exception.SchedulerException;
import oracle.iam.scheduler.exception.SchedulerJobNotDeletableException;
import oracle.iam.scheduler.exception.UpdateScheduleTaskDefinitionException;
import oracle.iam.scheduler.jaxb.BooleanParam;
import oracle.iam.scheduler.jaxb.ItResParam;
import oracle.iam.scheduler.jaxb.NumberParam;
import oracle.iam.scheduler.jaxb.ObjectFactory;
import oracle.iam.scheduler.jaxb.Parameters;
import oracle.iam.scheduler.jaxb.ScheduledTasks;
import oracle.iam.scheduler.jaxb.StringParam;
import oracle.iam.scheduler.jaxb.Task;
import oracle.iam.scheduler.vo.CronTrigger;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobHistory;
import oracle.iam.scheduler.vo.JobHistoryParam;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.NowTrigger;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.StoppableTask;
import oracle.iam.scheduler.vo.Trigger;

import org.quartz.CronScheduleBuilder;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.InterruptableJob;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.jdbcjobstore.JobStoreTX;
import org.quartz.impl.jdbcjobstore.StdJDBCDelegate;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.utils.ConnectionProvider;
import org.w3c.dom.Document;

/**
 * The scheduler. Jobs (their JobDetails, kept whole) and their triggers are kept in the program's
 * database by the Quartz scheduler, which also does the timing; a job's run creates its task
 * class and calls its method (executeJob) with the job's parameters. Task definitions are those
 * created through this service (table SCHEDULED_TASK) and those of the scheduledTasks metadata
 * documents; the runs' history is in JOB_HISTORY, kept by the tasks through
 * SchedulerServiceInternal.
 * <p>
 * Status of the scheduler (getStatus): 0 shut down, 1 started, 2 stopped. Status of a job
 * (getStatusOfJob): 5 while it runs, else that of its last run (2 successful, 6 failed, 7
 * stopped), 0 when it never ran.
 */
public class SchedulerServiceImpl implements SchedulerService {

	/** The name the job store keeps the scheduler's rows under. */
	public static final String SCHEDULER_NAME = "OIMScheduler";
	/**
	 * Every job and trigger key uses Quartz's default group, so a name alone identifies a job or
	 * trigger here, and getAllJobs lists only this group.
	 */
	static final String GROUP = Scheduler.DEFAULT_GROUP;
	/**
	 * Key under which toQuartz puts the whole JobDetails into the Quartz job data map, and from
	 * which readJob and TaskJob read it back.
	 */
	static final String JOB_DETAILS = "jobDetails";
	/**
	 * Key of the count of failed runs in a row, kept next to the job; countRun adds one per failed
	 * run and resets it to 0 after a successful one.
	 */
	static final String FAIL_COUNT = "failCount";

	static final int STATUS_SHUTDOWN = 0;
	static final int STATUS_STARTED = 1;
	static final int STATUS_STOPPED = 2;
	static final int JOB_STATUS_RUNNING = 5;
	/**
	 * JOB_HISTORY status is read as text, so the running and stopped codes are also kept as
	 * strings for the SQL binds; getStatusOfJob parses them back with Integer.parseInt.
	 */
	static final String HISTORY_RUNNING = "5";
	static final String HISTORY_STOPPED = "7";

	/**
	 * Shared by all instances of the service; only quartz() and shutdown() assign it, both
	 * synchronized on the class.
	 */
	private static Scheduler quartz;
	/**
	 * Definitions from the metadata documents, null until allScheduledTasks first reads them under
	 * the class lock, and not reread afterwards.
	 */
	private static Map<String, ScheduledTask> shippedTasks;
	/** The tasks running in this process, by job name. */
	private static final Map<String, Object> RUNNING = new ConcurrentHashMap<String, Object>();

	/**
	 * Column order of every history query; readHistory reads the result by position 1 to 9, so the
	 * two must change together.
	 */
	private static final String HISTORY_COLUMNS = "ID, JOB_NAME, INFOTYPE, JOB_START_TIME, JOB_END_TIME, STATUS, CUSTOM_STATUS, ERROR_DATA, JOB_PARAMS";

	/**
	 * The Quartz scheduler, created on first use; it keeps its jobs in the program's database.
	 */
	static synchronized Scheduler quartz() throws SchedulerException {
		try {
			// A scheduler that was shut down is replaced by a new one, so a call after shutdown()
			// builds a fresh instance instead of failing.
			if (quartz == null || quartz.isShutdown()) {
				boolean clustered = SchedulerConstants.isClustered();
				Properties p = new Properties();
				p.setProperty("org.quartz.scheduler.instanceName", SCHEDULER_NAME);
				// In a cluster Quartz generates a distinct instance id per node; a single node
				// uses one fixed id.
				p.setProperty("org.quartz.scheduler.instanceId", clustered ? "AUTO" : "NON_CLUSTERED");
				p.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
				// Daemon threads, here and for the pool below, keep the scheduler from holding the
				// JVM open when the program stops.
				p.setProperty("org.quartz.scheduler.makeSchedulerThreadDaemon", "true");
				// At most five jobs run at once in this process; further due triggers wait for a
				// free pool thread.
				p.setProperty("org.quartz.threadPool.threadCount", "5");
				p.setProperty("org.quartz.threadPool.makeThreadsDaemons", "true");
				p.setProperty("org.quartz.jobStore.class", JobStoreTX.class.getName());
				p.setProperty("org.quartz.jobStore.driverDelegateClass", StdJDBCDelegate.class.getName());
				// With clustering on, the nodes sharing these tables coordinate through the job
				// store so that each firing runs on one node.
				p.setProperty("org.quartz.jobStore.isClustered", String.valueOf(clustered));
				p.setProperty("org.quartz.jobStore.dataSource", "operationsDB");
				// Quartz creates this provider from its class name with the no-argument
				// constructor, so the job store gets its connections from
				// OperationsDBConnectionProvider below.
				p.setProperty("org.quartz.dataSource.operationsDB.connectionProvider.class",
						OperationsDBConnectionProvider.class.getName());
				// The new scheduler is in standby until start() is called, so no trigger fires
				// before that.
				quartz = new StdSchedulerFactory(p).getScheduler();
			}
			return quartz;
		} catch (org.quartz.SchedulerException e) {
			// Quartz's exception is wrapped in the service's SchedulerException with the same
			// message and the original as cause, as in every Quartz call of this class.
			throw new SchedulerException(e.getMessage(), e);
		}
	}

	/**
	 * Shuts the Quartz scheduler down when the program stops.
	 */
	public static synchronized void shutdown() {
		try {
			if (quartz != null && !quartz.isShutdown()) {
				// False: running jobs are not waited for; their pool threads are daemons.
				quartz.shutdown(false);
			}
		} catch (org.quartz.SchedulerException e) {
			SchedulerLogger.LOGGER.log(Level.WARNING, e.getMessage(), e);
		}
		// Cleared even when the shutdown failed, so the next quartz() call builds a new scheduler.
		quartz = null;
	}

	// ---------------------------------------------------------------- scheduler

	public void start() throws SchedulerException {
		try {
			// Quartz's start also leaves standby, so start() works after stop() as well as the
			// first time.
			quartz().start();
			for (JobDetails job : getAllJobDetails()) {
				// The schedule type is compared ignoring case, and such jobs fire once on every
				// call of start(), so a stop followed by a start fires them again.
				if (SchedulerConstants.JOB_SCHEDULE_TYPE_ONCE_ON_STARTUP.equalsIgnoreCase(job.getJobScheduleType())) {
					triggerNow(job.getName());
				}
			}
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e.getMessage(), e);
		}
	}

	public void stop() throws SchedulerException {
		try {
			// Standby stops triggers from firing but keeps jobs and triggers stored; start()
			// resumes them.
			quartz().standby();
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e.getMessage(), e);
		}
	}

	public int getStatus() {
		try {
			Scheduler s = quartz();
			// quartz() has just replaced any shut-down scheduler with a new one in standby, so
			// after shutdown() this call reports STATUS_STOPPED.
			if (s.isShutdown()) {
				return STATUS_SHUTDOWN;
			}
			return s.isInStandbyMode() ? STATUS_STOPPED : STATUS_STARTED;
		} catch (Exception e) {
			SchedulerLogger.LOGGER.log(Level.WARNING, e.getMessage(), e);
			// Any failure, including one while building the scheduler, is reported as shut down.
			return STATUS_SHUTDOWN;
		}
	}

	/**
	 * The runs still marked running (that no process runs any more once the scheduler stopped)
	 * are marked stopped.
	 */
	public void resetRunningJobStatus() throws SchedulerException {
		// Sets every row still at status 5, of whatever job, to 7 with this process's current time
		// as end time; the update count is not used.
		update("update JOB_HISTORY set STATUS = ?, JOB_END_TIME = ? where STATUS = ?", HISTORY_STOPPED,
				new java.sql.Timestamp(System.currentTimeMillis()), HISTORY_RUNNING);
	}

	// ---------------------------------------------------------------- jobs

	public void addJob(JobDetails jobDetails) throws SchedulerException, RequiredParameterNotSetException,
			ParameterValueTypeNotSupportedException, IncorrectScheduleTaskDefinationException {
		// storeJob overwrites a job of the same name, so this check is what keeps addJob from
		// replacing an existing job.
		if (null != readJob(jobDetails.getName())) {
			throw new SchedulerException("Job " + jobDetails.getName() + " already exists");
		}
		// A new job starts with no failed runs.
		storeJob(jobDetails, 0);
	}

	public void updateJob(JobDetails jobDetails) throws SchedulerException, RequiredParameterNotSetException,
			ParameterValueTypeNotSupportedException, IncorrectScheduleTaskDefinationException,
			StaleDataException, LastModifyDateNotSetException {
		// The caller must pass the JobDetails as it was read, with its last-modify date; storeJob
		// then stamps the passed object with a new date.
		checkNotStale(jobDetails);
		// An update resets the count of failed runs to 0.
		storeJob(jobDetails, 0);
	}

	public void deleteJob(JobDetails jobDetails) throws SchedulerException, LastModifyDateNotSetException,
			StaleDataException, SchedulerJobNotDeletableException {
		checkNotStale(jobDetails);
		// RUNNING holds only runs of this process, so a run on another node does not block the
		// delete.
		if (RUNNING.containsKey(jobDetails.getName())) {
			throw new SchedulerJobNotDeletableException("Job " + jobDetails.getName() + " is running");
		}
		try {
			// Quartz's deleteJob also removes all triggers of the job.
			quartz().deleteJob(jobKey(jobDetails.getName()));
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e.getMessage(), e);
		}
	}

	public JobDetails getJobDetail(String jobName) throws SchedulerException {
		return readJob(jobName);
	}

	public JobDetails[] getAllJobDetails() throws SchedulerException {
		List<JobDetails> jobs = new ArrayList<JobDetails>();
		// Names come sorted from getAllJobs and each job is then read on its own, so a job deleted
		// in between is skipped by the null check.
		for (String name : getAllJobs()) {
			JobDetails job = readJob(name);
			if (job != null) {
				jobs.add(job);
			}
		}
		return jobs.toArray(new JobDetails[jobs.size()]);
	}

	public String[] getAllJobs() throws SchedulerException {
		try {
			List<String> names = new ArrayList<String>();
			// Only jobs of the default group are listed.
			for (JobKey key : quartz().getJobKeys(GroupMatcher.jobGroupEquals(GROUP))) {
				names.add(key.getName());
			}
			// Sorted by String's natural, case-sensitive order.
			java.util.Collections.sort(names);
			return names.toArray(new String[names.size()]);
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e.getMessage(), e);
		}
	}

	public JobDetails[] getJobDetails(String jobNamePattern) throws SchedulerException {
		List<JobDetails> jobs = new ArrayList<JobDetails>();
		for (JobDetails job : getAllJobDetails()) {
			if (matches(job.getName(), jobNamePattern)) {
				jobs.add(job);
			}
		}
		return jobs.toArray(new JobDetails[jobs.size()]);
	}

	public JobDetails[] getJobsOfSchedulerTask(String taskName) throws SchedulerException {
		List<JobDetails> jobs = new ArrayList<JobDetails>();
		for (JobDetails job : getAllJobDetails()) {
			// A null task name matches no job, not the jobs without a task name.
			if (taskName != null && taskName.equals(job.getTaskName())) {
				jobs.add(job);
			}
		}
		// No match gives null rather than an empty array; getJobs and deleteScheduledTask turn
		// that into an empty array.
		return jobs.isEmpty() ? null : jobs.toArray(new JobDetails[jobs.size()]);
	}

	public String[] getJobs(String taskName) throws SchedulerException {
		JobDetails[] jobs = getJobsOfSchedulerTask(taskName);
		String[] names = new String[jobs == null ? 0 : jobs.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = jobs[i].getName();
		}
		return names;
	}

	/**
	 * The jobs that meet the criteria, by name. A criterion compares a job attribute (the
	 * SchedulerConstants names JOB_NAME, JOB_SCHEDULE_TASKNAME, JOB_SCHEDULE_TYPE) with a value;
	 * criteria combine with AND, OR and NOT.
	 */
	public HashMap searchJobs(SearchCriteria searchCriteria) throws SchedulerException {
		// Keyed by job name, so each job appears once; null criteria select every job.
		HashMap<String, JobDetails> found = new HashMap<String, JobDetails>();
		for (JobDetails job : getAllJobDetails()) {
			if (searchCriteria == null || meets(job, searchCriteria)) {
				found.put(job.getName(), job);
			}
		}
		return found;
	}

	public int getStatusOfJob(String jobName) throws SchedulerException {
		// A run of this process counts as running even before it writes a history row; a run on
		// another node shows only through its newest history row.
		if (RUNNING.containsKey(jobName)) {
			return JOB_STATUS_RUNNING;
		}
		try {
			// The newest row is the first of getHistoryOfJob, ordered by ID descending; a STATUS
			// that is not a whole number throws NumberFormatException.
			return Integer.parseInt(getLastHistoryOfJob(jobName).getStatus());
		} catch (NoJobHistoryFoundException e) {
			return 0;
		}
	}

	public void pauseJob(String jobName) throws SchedulerException {
		try {
			// Pausing a job pauses all of its triggers until resumeJob.
			quartz().pauseJob(jobKey(jobName));
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e.getMessage(), e);
		}
	}

	public void resumeJob(String jobName) throws SchedulerException {
		try {
			quartz().resumeJob(jobKey(jobName));
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e.getMessage(), e);
		}
	}

	/**
	 * Asks the running task of the job to stop; its run is marked stopped for the other nodes of a
	 * cluster, where a task reads the request from its history.
	 */
	public void stopJob(String jobName) throws SchedulerException {
		Object task = RUNNING.get(jobName);
		// Only a task implementing StoppableTask is told to stop; other tasks run on, while their
		// history rows are still set to 7 below.
		if (task instanceof StoppableTask) {
			((StoppableTask) task).stop();
		}
		// Unlike resetRunningJobStatus, the end time is left as it is; only rows of this job still
		// at status 5 change.
		update("update JOB_HISTORY set STATUS = ? where JOB_NAME = ? and STATUS = ?", HISTORY_STOPPED, jobName,
				HISTORY_RUNNING);
	}

	public JobParameter getJobParameter(String jobName, String paramName) throws JobParameterNotFoundException {
		JobDetails job;
		try {
			job = readJob(jobName);
		} catch (SchedulerException e) {
			// A failure to read the job is reported as a missing parameter, with the failure as
			// cause.
			throw new JobParameterNotFoundException(e.getMessage(), e);
		}
		// A missing job, a job without parameters and an unknown name all give the same exception.
		if (job == null || job.getParams() == null || !job.getParams().containsKey(paramName)) {
			throw new JobParameterNotFoundException("No parameter " + paramName + " of job " + jobName);
		}
		return job.getParams().get(paramName);
	}

	/**
	 * The parameters of the job; of the task's definition when there is no such job.
	 */
	public HashMap getJobParameters(String jobName, String taskName) {
		// Never throws: an unknown task name or null gives an empty map, and any failure is logged
		// and gives an empty map too.
		try {
			JobDetails job = readJob(jobName);
			if (job != null) {
				return job.getParams();
			}
			ScheduledTask task = lookupScheduledTask(taskName);
			return task == null ? new HashMap() : task.getParameters();
		} catch (Exception e) {
			SchedulerLogger.LOGGER.log(Level.WARNING, e.getMessage(), e);
			return new HashMap();
		}
	}

	/**
	 * The parameter a run (a job history) was given.
	 */
	public JobParameter getJobParameter(long jobHistoryId, String paramName) throws JobParameterNotFoundException {
		try {
			Map<String, JobParameter> params = getHistoryOfJob(jobHistoryId).getRuntimeParams();
			if (params != null && params.containsKey(paramName)) {
				return params.get(paramName);
			}
		} catch (NoJobHistoryFoundException e) {
			// An unknown run ID is reported as a missing parameter with the history error as
			// cause; a run without runtime parameters falls through to the throw below.
			throw new JobParameterNotFoundException(e.getMessage(), e);
		}
		throw new JobParameterNotFoundException("No parameter " + paramName + " of run " + jobHistoryId);
	}

	// ---------------------------------------------------------------- triggers

	public void scheduleJob(JobDetails jobDetails, Trigger trigger) throws SchedulerException,
			RequiredParameterNotSetException, ParameterValueTypeNotSupportedException,
			IncorrectScheduleTaskDefinationException {
		// addJob refuses a taken name, so this form schedules only new jobs; if scheduling then
		// fails, the job stays stored without a trigger.
		addJob(jobDetails);
		scheduleJob(jobDetails.getName(), trigger);
	}

	public void scheduleJob(String jobName, Trigger trigger) throws SchedulerException, StaleDataException {
		try {
			org.quartz.Trigger t = toQuartz(jobName, trigger);
			// toQuartz names the trigger after the job when the trigger has no name, so an
			// existing trigger of that key is replaced and a job scheduled twice without trigger
			// names keeps one trigger.
			if (quartz().checkExists(t.getKey())) {
				quartz().rescheduleJob(t.getKey(), t);
			} else {
				quartz().scheduleJob(t);
			}
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e.getMessage(), e);
		}
	}

	public void rescheduleJob(String jobName, String triggerName, Trigger trigger) throws SchedulerException,
			StaleDataException {
		try {
			// Removes the named trigger first, which Quartz reports with false rather than an
			// error when there is none, then schedules the new one, which may carry another name;
			// if scheduling fails, the old trigger stays removed.
			quartz().unscheduleJob(new TriggerKey(triggerName, GROUP));
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e.getMessage(), e);
		}
		scheduleJob(jobName, trigger);
	}

	public void triggerNow(String jobName) throws SchedulerException {
		try {
			// Quartz fires the job once now with a one-off trigger, beside any schedule it has; an
			// unknown job makes Quartz throw, wrapped here.
			quartz().triggerJob(jobKey(jobName));
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e.getMessage(), e);
		}
	}

	public void triggerNow(String jobName, NowTrigger trigger) throws SchedulerException {
		triggerNow(jobName);
	}

	public void deleteTrigger(String triggerName) throws SchedulerException {
		try {
			// The job itself stays stored even with no trigger left, since toQuartz stores jobs
			// durably.
			quartz().unscheduleJob(new TriggerKey(triggerName, GROUP));
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e.getMessage(), e);
		}
	}

	public void pauseTrigger(String triggerName) throws SchedulerException {
		try {
			quartz().pauseTrigger(new TriggerKey(triggerName, GROUP));
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e.getMessage(), e);
		}
	}

	public Trigger[] getTriggersOfJob(String jobName) throws SchedulerException {
		try {
			List<Trigger> triggers = new ArrayList<Trigger>();
			for (org.quartz.Trigger t : quartz().getTriggersOfJob(jobKey(jobName))) {
				// The description holds the frequency text toQuartz stored, so it comes back into
				// the value objects; triggers of other Quartz kinds are left out of the result.
				if (t instanceof org.quartz.CronTrigger) {
					triggers.add(new CronTrigger(t.getKey().getName(), t.getStartTime(), t.getEndTime(),
							((org.quartz.CronTrigger) t).getCronExpression(), t.getDescription()));
				} else if (t instanceof org.quartz.SimpleTrigger) {
					org.quartz.SimpleTrigger s = (org.quartz.SimpleTrigger) t;
					triggers.add(new Trigger(t.getKey().getName(), t.getStartTime(), s.getRepeatInterval(),
							s.getRepeatCount(), t.getEndTime(), t.getDescription()));
				}
			}
			return triggers.toArray(new Trigger[triggers.size()]);
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e.getMessage(), e);
		}
	}

	// ---------------------------------------------------------------- task definitions

	public void createScheduledTask(ScheduledTask task) throws SchedulerException,
			CreateScheduleTaskDefinitionException, IncorrectScheduleTaskDefinationException {
		// Name and class are required, and the name is checked against shipped and created
		// definitions alike, so a shipped task's name cannot be created again.
		checkDefinition(task);
		if (null != lookupScheduledTask(task.getName())) {
			throw new CreateScheduleTaskDefinitionException("Scheduled task " + task.getName() + " already exists");
		}
		// Parameters are stored as the Java-serialized map, which allScheduledTasks reads back
		// with deserialize; a null map stores null and reads back as an empty map.
		update("insert into SCHEDULED_TASK (NAME, CLASS_NAME, DESCRIPTION, RETRY, LISTENER, PARAMETERS) values (?, ?, ?, ?, ?, ?)",
				task.getName(), task.getClassName(), task.getDescription(), task.getRetryCount(),
				task.getTaskListener(), serialize(task.getParameters()));
	}

	public void createScheduledTask(Document tasks) throws SchedulerException, CreateScheduleTaskDefinitionException,
			IncorrectScheduleTaskDefinationException {
		// Definitions are created one at a time, so a failure leaves the ones before it created.
		for (ScheduledTask task : readDefinitions(tasks)) {
			createScheduledTask(task);
		}
	}

	public void updateScheduledTask(ScheduledTask task) throws SchedulerException,
			UpdateScheduleTaskDefinitionException, IncorrectScheduleTaskDefinationException,
			CreateScheduleTaskDefinitionException {
		checkDefinition(task);
		// The check accepts a shipped definition too; for one, the delete below removes no row and
		// the insert adds a row that overrides the shipped definition on later reads.
		if (null == lookupScheduledTask(task.getName())) {
			throw new UpdateScheduleTaskDefinitionException("No scheduled task " + task.getName());
		}
		// Delete then insert replace the row whole, so every column takes the new values, nulls
		// included.
		update("delete from SCHEDULED_TASK where NAME = ?", task.getName());
		update("insert into SCHEDULED_TASK (NAME, CLASS_NAME, DESCRIPTION, RETRY, LISTENER, PARAMETERS) values (?, ?, ?, ?, ?, ?)",
				task.getName(), task.getClassName(), task.getDescription(), task.getRetryCount(),
				task.getTaskListener(), serialize(task.getParameters()));
	}

	public void updateScheduledTask(Document tasks) throws SchedulerException, CreateScheduleTaskDefinitionException,
			UpdateScheduleTaskDefinitionException, IncorrectScheduleTaskDefinationException {
		for (ScheduledTask task : readDefinitions(tasks)) {
			updateScheduledTask(task);
		}
	}

	/**
	 * Deletes the task's definition and its jobs; gives the jobs deleted.
	 */
	public JobDetails[] deleteScheduledTask(String taskName) throws SchedulerException,
			DeleteScheduleTaskDefinitionException, LastModifyDateNotSetException, StaleDataException,
			SchedulerJobNotDeletableException {
		// Jobs are deleted before the definition, each through deleteJob's stale and running
		// checks; a running job stops the loop with the earlier jobs already deleted.
		JobDetails[] jobs = getJobsOfSchedulerTask(taskName);
		if (jobs == null) {
			jobs = new JobDetails[0];
		}
		for (JobDetails job : jobs) {
			deleteJob(job);
		}
		// A definition that exists only as a shipped one has no row, so it fails here after its
		// jobs were deleted.
		if (0 == update("delete from SCHEDULED_TASK where NAME = ?", taskName)) {
			throw new DeleteScheduleTaskDefinitionException("No scheduled task " + taskName + " that can be deleted");
		}
		return jobs;
	}

	public ScheduledTask lookupScheduledTask(String taskName) throws IncorrectScheduleTaskDefinationException {
		// Each lookup reads the SCHEDULED_TASK table anew through allScheduledTasks.
		return taskName == null ? null : allScheduledTasks().get(taskName);
	}

	public ScheduledTask[] lookupScheduledTaskbyClass(String className) throws IncorrectScheduleTaskDefinationException {
		List<ScheduledTask> found = new ArrayList<ScheduledTask>();
		for (ScheduledTask task : allScheduledTasks().values()) {
			// Class names are compared exactly, case included.
			if (task.getClassName() != null && task.getClassName().equals(className)) {
				found.add(task);
			}
		}
		return found.toArray(new ScheduledTask[found.size()]);
	}

	public String[] getScheduledTasks(String taskNamePattern) throws IncorrectScheduleTaskDefinationException {
		List<String> names = new ArrayList<String>();
		for (String name : allScheduledTasks().keySet()) {
			if (matches(name, taskNamePattern)) {
				names.add(name);
			}
		}
		return names.toArray(new String[names.size()]);
	}

	public HashMap listScheduledTasks() throws IncorrectScheduleTaskDefinationException {
		// A new map, but its ScheduledTask objects are the same ones allScheduledTasks gives,
		// shipped definitions included.
		return new HashMap<String, ScheduledTask>(allScheduledTasks());
	}

	// ---------------------------------------------------------------- history

	public JobHistory getHistoryOfJob(long jobHistoryId) throws NoJobHistoryFoundException {
		// No row gives NoJobHistoryFoundException, as does a failed read, since readHistory then
		// returns an empty list.
		List<JobHistory> found = readHistory("select " + HISTORY_COLUMNS + " from JOB_HISTORY where ID = ?", jobHistoryId);
		if (found.isEmpty()) {
			throw new NoJobHistoryFoundException("No job history " + jobHistoryId);
		}
		return found.get(0);
	}

	public List getHistoryOfJob(String jobName) {
		// Newest first by ID, which getLastHistoryOfJob relies on; a read failure gives an empty
		// list rather than an error.
		return readHistory("select " + HISTORY_COLUMNS + " from JOB_HISTORY where JOB_NAME = ? order by ID desc", jobName);
	}

	public List getAllHistoryOfJob() {
		// Every run of every job, newest first, with error data and parameters read into memory.
		return readHistory("select " + HISTORY_COLUMNS + " from JOB_HISTORY order by ID desc");
	}

	public JobHistory getLastHistoryOfJob(String jobName) throws NoJobHistoryFoundException {
		List<JobHistory> found = getHistoryOfJob(jobName);
		if (found.isEmpty()) {
			throw new NoJobHistoryFoundException("No job history of " + jobName);
		}
		// The highest ID, so the last run by ID rather than by start time.
		return found.get(0);
	}

	// ---------------------------------------------------------------- helpers

	static JobKey jobKey(String jobName) {
		return new JobKey(jobName, GROUP);
	}

	/**
	 * The job as kept, with the date it was last changed; null when there is none.
	 */
	static JobDetails readJob(String jobName) throws SchedulerException {
		try {
			org.quartz.JobDetail detail = quartz().getJobDetail(jobKey(jobName));
			// A Quartz job without a JOB_DETAILS entry also gives null.
			return detail == null ? null : (JobDetails) detail.getJobDataMap().get(JOB_DETAILS);
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e.getMessage(), e);
		}
	}

	/**
	 * Checks the job against its task's definition and keeps it, stamped with the time of the
	 * change, with the count of its failed runs in a row.
	 */
	void storeJob(JobDetails job, int failCount) throws SchedulerException, RequiredParameterNotSetException,
			ParameterValueTypeNotSupportedException, IncorrectScheduleTaskDefinationException {
		// Checked before the Quartz call, so a job with missing or ill-typed parameters is never
		// stored; the check also fills in the task class name and converts values in place.
		checkParameters(job);
		try {
			// True: a job of the same name is replaced, and its triggers stay attached.
			quartz().addJob(toQuartz(job, failCount), true);
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e.getMessage(), e);
		}
	}

	/**
	 * The job as the job store keeps it, stamped with the time of the change, with the count of
	 * its failed runs in a row.
	 */
	public static org.quartz.JobDetail toQuartz(JobDetails job, int failCount) throws IncorrectScheduleTaskDefinationException {
		// A job naming only a class name gets it as task class, so either one is enough.
		if (job.getTaskClass() == null && job.getTaskClassName() != null) {
			job.setTaskClass(job.getTaskClassName());
		}
		if (job.getTaskClass() == null) {
			throw new IncorrectScheduleTaskDefinationException("No task class for job " + job.getName());
		}
		// Without a method the run calls executeJob with the parameter map; a job with its own
		// method keeps its own parameter types.
		if (job.getMethod() == null) {
			job.setMethod("executeJob");
			job.setParamTypes(new Class[] {HashMap.class});
		}
		// The stamp goes onto the caller's object too, and it is what checkNotStale compares on
		// the next update or delete.
		job.setLastModifyDate(new Date());
		JobDataMap data = new JobDataMap();
		data.put(JOB_DETAILS, job);
		data.put(FAIL_COUNT, failCount);
		// Concurrent jobs get TaskJob, others SerialTaskJob, whose annotation makes Quartz run one
		// at a time per job; durable storage keeps a job without triggers, which addJob and
		// triggerNow need.
		return JobBuilder.newJob(job.isConcurrent() ? TaskJob.class : SerialTaskJob.class)
				.withIdentity(jobKey(job.getName())).storeDurably().usingJobData(data).build();
	}

	private static void checkNotStale(JobDetails job) throws SchedulerException, LastModifyDateNotSetException {
		if (job.getLastModifyDate() == null) {
			throw new LastModifyDateNotSetException("The last modify date of job " + job.getName() + " is not set");
		}
		JobDetails kept = readJob(job.getName());
		if (kept == null) {
			// A job that no longer exists is a SchedulerException, not stale data.
			throw new SchedulerException("No job " + job.getName());
		}
		// Any storeJob since the caller's read changed the stored stamp, so the caller's copy is
		// refused as stale.
		if (!kept.getLastModifyDate().equals(job.getLastModifyDate())) {
			throw new StaleDataException("Job " + job.getName() + " was changed since it was read");
		}
	}

	/**
	 * Every required parameter of the task has a value, and each value is of its parameter's
	 * type; a text that reads as that type is taken as that type.
	 */
	private void checkParameters(JobDetails job) throws RequiredParameterNotSetException,
			ParameterValueTypeNotSupportedException, IncorrectScheduleTaskDefinationException {
		// A job without a task name skips all checks, so its parameters are stored as given.
		if (job.getTaskName() == null) {
			return;
		}
		ScheduledTask task = lookupScheduledTask(job.getTaskName());
		if (task == null) {
			// An unknown task name refuses the job before anything is stored.
			throw new IncorrectScheduleTaskDefinationException("No scheduled task " + job.getTaskName());
		}
		checkParameters(job, task);
	}

	/**
	 * Checks the job's parameters against its task's definition.
	 */
	public static void checkParameters(JobDetails job, ScheduledTask task) throws RequiredParameterNotSetException,
			ParameterValueTypeNotSupportedException {
		// The definition's class is used only when the job names none; a job's own class name
		// wins.
		if (job.getTaskClassName() == null) {
			job.setTaskClassName(task.getClassName());
		}
		if (job.getParams() == null) {
			job.setParams(new HashMap<String, JobParameter>());
		}
		// Only parameters the definition names are checked; extra parameters of the job pass
		// through unchanged and untyped.
		for (JobParameter defined : task.getParameters().values()) {
			JobParameter given = job.getParams().get(defined.getName());
			Serializable value = given == null ? null : given.getValue();
			// An empty string counts as unset: a required parameter throws, an optional one is
			// left as given.
			if (value == null || "".equals(value)) {
				if (defined.isRequired()) {
					throw new RequiredParameterNotSetException("Parameter " + defined.getName() + " of job "
							+ job.getName() + " is not set");
				}
				continue;
			}
			// Converts the value in place and copies the definition's data type onto the job's
			// parameter, e.g. a number parameter given the text "42 " ends as the Long 42.
			given.setValue(typed(defined, value));
			given.setDataType(defined.getDataType());
		}
	}

	private static Serializable typed(JobParameter defined, Serializable value) throws ParameterValueTypeNotSupportedException {
		String type = defined.getDataType();
		try {
			// IT resource parameters are numbers as well, so both are kept as Long; a Number is
			// narrowed with longValue, so 3.7 becomes 3.
			if (JobParameter.DATA_TYPE_NUMBER.equals(type) || JobParameter.DATA_TYPE_ITRESOURCE.equals(type)) {
				if (value instanceof Number) {
					return ((Number) value).longValue();
				}
				if (value instanceof String) {
					// Text is trimmed before parsing: " 15" gives 15, while "1.5" or "x" fail and
					// reach the exception below.
					return Long.valueOf(((String) value).trim());
				}
			} else if (JobParameter.DATA_TYPE_BOOLEAN.equals(type)) {
				if (value instanceof Boolean) {
					return value;
				}
				// A value whose text is true or false in any case, such as the String "TRUE",
				// becomes a Boolean; anything else, such as "yes" or 1, is refused.
				if ("true".equalsIgnoreCase(value.toString()) || "false".equalsIgnoreCase(value.toString())) {
					return Boolean.valueOf(value.toString());
				}
			} else if (value instanceof String) {
				return value;
			}
		} catch (NumberFormatException e) {
			// not of the type; told below
		}
		throw new ParameterValueTypeNotSupportedException("Value " + value + " of parameter " + defined.getName()
				+ " is no " + type);
	}

	public static org.quartz.Trigger toQuartz(String jobName, Trigger trigger) {
		// A NowTrigger or a missing start time starts now; the frequency text goes into the Quartz
		// description, and a null end time leaves the trigger open-ended.
		String name = trigger.getName() == null ? jobName + SchedulerConstants.JOB_TRIGGER_POSTFIX : trigger.getName();
		TriggerBuilder<org.quartz.Trigger> builder = TriggerBuilder.newTrigger().withIdentity(name, GROUP)
				.forJob(jobKey(jobName)).withDescription(trigger.getFrequency())
				.startAt(trigger.getStartTime() == null || trigger instanceof NowTrigger ? new Date() : trigger.getStartTime())
				.endAt(trigger.getEndTime());
		if (trigger instanceof CronTrigger) {
			// An invalid cron expression makes cronSchedule throw a runtime exception, not a
			// Quartz SchedulerException.
			return builder.withSchedule(CronScheduleBuilder.cronSchedule(((CronTrigger) trigger).getCronExpression())).build();
		}
		SimpleScheduleBuilder schedule = SimpleScheduleBuilder.simpleSchedule()
				.withIntervalInMilliseconds(trigger.getRepeatInterval());
		// The repeat count counts fires after the first: 3 gives four fires one interval apart,
		// while REPEAT_INDEFINITELY repeats until the end time.
		schedule = trigger.getRepeatCount() == Trigger.REPEAT_INDEFINITELY ? schedule.repeatForever()
				: schedule.withRepeatCount(trigger.getRepeatCount());
		return builder.withSchedule(schedule).build();
	}

	private static boolean matches(String name, String pattern) {
		if (pattern == null || pattern.isEmpty()) {
			return true;
		}
		// All but * is quoted literally, so "Job*.1" becomes \QJob\E.*\Q.1\E, which matches
		// "job_x.1" ignoring case but not "jobx1".
		String regex = "\\Q" + pattern.replace("*", "\\E.*\\Q") + "\\E";
		return java.util.regex.Pattern.compile(regex, java.util.regex.Pattern.CASE_INSENSITIVE).matcher(name).matches();
	}

	private static boolean meets(JobDetails job, SearchCriteria criteria) {
		Object first = criteria.getFirstArgument();
		Object second = criteria.getSecondArgument();
		switch (criteria.getOperator()) {
			case AND:
				// Logical operators take nested criteria as arguments and recurse; NOT uses only
				// the first.
				return meets(job, (SearchCriteria) first) && meets(job, (SearchCriteria) second);
			case OR:
				return meets(job, (SearchCriteria) first) || meets(job, (SearchCriteria) second);
			case NOT:
				return !meets(job, (SearchCriteria) first);
			default:
				break;
		}
		String value;
		// The first argument names the attribute; anything other than the task name or schedule
		// type, JOB_NAME included, compares the job name.
		if (SchedulerConstants.JOB_SCHEDULE_TASKNAME.equals(first)) {
			value = job.getTaskName();
		} else if (SchedulerConstants.JOB_SCHEDULE_TYPE.equals(first)) {
			value = job.getJobScheduleType();
		} else {
			value = job.getName();
		}
		String wanted = second == null ? null : second.toString();
		if (value == null || wanted == null) {
			// With a null on either side, references are compared: both null counts as equal, so
			// EQUAL to null finds jobs without that attribute, and any operator other than
			// NOT_EQUAL acts as EQUAL here.
			return criteria.getOperator() == SearchCriteria.Operator.NOT_EQUAL ? value != wanted : value == wanted;
		}
		switch (criteria.getOperator()) {
			case EQUAL:
				// All text tests ignore case.
				return value.equalsIgnoreCase(wanted);
			case NOT_EQUAL:
				return !value.equalsIgnoreCase(wanted);
			case BEGINS_WITH:
				return value.toLowerCase().startsWith(wanted.toLowerCase());
			case ENDS_WITH:
				return value.toLowerCase().endsWith(wanted.toLowerCase());
			case CONTAINS:
				return value.toLowerCase().contains(wanted.toLowerCase());
			case DOES_NOT_CONTAIN:
				return !value.toLowerCase().contains(wanted.toLowerCase());
			default:
				// Other operators fall back to the * wildcard match, e.g. value "Recon" meets
				// "re*".
				return matches(value, wanted);
		}
	}

	private static void checkDefinition(ScheduledTask task) throws IncorrectScheduleTaskDefinationException {
		// Only null is refused; an empty name or class passes.
		if (task == null || task.getName() == null || task.getClassName() == null) {
			throw new IncorrectScheduleTaskDefinationException("A scheduled task needs a name and a class");
		}
	}

	/**
	 * The task definitions: the shipped ones (the scheduledTasks metadata documents, read once),
	 * then those created through the service.
	 */
	private static Map<String, ScheduledTask> allScheduledTasks() throws IncorrectScheduleTaskDefinationException {
		// Each call takes a connection of the operational data source and reads the whole
		// SCHEDULED_TASK table, so every lookup and listing pays that cost.
		try (Connection c = Platform.getOperationalDS().getConnection()) {
			return allScheduledTasks(c);
		} catch (SQLException e) {
			throw new IncorrectScheduleTaskDefinationException(e.getMessage(), e);
		}
	}

	/**
	 * The task definitions, those created through the service read from the given database.
	 */
	public static Map<String, ScheduledTask> allScheduledTasks(Connection c) throws IncorrectScheduleTaskDefinationException {
		Map<String, ScheduledTask> tasks = new LinkedHashMap<String, ScheduledTask>();
		// The class lock, the same one quartz() and shutdown() hold, lets only one caller read the
		// documents; the others wait, and later calls hold it just for the copy.
		synchronized (SchedulerServiceImpl.class) {
			if (shippedTasks == null) {
				Map<String, ScheduledTask> shipped = new LinkedHashMap<String, ScheduledTask>();
				try {
					Unmarshaller reader = JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller();
					// Reads every metadata document found for the scheduledTasks tag; a later task
					// of the same name replaces an earlier one.
					for (URL url : MetadataDocuments.find(SchedulerConstants.SCHEDULETASK_SCHEMA_BASE_TAG)) {
						for (ScheduledTask task : toScheduledTasks(reader.unmarshal(url))) {
							shipped.put(task.getName(), task);
						}
					}
				} catch (Exception e) {
					// On failure shippedTasks stays null, so the next call tries the documents
					// again.
					throw new IncorrectScheduleTaskDefinationException("Cannot read the scheduled task definitions", e);
				}
				shippedTasks = shipped;
			}
			// The shipped definitions are put in by reference, so a caller changing a returned
			// ScheduledTask changes the cache for all later calls.
			tasks.putAll(shippedTasks);
		}
		try (PreparedStatement ps = c.prepareStatement("select NAME, CLASS_NAME, DESCRIPTION, RETRY, LISTENER, PARAMETERS from SCHEDULED_TASK");
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				// Rows come after the shipped definitions, so a created task of the same name
				// overrides a shipped one; a null RETRY reads as 0 through getInt.
				ScheduledTask task = new ScheduledTask(rs.getString(1), rs.getString(2));
				task.setDescription(rs.getString(3));
				task.setRetryCount(rs.getInt(4));
				task.setTaskListener(rs.getString(5));
				@SuppressWarnings("unchecked")
				HashMap<String, JobParameter> params = (HashMap<String, JobParameter>) deserialize(rs.getBytes(6));
				task.setParameters(params == null ? new HashMap<String, JobParameter>() : params);
				tasks.put(task.getName(), task);
			}
		} catch (SQLException e) {
			throw new IncorrectScheduleTaskDefinationException(e.getMessage(), e);
		}
		return tasks;
	}

	private static List<ScheduledTask> readDefinitions(Document document) throws IncorrectScheduleTaskDefinationException {
		try {
			// A document whose root is not a scheduledTasks element fails with ClassCastException
			// in toScheduledTasks, which this catch does not cover.
			return toScheduledTasks(JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller().unmarshal(document));
		} catch (JAXBException e) {
			throw new IncorrectScheduleTaskDefinationException(e.getMessage(), e);
		}
	}

	private static List<ScheduledTask> toScheduledTasks(Object document) {
		// The unmarshaller may give the root wrapped in a JAXBElement, so it is unwrapped before
		// the cast.
		if (document instanceof JAXBElement) {
			document = ((JAXBElement<?>) document).getValue();
		}
		List<ScheduledTask> tasks = new ArrayList<ScheduledTask>();
		for (Task t : ((ScheduledTasks) document).getTask()) {
			ScheduledTask task = new ScheduledTask();
			// Names and class names are trimmed; descriptions are kept as written.
			task.setName(t.getName().trim());
			// Child elements are told apart by local name; unknown ones are ignored.
			for (JAXBElement<?> e : t.getClazzOrDescriptionOrRetry()) {
				String element = e.getName().getLocalPart();
				if (SchedulerConstants.SCHEDULETASK_SCHEMA_CLASS_TAG.equals(element)) {
					task.setClassName(((String) e.getValue()).trim());
				} else if (SchedulerConstants.SCHEDULETASK_SCHEMA_DESCRIPTION_TAG.equals(element)) {
					task.setDescription((String) e.getValue());
				} else if (SchedulerConstants.SCHEDULETASK_SCHEMA_RETRY_TAG.equals(element)) {
					// The schema binding gives the retry count as a BigInteger, narrowed here with
					// intValue.
					task.setRetryCount(((BigInteger) e.getValue()).intValue());
				} else if (SchedulerConstants.SCHEDULETASK_SCHEMA_PARAMETERS_TAG.equals(element)) {
					for (Object p : ((Parameters) e.getValue()).getStringParamOrBooleanParamOrNumberParam()) {
						JobParameter param = toParameter(p);
						// A later parameter of the same name replaces an earlier one.
						task.getParameters().put(param.getName(), param);
					}
				}
			}
			tasks.add(task);
		}
		return tasks;
	}

	private static JobParameter toParameter(Object p) {
		JobParameter param = new JobParameter();
		if (p instanceof StringParam) {
			StringParam s = (StringParam) p;
			// The element's text is the parameter name; a string parameter gets no data type here,
			// so typed accepts only text for it.
			param.setName(s.getValue());
			param.setRequired(s.isRequired());
			// Encrypted is optional: absent reads as false.
			param.setEncrypted(Boolean.TRUE.equals(s.isEncrypted()));
			param.setHelpText(s.getHelpText());
		} else if (p instanceof NumberParam) {
			NumberParam n = (NumberParam) p;
			param.setName(n.getValue());
			param.setDataType(JobParameter.DATA_TYPE_NUMBER);
			param.setRequired(n.isRequired());
			param.setEncrypted(Boolean.TRUE.equals(n.isEncrypted()));
			param.setHelpText(n.getHelpText());
		} else if (p instanceof BooleanParam) {
			BooleanParam b = (BooleanParam) p;
			param.setName(b.getValue());
			param.setDataType(JobParameter.DATA_TYPE_BOOLEAN);
			param.setRequired(b.isRequired());
			param.setEncrypted(Boolean.TRUE.equals(b.isEncrypted()));
			param.setHelpText(b.getHelpText());
		} else {
			// Anything not a string, number or boolean parameter is taken as an IT resource
			// parameter, which has no encrypted flag here.
			ItResParam r = (ItResParam) p;
			param.setName(r.getValue());
			param.setDataType(JobParameter.DATA_TYPE_ITRESOURCE);
			param.setRequired(r.isRequired());
			param.setHelpText(r.getHelpText());
		}
		// Every name is trimmed whatever its kind; a missing name throws NullPointerException
		// here.
		param.setName(param.getName().trim());
		return param;
	}

	static List<JobHistory> readHistory(String sql, Object... params) {
		List<JobHistory> found = new ArrayList<JobHistory>();
		// An SQL failure is logged and gives the rows read so far, possibly none, so callers see
		// it as missing history.
		try (Connection c = Platform.getOperationalDS().getConnection();
				PreparedStatement ps = prepare(c, sql, params);
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				JobHistory history = new JobHistory();
				history.setId(rs.getDouble(1));
				history.setJobName(rs.getString(2));
				history.setInfotype(rs.getString(3));
				history.setJobStartTime(rs.getTimestamp(4));
				history.setJobEndTime(rs.getTimestamp(5));
				history.setStatus(rs.getString(6));
				history.setCustomStatus(rs.getString(7));
				history.setErrorData(rs.getBytes(8));
				// JOB_PARAMS holds a Java-serialized JobHistoryParam; null or empty gives null,
				// and unreadable bytes throw IllegalStateException, which the SQLException catch
				// does not cover.
				history.setJobParams((JobHistoryParam) deserialize(rs.getBytes(9)));
				found.add(history);
			}
		} catch (SQLException e) {
			SchedulerLogger.LOGGER.log(Level.WARNING, e.getMessage(), e);
		}
		return found;
	}

	/**
	 * Gives the update count, which deleteScheduledTask uses to tell whether a row existed; each
	 * call runs on a connection of its own.
	 */
	static int update(String sql, Object... params) throws SchedulerException {
		try (Connection c = Platform.getOperationalDS().getConnection(); PreparedStatement ps = prepare(c, sql, params)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new SchedulerException(e.getMessage(), e);
		}
	}

	static PreparedStatement prepare(Connection c, String sql, Object... params) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		IdentityStore.bind(ps, params);
		return ps;
	}

	static byte[] serialize(Object value) {
		// Null maps to SQL null, and deserialize maps null or empty bytes back to null.
		if (value == null) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		} catch (IOException e) {
			// A failure to serialize, such as a parameter value that is not Serializable, becomes
			// an IllegalArgumentException.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return bytes.toByteArray();
	}

	static Object deserialize(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			// Unreadable bytes or a class that cannot be found become an IllegalStateException.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	// ---------------------------------------------------------------- the runs

	/**
	 * A run of a job: creates the job's task, names it, and calls its method with the job's
	 * parameters, as the internal user in a context of its own. A failed run counts towards the
	 * job's retry count.
	 */
	public static class TaskJob implements InterruptableJob {

		/**
		 * Set by execute so that interrupt can find the running task in RUNNING.
		 */
		private String jobName;

		public void execute(JobExecutionContext context) throws JobExecutionException {
			// The merged map joins job and trigger data; the JobDetails is the one toQuartz put
			// into the job's data.
			JobDetails job = (JobDetails) context.getMergedJobDataMap().get(JOB_DETAILS);
			jobName = job.getName();
			// The caller's context is remembered so that the finally block pops only contexts
			// pushed during the run.
			Context outer = ContextManager.getContext();
			boolean success = false;
			Object task = null;
			try {
				// A stored task class is used as is, else the name is loaded through the thread's
				// context class loader; the class needs a no-argument constructor this code may
				// call.
				Class<?> taskClass = job.getTaskClass() != null ? job.getTaskClass()
						: Class.forName(job.getTaskClassName(), true, Thread.currentThread().getContextClassLoader());
				task = taskClass.getDeclaredConstructor().newInstance();
				// Tasks of the scheduler's Task type get their job name, task name, class and mail
				// settings before the call.
				if (task instanceof oracle.iam.scheduler.vo.Task) {
					oracle.iam.scheduler.vo.Task t = (oracle.iam.scheduler.vo.Task) task;
					t.setName(job.getName());
					t.setTaskName(job.getTaskName());
					t.setImplementation(taskClass.getName());
					t.setEmailConfig(job.getEmailConfig());
				}
				Class<?>[] types = job.getParamTypes() == null ? new Class<?>[] {HashMap.class} : job.getParamTypes();
				// Registered just before the call, so stopJob, deleteJob and getStatusOfJob see
				// the run only while the method runs; a second concurrent run of a TaskJob job
				// replaces this entry.
				RUNNING.put(jobName, task);
				ClientContextSetter.setClientContext();
				// The whole parameter map is the single argument whatever paramTypes says; a
				// method of other parameter types fails to match or to accept it, and the run
				// counts as failed.
				taskClass.getMethod(job.getMethod(), types).invoke(task, job.getParams());
				// A plain class succeeds when the call returns; a Task decides through
				// isJobSuccess, so one that returns but reports false counts as a failed run.
				success = !(task instanceof oracle.iam.scheduler.vo.Task) || ((oracle.iam.scheduler.vo.Task) task).isJobSuccess();
			} catch (Throwable e) {
				SchedulerLogger.LOGGER.log(Level.WARNING, "Job " + jobName + " failed", e);
			} finally {
				// Removes the entry only while it still holds this run's task, so a concurrent run
				// that replaced it keeps its entry; a task that failed before it was created is
				// null and removes nothing.
				RUNNING.remove(jobName, task);
				// Pops contexts until the caller's is on top again or none is left.
				while (ContextManager.getContext() != null && ContextManager.getContext() != outer) {
					ContextManager.popContext();
				}
			}
			// Runs after the task is unregistered; a failure in it is logged by countRun and does
			// not fail the run.
			countRun(context, success);
		}

		public void interrupt() {
			// Only a StoppableTask reacts; the history row is left as it is, unlike in stopJob.
			Object task = RUNNING.get(jobName);
			if (task instanceof StoppableTask) {
				((StoppableTask) task).stop();
			}
		}

		private static void countRun(JobExecutionContext context, boolean success) {
			// Success resets to 0, a failure adds one to the stored count, e.g. 2 becomes 3.
			int failCount = success ? 0 : context.getJobDetail().getJobDataMap().getInt(FAIL_COUNT) + 1;
			// Nothing is written when the count stays the same, that is, a success after a
			// success.
			if (failCount == context.getJobDetail().getJobDataMap().getInt(FAIL_COUNT)) {
				return;
			}
			try {
				// The job is reread by name before the update, and a job deleted during the run is
				// skipped.
				JobDetails job = readJob(context.getJobDetail().getKey().getName());
				if (job != null) {
					new SchedulerServiceInternalImpl().updateJobWithFailCount(job, failCount);
				}
			} catch (Exception e) {
				// A failed update loses this run's count but is only logged.
				SchedulerLogger.LOGGER.log(Level.WARNING, e.getMessage(), e);
			}
		}
	}

	/**
	 * The run of a job that may not run twice at once.
	 */
	@DisallowConcurrentExecution
	public static class SerialTaskJob extends TaskJob {
	}

	/**
	 * Gives Quartz's job store the connections of the program's database.
	 */
	public static class OperationsDBConnectionProvider implements ConnectionProvider {

		public Connection getConnection() throws SQLException {
			// JobStoreTX commits on these connections itself, so they come from the non-XA data
			// source rather than the operational one used elsewhere in this class.
			return Platform.getNonXADataSource().getConnection();
		}

		/**
		 * The data source is the platform's, so neither Quartz's startup nor its shutdown has
		 * anything to do here.
		 */
		public void shutdown() {
		}

		public void initialize() {
		}
	}
}
