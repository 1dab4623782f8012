/*
 * Records and reads the runs of scheduled jobs with SQL: run histories in JOB_HISTORY and reported
 * results in JOB_RESULT. New rows take their ids from database sequences through nextValue before
 * they are inserted. The history insert and update share historyValues, whose id comes last to
 * fill each statement's final placeholder. Result reads go through readResults, which deserializes
 * the RESULT column of each row in query order, and SQL or sequence failures surface as
 * SchedulerException.
 */
package oracle.iam.scheduler.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.StaleDataException;
import oracle.iam.scheduler.api.SchedulerConstants;
import oracle.iam.scheduler.api.SchedulerServiceInternal;
import oracle.iam.scheduler.exception.NoJobHistoryFoundException;
import oracle.iam.scheduler.exception.SchedulerException;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobHistory;
import oracle.iam.scheduler.vo.JobResult;

/**
 * The scheduler with the writes of its runs: the history of each run (JOB_HISTORY) and the
 * results a run reports (JOB_RESULT, each kept whole).
 */
public class SchedulerServiceInternalImpl extends SchedulerServiceImpl implements SchedulerServiceInternal {

	/**
	 * Keeps the job with the count of its failed runs in a row; a job that failed as many times
	 * in a row as its retry count allows is paused.
	 */
	public void updateJobWithFailCount(JobDetails jobDetails, int failCount) throws SchedulerException,
			StaleDataException {
		// Failures of storeJob other than SchedulerException are wrapped, and the pause check
		// below runs only once the store has succeeded.
		try {
			storeJob(jobDetails, failCount);
		} catch (SchedulerException e) {
			throw e;
		} catch (Exception e) {
			throw new SchedulerException(e.getMessage(), e);
		}
		// A retry count of 0 or less never pauses; with a retry count of 3, failCount 3 or more
		// pauses the job.
		if (jobDetails.getRetrycount() > 0 && failCount >= jobDetails.getRetrycount()) {
			pauseJob(jobDetails.getName());
		}
	}

	public JobHistory addJobHistory(JobHistory jobHistory) throws SchedulerException {
		// The id is set on the given object, so the returned history carries it.
		jobHistory.setId(nextValue("JOB_HISTORY_SEQ"));
		update("insert into JOB_HISTORY (JOB_NAME, INFOTYPE, JOB_START_TIME, JOB_END_TIME, STATUS, CUSTOM_STATUS, ERROR_DATA, JOB_PARAMS, ID) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				historyValues(jobHistory));
		return jobHistory;
	}

	/**
	 * Matches by ID, so the history must already have one; historyValues calls
	 * getId().longValue().
	 */
	public JobHistory updateJobHistory(JobHistory jobHistory) throws SchedulerException {
		update("update JOB_HISTORY set JOB_NAME = ?, INFOTYPE = ?, JOB_START_TIME = ?, JOB_END_TIME = ?, STATUS = ?, CUSTOM_STATUS = ?, ERROR_DATA = ?, JOB_PARAMS = ? where ID = ?",
				historyValues(jobHistory));
		return jobHistory;
	}

	public JobHistory getJobHistory(long jobHistoryId) throws SchedulerException {
		try {
			return getHistoryOfJob(jobHistoryId);
		} catch (NoJobHistoryFoundException e) {
			throw new SchedulerException(e.getMessage(), e);
		}
	}

	public void addJobResults(Double jobHistoryId, List<JobResult> jobResults) throws SchedulerException {
		for (JobResult result : jobResults) {
			result.setJobHistoryId(jobHistoryId);
			// Each result gets its own sequence id, and a null history id is stored as SQL null.
			result.setId(nextValue("JOB_RESULT_SEQ"));
			update("insert into JOB_RESULT (ID, JOB_HISTORY_ID, CREATE_TIME, RESULT) values (?, ?, ?, ?)",
					result.getId().longValue(), jobHistoryId == null ? null : jobHistoryId.longValue(),
					result.getCreateTime() == null ? null : new Timestamp(result.getCreateTime().getTime()),
					serialize(result));
		}
	}

	public List<JobResult> getJobResults(Double jobHistoryId) throws SchedulerException {
		// Ordering by ID returns results in the order their ids were drawn from the sequence.
		return readResults("select RESULT from JOB_RESULT where JOB_HISTORY_ID = ? order by ID", jobHistoryId.longValue());
	}

	/**
	 * One page (numbered from 1) of the run's results, oldest first when order is true.
	 */
	public List<JobResult> getJobResults(long jobHistoryId, int pageNumber, int pageSize, boolean order)
			throws SchedulerException {
		// The direction is joined into the text because SQL cannot bind it; the cast makes the
		// offset a long product, so page 3 of size 10 skips 20 rows.
		return readResults("select RESULT from JOB_RESULT where JOB_HISTORY_ID = ? order by ID " + (order ? "asc" : "desc")
				+ " offset ? rows fetch next ? rows only", jobHistoryId, (long) (pageNumber - 1) * pageSize, pageSize);
	}

	public JobResult getJobResult(long jobResultId) throws SchedulerException {
		// Only the first matching row is returned.
		List<JobResult> found = readResults("select RESULT from JOB_RESULT where ID = ?", jobResultId);
		if (found.isEmpty()) {
			throw new SchedulerException("No job result " + jobResultId);
		}
		return found.get(0);
	}

	private static Double nextValue(String sequence) throws SchedulerException {
		String value = SchedulerConstants.getNextValueFromSequence(sequence);
		// The string "-1" is taken as the sign that the sequence gave no value.
		if ("-1".equals(value)) {
			throw new SchedulerException("No next value of " + sequence);
		}
		return Double.valueOf(value);
	}

	private static Object[] historyValues(JobHistory h) {
		// Values follow the placeholders of both statements, with the id last for the update's
		// where clause.
		return new Object[] {h.getJobName(), h.getInfotype(), h.getJobStartTime(), h.getJobEndTime(), h.getStatus(),
				h.getCustomStatus(), h.getErrorData(), serialize(h.getJobParams()), h.getId().longValue()};
	}

	private static List<JobResult> readResults(String sql, Object... params) throws SchedulerException {
		List<JobResult> found = new ArrayList<JobResult>();
		// The result set, statement and connection are closed in reverse order, even when reading
		// fails.
		try (Connection c = Platform.getOperationalDS().getConnection();
				PreparedStatement ps = prepare(c, sql, params);
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				// A row whose bytes hold another type fails here with ClassCastException.
				found.add((JobResult) deserialize(rs.getBytes(1)));
			}
		} catch (SQLException e) {
			throw new SchedulerException(e.getMessage(), e);
		}
		return found;
	}
}
