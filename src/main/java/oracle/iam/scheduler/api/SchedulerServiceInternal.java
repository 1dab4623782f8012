package oracle.iam.scheduler.api;

import java.util.List;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.kernel.StaleDataException;
import oracle.iam.scheduler.exception.SchedulerException;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobHistory;
import oracle.iam.scheduler.vo.JobResult;

/**
 * Local-only service extending SchedulerService with history and result persistence for use inside
 * the scheduler.
 */
@Service(local = true)
public interface SchedulerServiceInternal extends SchedulerService {

	/**
	 * Update job details along with the fail count.
	 * 
	 * @param jobDetails
	 * @param failCount
	 * @throws SchedulerException
	 * @throws StaleDataException
	 */
	public void updateJobWithFailCount(JobDetails jobDetails, int failCount) throws SchedulerException,
			StaleDataException;
	
	/**
	 * Add job history.
	 * 
	 * @param jobHistory
	 * @return
	 * @throws SchedulerException
	 */
	public JobHistory addJobHistory(JobHistory jobHistory) throws SchedulerException;
	
	/**
	 * Update job history.
	 * 
	 * @param jobHistory
	 * @return
	 * @throws SchedulerException
	 */
	public JobHistory updateJobHistory(JobHistory jobHistory) throws SchedulerException;
	
	/**
	 * Get job history by its id.
	 * 
	 * @param jobHistoryId
	 * @return
	 * @throws SchedulerException
	 */
	public JobHistory getJobHistory(long jobHistoryId) throws SchedulerException;

	/**
	 * Add job results.
	 * 
	 * @param jobHistoryId
	 * @param jobResults
	 * @throws SchedulerException
	 */
	public void addJobResults(Double jobHistoryId, List<JobResult> jobResults) throws SchedulerException;
	
	/**
	 * Get job result.
	 * 
	 * @param jobHistoryId
	 * @return
	 * @throws SchedulerException
	 */
	public List<JobResult> getJobResults(Double jobHistoryId) throws SchedulerException;
	
	
	/**
	 * Get job result.
	 * 
	 * @param jobHistoryId
	 * @param pageNumber
	 * @param pageSize
	 * @param order
	 * @return
	 * @throws SchedulerException
	 */
	public List<JobResult> getJobResults(long jobHistoryId, int pageNumber, int pageSize, boolean order) throws SchedulerException;
	
	/**
	 * Get job result by id.
	 * 
	 * @param jobResultId
	 * @return
	 * @throws SchedulerException
	 */
	public JobResult getJobResult(long jobResultId) throws SchedulerException;

}
