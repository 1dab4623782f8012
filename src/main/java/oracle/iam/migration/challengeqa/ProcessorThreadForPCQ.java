/*
 * A consumer thread that takes records from the unprocessed queue, re-encrypts each through its
 * own ChallengeQAProcessor and offers the result to the processed queue. It keeps polling while
 * the queue holds items or until a reader thread sets Utils.readerLastRow, so it relies on that
 * shared flag to stop. Records whose processing throws are kept and written to the error path
 * after the loop. The thread then sets Utils.processorLastRow and logs its elapsed time and count.
 */
package oracle.iam.migration.challengeqa;

import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.migration.resources.LRB;
import oracle.iam.migration.utils.Constants;
import oracle.iam.migration.utils.Utils;
import oracle.iam.migration.vo.UserChallengeQAVO;
import oracle.iam.platform.utils.logging.SuperLogger;

public class ProcessorThreadForPCQ implements Runnable {

	private final BlockingQueue<UserChallengeQAVO> unprocessedQueueForPCQ;
	private final BlockingQueue<UserChallengeQAVO> processedQueueForPCQ;
	/**
	 * Static, so this count is shared by every instance in the JVM and sums the records of all
	 * processor threads.
	 */
	private static long record_process_counter = 0l;
	private static long processTimeInMilliSeconds = 0l;
	private Instant start = null;
	private String sourceKeystoreLocation = "", csfMapname = "";
	private ChallengeQAProcessor challengeQAProcessor = null;
	private Path errorPath;
	private static final Logger LOGGER = SuperLogger.getLogger();
	private List<UserChallengeQAVO> failedRecords = new ArrayList<>();

	public ProcessorThreadForPCQ(Path errorPath, final String sourceKeystoreLocation, final String csfMapname, final BlockingQueue<UserChallengeQAVO> unprocessedQueueForPCQ,
			final BlockingQueue<UserChallengeQAVO> processedQueueForPCQ) {
		this.errorPath = errorPath;
		this.unprocessedQueueForPCQ = unprocessedQueueForPCQ;
		this.processedQueueForPCQ = processedQueueForPCQ;
		this.sourceKeystoreLocation = sourceKeystoreLocation;
		this.csfMapname = csfMapname;
		// Each instance gets its own processor, and so its own lazily built Utils.
		if (null == challengeQAProcessor)
			this.challengeQAProcessor = new ChallengeQAProcessor(sourceKeystoreLocation, csfMapname);
	}

	@Override
	public void run() {
		start = Instant.now();
		try {
			while (unprocessedQueueForPCQ.size() > 0 || !Utils.readerLastRow) {
				// The poll returns null after a second with nothing queued; the loop then checks again
				// whether the reader has finished.
				final UserChallengeQAVO data = unprocessedQueueForPCQ.poll(1, TimeUnit.SECONDS);
				if (data == null) {
					continue;
				}
				UserChallengeQAVO outputData = null;
				try {
					outputData = challengeQAProcessor.process(data);
				} catch (Exception e) {
					e.printStackTrace();
					LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200028"), new Object[] {e.getMessage(), e});
					failedRecords.add(data);
					// a blocking queue rejects null, so failed records are not passed on
					continue;
				}
				// Waits up to Constants.MAX_TIME_TO_WAIT_IN_MINS minutes for room. On a timeout
				// the thread returns at once, so neither the error file nor processorLastRow is
				// written.
				final boolean success = processedQueueForPCQ.offer(outputData, Constants.MAX_TIME_TO_WAIT_IN_MINS, TimeUnit.MINUTES);
				if (!success) {
					LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200027"));
					LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200025", "Challenge QA"));
					System.out.println(Thread.currentThread().getName() + " Processed Item Queue is full and timeout elapsed. Shutting down forcefully.");
					return;
				}
				// Counts only records handed on, not those added to failedRecords.
				record_process_counter++;
			}
			// Failed records are written once, after the loop ends normally.
			Utils.writeToErrorFiles(errorPath, null, failedRecords,null, null);
		} catch (Exception e) {
			e.printStackTrace();
			LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200025","Challenge QA"), new Object[] {e.getMessage(), e});
			return;
		}

		Utils.processorLastRow = true;
		// Resets the reader's flag once this thread has stopped reading it.
		Utils.readerLastRow = false;
		Instant end = Instant.now();
		processTimeInMilliSeconds = Duration.between(start, end).toMillis();
		LOGGER.log(Level.INFO, LRB.DEFAULT.getString("IAM-200030",processTimeInMilliSeconds));
		LOGGER.log(Level.INFO, LRB.DEFAULT.getString("IAM-200032",record_process_counter));
	}

}
