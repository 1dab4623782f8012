/*
 * Declares a scheduler contract covering jobs, their triggers, run history, job parameters and
 * scheduled task definitions, and every operation takes a trailing String context argument. Only
 * signatures and declared exceptions are given here. The calls that change or delete existing jobs
 * or tasks (deleteJobx, updateJobx, rescheduleJobx, deleteScheduledTaskx) declare both
 * StaleDataException and LastModifyDateNotSetException. Task definitions come either one at a time
 * from a ScheduledTask or in bulk from a DOM Document.
 */
package oracle.iam.scheduler.api;

import java.util.HashMap;
import java.util.List;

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

public abstract interface SchedulerServiceExtended {

	/**
	 * Declares the same exception set as scheduleJobx with JobDetails and a Trigger, which
	 * includes parameter and task-definition validation failures.
	 */
	public void addJobx(JobDetails jobDetails, String context)
			throws SchedulerException, RequiredParameterNotSetException,
			ParameterValueTypeNotSupportedException,
			IncorrectScheduleTaskDefinationException,
			SchedulerAccessDeniedException;

	/**
	 * Declares SchedulerJobNotDeletableException, so a job may be refused deletion as well as
	 * rejected for stale data or a missing last-modify date.
	 */
	public void deleteJobx(JobDetails jobDetails, String context)
			throws SchedulerException, LastModifyDateNotSetException,
			StaleDataException, SchedulerAccessDeniedException,
			SchedulerJobNotDeletableException;

	public JobDetails getJobDetailx(String jobName, String context)
			throws SchedulerException;

	public JobDetails[] getAllJobDetailsx(String context)
			throws SchedulerException;

	public String[] getAllJobsx(String context) throws SchedulerException;

	/**
	 * Takes full JobDetails, so it carries the same parameter and task-definition exceptions as
	 * addJobx.
	 */
	public void scheduleJobx(JobDetails jobDetails,
			Trigger trigger, String context)
			throws SchedulerException, RequiredParameterNotSetException,
			ParameterValueTypeNotSupportedException,
			IncorrectScheduleTaskDefinationException,
			SchedulerAccessDeniedException;

	/**
	 * Names an existing job instead of passing details, so it declares StaleDataException but none
	 * of the parameter validation exceptions.
	 */
	public void scheduleJobx(String jobName,
			Trigger trigger, String context)
			throws SchedulerException, StaleDataException,
			SchedulerAccessDeniedException;

	public void triggerNowx(String jobName, String context)
			throws SchedulerException, SchedulerAccessDeniedException;

	/**
	 * Same as the name-only triggerNowx but accepts an explicit NowTrigger.
	 */
	public void triggerNowx(String jobName,
			NowTrigger trigger, String context)
			throws SchedulerException, SchedulerAccessDeniedException;

	public void deleteTriggerx(String triggerName, String context)
			throws SchedulerException, SchedulerAccessDeniedException;

	public Trigger[] getTriggersOfJobx(String jobName,
			String context) throws SchedulerException;

	public void pauseJobx(String jobName, String context)
			throws SchedulerException, SchedulerAccessDeniedException;

	public void resumeJobx(String jobName, String context)
			throws SchedulerException, SchedulerAccessDeniedException;

	public void stopJobx(String jobName, String context)
			throws SchedulerException, SchedulerAccessDeniedException;

	public void pauseTriggerx(String triggerName, String context)
			throws SchedulerException, SchedulerAccessDeniedException;

	public void startx(String context) throws SchedulerException,
			SchedulerAccessDeniedException;

	public void stopx(String context) throws SchedulerException,
			SchedulerAccessDeniedException;

	/**
	 * Declares the widest exception set for a single job, combining addJobx's validation failures
	 * with deleteJobx's staleness and last-modify-date checks.
	 */
	public void updateJobx(JobDetails jobDetails,
			String context)
			throws SchedulerException, RequiredParameterNotSetException,
			ParameterValueTypeNotSupportedException,
			IncorrectScheduleTaskDefinationException, StaleDataException,
			LastModifyDateNotSetException, SchedulerAccessDeniedException;

	public void createScheduledTaskx(ScheduledTask task,
			String context) throws SchedulerException,
			SchedulerAccessDeniedException,
			CreateScheduleTaskDefinitionException,
			IncorrectScheduleTaskDefinationException;

	/**
	 * Returns a JobDetails array and declares both the task-definition delete exception and the
	 * job-deletion exceptions of deleteJobx.
	 */
	public JobDetails[] deleteScheduledTaskx(String taskName,
			String context) throws SchedulerException,
			DeleteScheduleTaskDefinitionException,
			SchedulerAccessDeniedException, LastModifyDateNotSetException,
			StaleDataException, SchedulerJobNotDeletableException;

	public void resetRunningJobStatusx(String context)
			throws SchedulerException, SchedulerAccessDeniedException;

	/**
	 * Returns an int without declaring any checked exception, unlike getStatusOfJobx, which
	 * declares SchedulerException.
	 */
	public int getStatusx(String context);

	public int getStatusOfJobx(String jobName, String context)
			throws SchedulerException;

	/**
	 * Addresses a trigger by both job name and trigger name and declares the same staleness
	 * exceptions as updateJobx.
	 */
	public void rescheduleJobx(String jobName, String triggerName,
			Trigger trigger, String context)
			throws SchedulerException, LastModifyDateNotSetException,
			StaleDataException, SchedulerAccessDeniedException;

	/**
	 * Looks up one run by numeric id and signals absence with NoJobHistoryFoundException.
	 */
	public JobHistory getHistoryOfJobx(long jobHistoryId, String context)
			throws NoJobHistoryFoundException;

	/**
	 * Returns a raw List and declares no checked exception; the element type is not fixed by the
	 * signature.
	 */
	public List getHistoryOfJobx(String jobName, String context);

	public List getAllHistoryOfJobx(String context);

	/**
	 * Takes a SearchCriteria and returns a raw HashMap whose key and value types the signature
	 * leaves open.
	 */
	public HashMap searchJobsx(SearchCriteria searchCriteria, String context)
			throws SchedulerException, SchedulerAccessDeniedException;

	public JobDetails[] getJobDetailsx(String jobNamePattern,
			String context) throws SchedulerException;

	/**
	 * Fetches one parameter by job name; the overload taking a long history id reads it per run
	 * instead, and both signal absence with JobParameterNotFoundException.
	 */
	public JobParameter getJobParameterx(String jobName,
			String paramName, String context)
			throws JobParameterNotFoundException;

	/**
	 * Takes both a job name and a task name and declares no checked exception.
	 */
	public HashMap getJobParametersx(String jobName,
			String taskName, String context);

	public JobParameter getJobParameterx(long jobHistoryId, String paramName,
			String context) throws JobParameterNotFoundException;

	public JobHistory getLastHistoryOfJobx(String jobName,
			String context) throws NoJobHistoryFoundException;


	/**
	 * Bulk variant of createScheduledTaskx that reads task definitions from a DOM Document.
	 */
	public void createScheduledTaskx(Document tasks,
			String context) throws SchedulerException,
			SchedulerAccessDeniedException,
			CreateScheduleTaskDefinitionException,
			IncorrectScheduleTaskDefinationException;

	/**
	 * Declares CreateScheduleTaskDefinitionException alongside
	 * UpdateScheduleTaskDefinitionException, as does the Document overload.
	 */
	public void updateScheduledTaskx(ScheduledTask task,
			String context) throws SchedulerException,
			SchedulerAccessDeniedException,
			CreateScheduleTaskDefinitionException,
			UpdateScheduleTaskDefinitionException,
			IncorrectScheduleTaskDefinationException;

	public void updateScheduledTaskx(Document tasks,
			String context) throws SchedulerException,
			SchedulerAccessDeniedException,
			CreateScheduleTaskDefinitionException,
			UpdateScheduleTaskDefinitionException,
			IncorrectScheduleTaskDefinationException;

	/**
	 * Matches task names against a pattern, whereas lookupScheduledTaskx takes a single task name
	 * and lookupScheduledTaskbyClassx a class name.
	 */
	public String[] getScheduledTasksx(String taskNamePattern,
			String context) throws IncorrectScheduleTaskDefinationException;

	public HashMap listScheduledTasksx(String context)
			throws IncorrectScheduleTaskDefinationException;

	/**
	 * Returns full JobDetails for a task's jobs, while getJobsx returns only names.
	 */
	public JobDetails[] getJobsOfSchedulerTaskx(String taskName,
			String context) throws SchedulerException;

	public String[] getJobsx(String taskName, String context)
			throws SchedulerException;

	public ScheduledTask lookupScheduledTaskx(String taskName,
		String context) throws IncorrectScheduleTaskDefinationException;

	public ScheduledTask[] lookupScheduledTaskbyClassx(String className,
			String context) throws IncorrectScheduleTaskDefinationException;


}
