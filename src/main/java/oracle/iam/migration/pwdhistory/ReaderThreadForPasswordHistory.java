/*
 * A producer thread that reads a delimited CSV file and maps each row by column position onto a
 * UserPasswordHistoryVO. It drops the header row and offers each complete record to the
 * unprocessed queue for the processor thread. Rows with a missing or empty field are collected
 * with the reason "Invalid Record" and written to the error files at the end. It then sets the
 * shared Utils.readerLastRow flag, which lets the processor finish once the queue drains, and
 * publishes its row count in Utils.readCounter.
 */
package oracle.iam.migration.pwdhistory;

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
import oracle.iam.migration.vo.UserPasswordHistoryVO;
import oracle.iam.platform.utils.logging.SuperLogger;

public class ReaderThreadForPasswordHistory implements Runnable {

	private final BlockingQueue<UserPasswordHistoryVO> unprocessedQueueForPWDHis;
	private Iterator<UserPasswordHistoryVO> csvUserIterator;
	/**
	 * The counter is static and counts every row the iterator returns, including the header and
	 * invalid rows.
	 */
	private static long record_read_counter = 0;
	private static long readTimeInMilliSeconds = 0;
	private Instant start = null;
	private FileReader fileReader = null;
	private BufferedReader bufferedReader = null;


	private String csvFileName;
	private String csvDelimiter;
	private Path errorPath;
	
	/** The Constant LOGGER. */
	private final static Logger LOGGER = SuperLogger.getLogger();

	private List<UserPasswordHistoryVO> failedReadRecordsList = new ArrayList<UserPasswordHistoryVO>();

	public ReaderThreadForPasswordHistory(Path errorPath, String csvFileName, String csvDelimiter,BlockingQueue<UserPasswordHistoryVO> unprocessedQueueForPWDHis) {
		this.errorPath = errorPath;
		this.unprocessedQueueForPWDHis = unprocessedQueueForPWDHis;
		this.csvFileName = csvFileName;
		this.csvDelimiter = csvDelimiter;

	}

	/**
	 * If the file is missing, readerLastRow is set first so the processor loop can still end. The
	 * unchecked InvalidFileException then leaves run without reading anything.
	 */
	private void init() {
		CSVReader csvReader = null;
		try {
			fileReader = new FileReader(csvFileName);
			bufferedReader = new BufferedReader(fileReader);
			// Only the first character of the delimiter string is used, so ";;" reads as ';'. An
			// empty string throws StringIndexOutOfBoundsException here.
			csvReader = new CSVReader(bufferedReader, csvDelimiter.charAt(0));
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LOGGER.log(Level.SEVERE,LRB.DEFAULT.getString("IAM-200004",csvFileName));
			Utils.readerLastRow = true;
			throw new InvalidFileException(LRB.DEFAULT.getString("IAM-200004",csvFileName));
		}

		ColumnPositionMappingStrategy mappingStrategy = new ColumnPositionMappingStrategy();
		mappingStrategy.setType(UserPasswordHistoryVO.class);
		// The position in this array is the CSV column, so column 1 is the user login and column 5
		// is the history key. The keys and the date stay as strings at this stage.
		String[] columns = { "userName", "oldUserKeyString", "hashedPassword", "createDateString", "pwhKeyString" };
		mappingStrategy.setColumnMapping(columns);
		IterableCSVToBean<UserPasswordHistoryVO> csvToBean = new IterableCSVToBean<UserPasswordHistoryVO>(csvReader,
				mappingStrategy, null);
		csvUserIterator = csvToBean.iterator();
	}

	@Override
	public void run() {
		start = Instant.now();
		
		init();

		while (csvUserIterator.hasNext()) {

			UserPasswordHistoryVO userPasswordHisVO = csvUserIterator.next();
			// The count is incremented before validation, so skipped and rejected rows are counted
			// too.
			record_read_counter++;
			// All five fields must be non-null and non-empty for a row to be queued. Otherwise it
			// falls to the invalid-record branch.
			if (null != userPasswordHisVO && null != userPasswordHisVO.getUserName()
					&& null != userPasswordHisVO.getOldUserKeyString() && null != userPasswordHisVO.getPwhKeyString()
					&& null != userPasswordHisVO.getHashedPassword() && null != userPasswordHisVO.getCreateDateString()
					&& !userPasswordHisVO.getUserName().isEmpty()
					&& !userPasswordHisVO.getOldUserKeyString().isEmpty()
					&& !userPasswordHisVO.getPwhKeyString().isEmpty()
					&& !userPasswordHisVO.getHashedPassword().isEmpty()
					&& !userPasswordHisVO.getCreateDateString().isEmpty()) {

				// skip the header row
				if ((userPasswordHisVO.getOldUserKeyString().contains("OLD_USR_KEY")
						|| userPasswordHisVO.getOldUserKeyString().contains("PWH.USR_KEY"))
						&& userPasswordHisVO.getUserName().contains("USR_LOGIN")
						&& userPasswordHisVO.getHashedPassword().contains("PWH_FIELD_VALUE")
						&& userPasswordHisVO.getCreateDateString().contains("PWH_CREATE")
						&& userPasswordHisVO.getPwhKeyString().contains("PWH_KEY")) {
					// A header is recognised only when all five cells hold their column names. The
					// second cell may read OLD_USR_KEY or PWH.USR_KEY. Any other header text
					// passes validation and is queued as data.
					continue;
				} else {

					try {

						// Blocks up to 30 minutes for space; on timeout the thread sets
						// readerLastRow and returns.
						boolean success = unprocessedQueueForPWDHis.offer(userPasswordHisVO, Constants.MAX_TIME_TO_WAIT_IN_MINS, TimeUnit.MINUTES);

						if (!success) {
							LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200027"));
							LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200023","Password History"));
							System.out.println(Thread.currentThread().getName()
									+ "Reader Item Queue is full and timeout elapsed. Shutting down forcefully.");
							// Returning here skips closing the readers; readerLastRow is set so the
							// processor stops once the queue is empty.
							Utils.readerLastRow = true;
							return;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200023","Password History"),new Object[]{e.getMessage(),e});
						// An interrupt returns without writing the error file or setting
						// readerLastRow.
						return;
					}
				}

			} else {

				// A null bean from the iterator is dropped without being counted as a failure.
				if (null != userPasswordHisVO) {
					userPasswordHisVO.setFailureReason("Invalid Record");
					failedReadRecordsList.add(userPasswordHisVO);
				}

			}
		}

		try {
			Utils.writeToErrorFiles(errorPath, null, null, failedReadRecordsList, null);
		} catch (IOException e) {
			e.printStackTrace();
			LOGGER.log(Level.SEVERE,LRB.DEFAULT.getString("IAM-200033",errorPath),new Object[]{e.getMessage(),e});
			// An error-file failure also sets readerLastRow, so the processor can end normally.
			Utils.readerLastRow = true;
			return;
		}

		// The flag is set only after the invalid rows are written, so the processor does not stop
		// before the whole file has been queued.
		Utils.readerLastRow = true;
		Utils.readCounter = record_read_counter;
		
		Instant end = Instant.now();
		readTimeInMilliSeconds = Duration.between(start, end).toMillis();
		LOGGER.log(Level.INFO,LRB.DEFAULT.getString("IAM-200029",readTimeInMilliSeconds));
		LOGGER.log(Level.INFO,LRB.DEFAULT.getString("IAM-200031",record_read_counter));

		try {
			// The readers are closed only on this path. Earlier returns leave the file open.
			fileReader.close();
			bufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
