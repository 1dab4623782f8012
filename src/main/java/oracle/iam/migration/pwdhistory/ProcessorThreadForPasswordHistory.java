/*
 * A consumer thread that takes password-history records from the unprocessed queue, sets each
 * one's new user key through PasswordHistoryProcessor, and offers the result to the processed
 * queue. The reader signals the end of input through the shared static flag Utils.readerLastRow.
 * The loop stops only once that flag is set and the queue is empty. Records whose lookup throws
 * are gathered and written to the error files after the loop, and then the connection is closed.
 * On a normal end it sets Utils.processorLastRow for the next stage.
 */
package oracle.iam.migration.pwdhistory;

import java.nio.file.Path;
import java.sql.Connection;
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
import oracle.iam.migration.vo.UserPasswordHistoryVO;
import oracle.iam.platform.utils.logging.SuperLogger;

public class ProcessorThreadForPasswordHistory implements Runnable {

	private final BlockingQueue<UserPasswordHistoryVO> unprocessedQueueForPWDHis;
	private final BlockingQueue<UserPasswordHistoryVO> processedQueueForPWDHis;
	
	/**
	 * Both counters are static, so every instance of this class adds to and overwrites the same
	 * values. Nothing here resets them.
	 */
	private static long record_process_counter = 0L;
	private static long processTimeInMilliSeconds = 0L;
	private Instant start = null;
	private PasswordHistoryProcessor passwordHistoryProcessor = null;

	private Path errorPath;
	private Connection connection = null;

	/** The Constant LOGGER. */
	private final static Logger LOGGER = SuperLogger.getLogger();

	private List<UserPasswordHistoryVO> failedRecords = new ArrayList<UserPasswordHistoryVO>();

	public ProcessorThreadForPasswordHistory(Path errorPath, Connection connection,
			BlockingQueue<UserPasswordHistoryVO> unprocessedQueueForPWDHis,BlockingQueue<UserPasswordHistoryVO> processedQueueForPWDHis) {

		this.errorPath = errorPath;
		this.unprocessedQueueForPWDHis = unprocessedQueueForPWDHis;
		this.processedQueueForPWDHis = processedQueueForPWDHis;
		this.connection = connection;
		if (null == passwordHistoryProcessor) {
			passwordHistoryProcessor = new PasswordHistoryProcessor(connection);
		}

	}

	@Override
	public void run() {
		start = Instant.now();
		UserPasswordHistoryVO data;

		try {

			// With the flag still false, an empty queue keeps the thread polling. With the flag
			// true, any records still queued are drained before the loop exits.
			while (unprocessedQueueForPWDHis.size() > 0 || !Utils.readerLastRow) {
				// The poll returns null after a second with nothing queued; the loop then checks again
				// whether the reader has finished.
				data = unprocessedQueueForPWDHis.poll(1, TimeUnit.SECONDS);
				if (data == null) {
					continue;
				}

				UserPasswordHistoryVO outputData = null;
				try {
					outputData = passwordHistoryProcessor.process(data);
				} catch (Exception e) {
					e.printStackTrace();
					LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200028"),new Object[]{e.getMessage(),e});
					// The failed record is kept for the error file and the loop goes on with the
					// next record, so one bad lookup does not stop the thread.
					failedRecords.add(data);
					continue;
				}

				// Failed records do not reach this point; offer throws
				// NullPointerException on a null element, which would end the thread through the outer
				// catch.
				boolean success = processedQueueForPWDHis.offer(outputData, Constants.MAX_TIME_TO_WAIT_IN_MINS, TimeUnit.MINUTES);
				// On a timeout the thread returns at once. It writes no error file, does not close
				// the connection and does not set processorLastRow.
				if (!success) {

					LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200027"));
					LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200025","Password History"));
					System.out.println(Thread.currentThread().getName()
							+ " Processed Item Queue is full and timeout elapsed. Shutting down forcefully.");
					return;
				}

				record_process_counter++;

			}

			// This is reached only when the loop ends normally, so failures are written once, with
			// every record collected by this thread.
			Utils.writeToErrorFiles(errorPath, null, null, failedRecords, null);
			connection.close();

		} catch (Exception e) {
			e.printStackTrace();
			
			LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200025","Password History"),new Object[]{e.getMessage(),e});
			
			// Any exception from the loop, the error file or the close ends the thread here
			// without setting processorLastRow or logging the timings.
			return;
		}
	
		
		
		// readerLastRow is set back to false, so a reader must set it again before another
		// processor loop of this kind can end.
		Utils.processorLastRow = true;
		Utils.readerLastRow = false;
		
		Instant end = Instant.now();
		processTimeInMilliSeconds = Duration.between(start, end).toMillis();

		LOGGER.log(Level.INFO, LRB.DEFAULT.getString("IAM-200030",processTimeInMilliSeconds));
		LOGGER.log(Level.INFO, LRB.DEFAULT.getString("IAM-200032",record_process_counter));
		

	}

}
