/*
 * Service contract, marked with the platform's @Service annotation, for managing scheduler task
 * definitions and the jobs built on them. Callers define tasks one at a time or from a DOM
 * Document; add, update, delete and search jobs; attach, pause and remove triggers; run or stop
 * jobs; read history and parameters; and start or stop the scheduler. Most methods declare
 * SchedulerException along with narrower checked exceptions. getStatus, getJobParameters,
 * getAllHistoryOfJob and getHistoryOfJob by name declare none.
 */
package oracle.iam.scheduler.api;

import java.util.HashMap;
import java.util.List;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.StaleDataException;
import oracle.iam.scheduler.exception.CreateScheduleTaskDefinitionException;
import oracle.iam.scheduler.exception.DeleteScheduleTaskDefinitionException;
import oracle.iam.scheduler.exception.IncorrectScheduleTaskDefinationException;
import oracle.iam.scheduler.exception.JobParameterNotFoundException;
import oracle.iam.scheduler.exception.LastModifyDateNotSetException;
import oracle.iam.scheduler.exception.NoJobHistoryFoundException;
import oracle.iam.scheduler.exception.ParameterValueTypeNotSupportedException;
import oracle.iam.scheduler.exception.RequiredParameterNotSetException;
import oracle.iam.scheduler.exception.SchedulerAccessDeniedException;
import oracle.iam.scheduler.exception.SchedulerException;
import oracle.iam.scheduler.exception.SchedulerJobNotDeletableException;
import oracle.iam.scheduler.exception.UpdateScheduleTaskDefinitionException;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobHistory;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.NowTrigger;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.Trigger;

import org.w3c.dom.Document;

/**
 * The scheduler: its task definitions, its jobs with their parameters and triggers, their runs
 * and history, and the scheduler's own start and stop. The operations of
 * SchedulerServiceExtended, called without the trailing context argument.
 */
@Service
public interface SchedulerService {

	public void addJob(JobDetails jobDetails) throws SchedulerException, RequiredParameterNotSetException, ParameterValueTypeNotSupportedException, IncorrectScheduleTaskDefinationException, SchedulerAccessDeniedException;

	/**
	 * Declares LastModifyDateNotSetException and StaleDataException, as updateJob, rescheduleJob
	 * and deleteScheduledTask also do, so callers of all four must handle them.
	 */
	public void deleteJob(JobDetails jobDetails) throws SchedulerException, LastModifyDateNotSetException, StaleDataException, SchedulerAccessDeniedException, SchedulerJobNotDeletableException;

	public JobDetails getJobDetail(String jobName) throws SchedulerException;

	public JobDetails[] getAllJobDetails() throws SchedulerException;

	public String[] getAllJobs() throws SchedulerException;

	/**
	 * This overload takes full JobDetails and declares the same parameter and task-definition
	 * exceptions as addJob. The name-only overload below declares StaleDataException instead.
	 */
	public void scheduleJob(JobDetails jobDetails, Trigger trigger) throws SchedulerException, RequiredParameterNotSetException, ParameterValueTypeNotSupportedException, IncorrectScheduleTaskDefinationException, SchedulerAccessDeniedException;

	public void scheduleJob(String jobName, Trigger trigger) throws SchedulerException, StaleDataException, SchedulerAccessDeniedException;

	/**
	 * triggerNow comes with and without a NowTrigger; both overloads declare the same exceptions.
	 */
	public void triggerNow(String jobName) throws SchedulerException, SchedulerAccessDeniedException;

	public void triggerNow(String jobName, NowTrigger trigger) throws SchedulerException, SchedulerAccessDeniedException;

	public void deleteTrigger(String triggerName) throws SchedulerException, SchedulerAccessDeniedException;

	public Trigger[] getTriggersOfJob(String jobName) throws SchedulerException;

	public void pauseJob(String jobName) throws SchedulerException, SchedulerAccessDeniedException;

	public void resumeJob(String jobName) throws SchedulerException, SchedulerAccessDeniedException;

	public void stopJob(String jobName) throws SchedulerException, SchedulerAccessDeniedException;

	public void pauseTrigger(String triggerName) throws SchedulerException, SchedulerAccessDeniedException;

	public void start() throws SchedulerException, SchedulerAccessDeniedException;

	public void stop() throws SchedulerException, SchedulerAccessDeniedException;

	public void updateJob(JobDetails jobDetails) throws SchedulerException, RequiredParameterNotSetException, ParameterValueTypeNotSupportedException, IncorrectScheduleTaskDefinationException, StaleDataException, LastModifyDateNotSetException, SchedulerAccessDeniedException;

	public void createScheduledTask(ScheduledTask task) throws SchedulerException, SchedulerAccessDeniedException, CreateScheduleTaskDefinitionException, IncorrectScheduleTaskDefinationException;

	/**
	 * Unlike the create and update methods, this returns a JobDetails array. Like deleteJob, it
	 * declares SchedulerJobNotDeletableException.
	 */
	public JobDetails[] deleteScheduledTask(String taskName) throws SchedulerException, DeleteScheduleTaskDefinitionException, SchedulerAccessDeniedException, LastModifyDateNotSetException, StaleDataException, SchedulerJobNotDeletableException;

	public void resetRunningJobStatus() throws SchedulerException, SchedulerAccessDeniedException;

	/**
	 * The scheduler status is a plain int with no constants defined in this interface, and the
	 * method declares no checked exception.
	 */
	public int getStatus();

	public int getStatusOfJob(String jobName) throws SchedulerException;

	public void rescheduleJob(String jobName, String triggerName, Trigger trigger) throws SchedulerException, LastModifyDateNotSetException, StaleDataException, SchedulerAccessDeniedException;

	/**
	 * getHistoryOfJob is overloaded: by history id it returns one JobHistory and declares
	 * NoJobHistoryFoundException; by job name it returns a raw List and declares nothing.
	 */
	public JobHistory getHistoryOfJob(long jobHistoryId) throws NoJobHistoryFoundException;

	public List getHistoryOfJob(String jobName);

	public List getAllHistoryOfJob();

	/**
	 * Returns a raw HashMap, so its key and value types are not fixed by the signature.
	 */
	public HashMap searchJobs(SearchCriteria searchCriteria) throws SchedulerException, SchedulerAccessDeniedException;

	public JobDetails[] getJobDetails(String jobNamePattern) throws SchedulerException;

	/**
	 * getJobParameter is overloaded by job name or by history id, and both declare
	 * JobParameterNotFoundException.
	 */
	public JobParameter getJobParameter(String jobName, String paramName) throws JobParameterNotFoundException;

	public HashMap getJobParameters(String jobName, String taskName);

	public JobParameter getJobParameter(long jobHistoryId, String paramName) throws JobParameterNotFoundException;

	public JobHistory getLastHistoryOfJob(String jobName) throws NoJobHistoryFoundException;

	/**
	 * The Document overloads of createScheduledTask and updateScheduledTask take task definitions
	 * as a DOM tree and declare the same exceptions as their ScheduledTask counterparts.
	 */
	public void createScheduledTask(Document tasks) throws SchedulerException, SchedulerAccessDeniedException, CreateScheduleTaskDefinitionException, IncorrectScheduleTaskDefinationException;

	public void updateScheduledTask(ScheduledTask task) throws SchedulerException, SchedulerAccessDeniedException, CreateScheduleTaskDefinitionException, UpdateScheduleTaskDefinitionException, IncorrectScheduleTaskDefinationException;

	public void updateScheduledTask(Document tasks) throws SchedulerException, SchedulerAccessDeniedException, CreateScheduleTaskDefinitionException, UpdateScheduleTaskDefinitionException, IncorrectScheduleTaskDefinationException;

	/**
	 * Returns only task names; lookupScheduledTask returns a full definition.
	 */
	public String[] getScheduledTasks(String taskNamePattern) throws IncorrectScheduleTaskDefinationException;

	public HashMap listScheduledTasks() throws IncorrectScheduleTaskDefinationException;

	/**
	 * Both methods take the same task name: this one returns full JobDetails, while getJobs
	 * returns only job names.
	 */
	public JobDetails[] getJobsOfSchedulerTask(String taskName) throws SchedulerException;

	public String[] getJobs(String taskName) throws SchedulerException;

	public ScheduledTask lookupScheduledTask(String taskName) throws IncorrectScheduleTaskDefinationException;

	/**
	 * Looks tasks up by class name rather than task name, and returns an array rather than a
	 * single task.
	 */
	public ScheduledTask[] lookupScheduledTaskbyClass(String className) throws IncorrectScheduleTaskDefinationException;
}
