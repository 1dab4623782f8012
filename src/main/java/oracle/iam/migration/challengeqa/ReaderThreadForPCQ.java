/*
 * A producer thread that reads a CSV file and maps each row by position onto a UserChallengeQAVO
 * as user name, old question and old answer. Records with all fields present are offered to the
 * unprocessed queue for the processor threads. Rows with a missing or empty field are marked
 * "Invalid Record" and written to the error path after reading. Setting Utils.readerLastRow tells
 * the processor that no more records will arrive; this happens on a normal end, on a missing file,
 * on a queue timeout and when the error file cannot be written.
 */
package oracle.iam.migration.challengeqa;

import com.opencsv.CSVReader;
import com.opencsv.bean.ColumnPositionMappingStrategy;
import com.opencsv.bean.IterableCSVToBean;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.migration.exceptions.InvalidFileException;
import oracle.iam.migration.resources.LRB;
import oracle.iam.migration.utils.Constants;
import oracle.iam.migration.utils.Utils;
import oracle.iam.migration.vo.UserChallengeQAVO;
import oracle.iam.platform.utils.logging.SuperLogger;

public class ReaderThreadForPCQ implements Runnable {
	private final BlockingQueue<UserChallengeQAVO> unprocessedQueueForPCQ;
	private Iterator<UserChallengeQAVO> csvUserIterator;
	/**
	 * Static, so reads from every reader instance in the JVM add to one total.
	 */
	private static long record_read_counter = 0l;
	private static long readTimeInMilliSeconds = 0l;
	private Instant start = null;
	private FileReader fileReader = null;
	private BufferedReader bufferedReader = null;

	private String csvFileName, csvDelimiter;
	private Path errorPath;
	private static final Logger LOGGER = SuperLogger.getLogger();
	private List<UserChallengeQAVO> failedReadRecordsList = new ArrayList<>();;

	public ReaderThreadForPCQ(Path errorPath, final String csvFileName, final String csvDelimiter, final BlockingQueue<UserChallengeQAVO> unprocessedQueueForPCQ) {
		this.errorPath = errorPath;
		this.unprocessedQueueForPCQ = unprocessedQueueForPCQ;
		this.csvFileName = csvFileName;
		this.csvDelimiter = csvDelimiter;

	}

	/**
	 * Only the first character of csvDelimiter is used, so "||" acts as "|", and an empty
	 * delimiter throws from charAt. A missing file sets readerLastRow before throwing, so the
	 * processor's loop can still end once its queue drains.
	 */
	private void init() {
		CSVReader csvReader = null;
		try {			
			fileReader = new FileReader(csvFileName);
			bufferedReader = new BufferedReader(fileReader);
			csvReader = new CSVReader(bufferedReader, csvDelimiter.charAt(0));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200004",csvFileName));
			Utils.readerLastRow = true;
			throw new InvalidFileException(LRB.DEFAULT.getString("IAM-200004",csvFileName));
		}

		final ColumnPositionMappingStrategy mappingStrategy = new ColumnPositionMappingStrategy();
		mappingStrategy.setType(UserChallengeQAVO.class);
		// target bean property names, in column order
		final String[] columns = new String[] { "userName","oldUserChallengeQuestion","oldUserChallengeAnswer"};
		mappingStrategy.setColumnMapping(columns);
		final IterableCSVToBean csvToBean = new IterableCSVToBean(csvReader, mappingStrategy, null);
		csvUserIterator = csvToBean.iterator();
	}

	@Override
	public void run() {
		start = Instant.now();
		init();
		while (csvUserIterator.hasNext()) {
		final UserChallengeQAVO userChallengeQAVO = csvUserIterator.next();
		// Counts every row returned, including header and invalid rows.
		record_read_counter++;		
			if (null != userChallengeQAVO && null != userChallengeQAVO.getUserName() && null != userChallengeQAVO.getOldUserChallengeQuestion() && null != userChallengeQAVO.getOldUserChallengeAnswer()
					&& !userChallengeQAVO.getUserName().isEmpty() && !userChallengeQAVO.getOldUserChallengeAnswer().isEmpty() && !userChallengeQAVO.getOldUserChallengeQuestion().isEmpty()) {
				// A row is skipped as the header only when all three cells contain the column
				// names. For example, USR_LOGIN, PCQ_QUESTION and PCQ_ANSWER match, while a row
				// with only one of them goes on to the queue.
				if(userChallengeQAVO.getOldUserChallengeQuestion().contains("PCQ_QUESTION") && userChallengeQAVO.getUserName().contains("USR_LOGIN") && userChallengeQAVO.getOldUserChallengeAnswer().contains("PCQ_ANSWER")) {
					continue;
				} else {
					try {	
						// Waits up to 30 minutes for room in the queue. On a timeout the thread
						// sets readerLastRow and returns, so the processor stops once the queue is
						// empty.
						final boolean success = unprocessedQueueForPCQ.offer(userChallengeQAVO, Constants.MAX_TIME_TO_WAIT_IN_MINS, TimeUnit.MINUTES);
						if (!success) {
							LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200027"));
							LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200023","Challenge QA"));
							System.out.println(Thread.currentThread().getName() + "Reader Item Queue is full and timeout elapsed. Shutting down forcefully.");
							Utils.readerLastRow = true;
							return;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200023","Challenge QA"), new Object[] {e.getMessage(), e});
						return;
					}
				}	
			} else {				
				// A null row has no record to report, so it is dropped without an error entry.
				if(null != userChallengeQAVO) {
					userChallengeQAVO.setFailureReason("Invalid Record");
					failedReadRecordsList.add(userChallengeQAVO);
				}					
			}
		}
		try {
			// Invalid rows are written only after the whole file has been read.
			Utils.writeToErrorFiles(errorPath, null, failedReadRecordsList,null, null);
		} catch (IOException e) {
			e.printStackTrace();
			LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200033",errorPath),new Object[] {e.getMessage(),e});
			Utils.readerLastRow = true;
			return;
		}
		// Set only after the error file is written.
		Utils.readerLastRow = true;
		// Publishes the total for other code. It includes skipped header and invalid rows.
		Utils.readCounter = record_read_counter;
		Instant end = Instant.now();
		readTimeInMilliSeconds = Duration.between(start, end).toMillis();
		LOGGER.log(Level.INFO, LRB.DEFAULT.getString("IAM-200029",readTimeInMilliSeconds));
		LOGGER.log(Level.INFO, LRB.DEFAULT.getString("IAM-200031",record_read_counter));
		
		/*
		 * closing reader stream for the file
		 */
		try {
			fileReader.close();
			bufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
