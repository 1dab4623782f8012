/*
 * Reads a CSV file of user names and old encrypted passwords, puts each valid row on a bounded
 * blocking queue shared with the processor thread, and collects rows missing either value for an
 * error file. init must run first: it opens the file and builds an opencsv bean iterator that maps
 * columns by position. run then drains that iterator on the calling thread. The static flag
 * Utils.readerLastRow tells the processor that no more rows will come. The static counter and
 * Utils.readCounter publish how many rows were read.
 */
package oracle.iam.migration.password;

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
import oracle.iam.migration.vo.UserPasswordVO;
import oracle.iam.platform.utils.logging.SuperLogger;

public class ReaderThreadForPassword implements Runnable{
	private final BlockingQueue<UserPasswordVO> unprocessedQueueForPWD;
	private Iterator<UserPasswordVO> csvUserIterator;
	/**
	 * Static, so the count is shared by all instances. It counts every row the iterator returns,
	 * including the header and invalid rows: a header plus three rows, one of them with an empty
	 * password, gives 4 here, while only 2 rows are queued.
	 */
	private static long record_read_counter = 0;
	private static long readTimeInMilliSeconds = 0;
	private Instant start = null;
	private FileReader fileReader = null;
	private BufferedReader bufferedReader=null; 
	private String csvFileName;
	private String csvDelimiter;
	private Path errorPath;
	private static final Logger LOGGER = SuperLogger.getLogger();
	private List<UserPasswordVO> failedReadRecordsList=new ArrayList<UserPasswordVO>();
	
	
	public ReaderThreadForPassword(Path errorPath,String csvFileName,String csvDelimiter,
								BlockingQueue<UserPasswordVO> unprocessedQueueForPWD){
		this.errorPath=errorPath;
		this.unprocessedQueueForPWD = unprocessedQueueForPWD;
		this.csvFileName=csvFileName;
		this.csvDelimiter=csvDelimiter;
	}
	
	/**
	 * Must run before the iterator is used. If the file is missing it sets readerLastRow, so the
	 * processor's loop can end on an empty queue, and then throws InvalidFileException out of run.
	 */
	private void init() {
		CSVReader csvReader=null;
		try {
		
		fileReader = new FileReader(csvFileName);
		bufferedReader=new BufferedReader(fileReader);
		// Only the first character of csvDelimiter is used, so an empty delimiter string throws
		// StringIndexOutOfBoundsException here.
		csvReader = new CSVReader(bufferedReader, csvDelimiter.charAt(0));
		}catch (FileNotFoundException e) {
			e.printStackTrace();
			LOGGER.log(Level.SEVERE,
					LRB.DEFAULT.getString("IAM-200004",csvFileName));
			Utils.readerLastRow = true;
			throw new InvalidFileException(
					LRB.DEFAULT.getString("IAM-200004",csvFileName));
		}
		
		ColumnPositionMappingStrategy mappingStrategy = new ColumnPositionMappingStrategy();
		mappingStrategy.setType(UserPasswordVO.class);
		
		// Mapping is by position: column 0 fills userName and column 1 fills oldUserPassword, and
		// any further columns are not mapped.
		String[] columns = { "userName","oldUserPassword" };
		mappingStrategy.setColumnMapping(columns);
		IterableCSVToBean csvToBean = new IterableCSVToBean(
				csvReader, mappingStrategy, null);
		csvUserIterator = csvToBean.iterator();
	}

	@Override
	public void run() {
		// Start the timer
		start = Instant.now();
		init();
		while (csvUserIterator.hasNext()) {
			
		 UserPasswordVO userPasswordVO = csvUserIterator.next();
			 
			record_read_counter++;
			// A row is queued only when both the user name and the password are non-null and
			// non-empty; every other non-null row goes to the failed list.
			if (null != userPasswordVO && null != userPasswordVO.getUserName() && null != userPasswordVO.getOldUserPassword() 
					&& !userPasswordVO.getUserName().isEmpty() && !userPasswordVO.getOldUserPassword().isEmpty()) {
			
		
		/*
		 * Skip the header record for processing
		 */
		if (userPasswordVO.getOldUserPassword().contains("USR_PASSWORD") && userPasswordVO.getUserName().contains("USR_LOGIN")) {
				// The header is recognised by its values containing both column names; it is
				// counted but neither queued nor reported as failed.
				continue;
		}
			
	    try {
					// Blocks for up to MAX_TIME_TO_WAIT_IN_MINS minutes while the queue is full;
					// false means the processor did not free a slot in that time.
					boolean success = unprocessedQueueForPWD.offer(
							userPasswordVO, Constants.MAX_TIME_TO_WAIT_IN_MINS,
							TimeUnit.MINUTES);
					if (!success) {
						LOGGER.log(Level.SEVERE,
								LRB.DEFAULT.getString("IAM-200027"));
						LOGGER.log(Level.SEVERE,
								LRB.DEFAULT.getString("IAM-200023","Password"));
						System.out.println(Thread
								.currentThread()
								.getName()
								+ "Reader Item Queue is full and timeout elapsed. Shutting down forcefully.");
						// readerLastRow is set before this return so the processor thread can stop
						// once the queue is empty.
						Utils.readerLastRow = true;
						return;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					LOGGER.log(Level.SEVERE,
							LRB.DEFAULT.getString("IAM-200023","Password"),
							new Object[] { e.getMessage(), e });
				
					return;
				}

			
		}else {
			/*
			 * Record without user name or password;
			 * write the same into error file with reason mentioned
			 */
				if(null!=userPasswordVO) {
					// Marking the reason here lets the error file explain why the row was skipped.
					userPasswordVO.setFailureReason("Invalid Record");
					failedReadRecordsList.add(userPasswordVO);
				}
		}
		}
		/*
		 * Write all failed records to errorfile 
		 */
		try {
			// Runs once, after the whole file has been read, and is called even when no row
			// failed.
			Utils.writeToErrorFiles(errorPath, failedReadRecordsList, null, null, null);
		} catch (IOException e) {
			e.printStackTrace();
			LOGGER.log(Level.SEVERE,
					LRB.DEFAULT.getString("IAM-200033",errorPath),
					new Object[] { e.getMessage(), e });
			// If writing the error file fails, the reader sets readerLastRow and returns before
			// closing the file readers.
			Utils.readerLastRow = true;
			return;
		}
	
		// Set only after every valid row has been offered, so the processor stops once it has also
		// emptied the queue.
		Utils.readerLastRow = true;
		Utils.readCounter = record_read_counter;
		// Stop the timer
		Instant end = Instant.now();
		// Calculate the difference between the two instants (in milliseconds)
		readTimeInMilliSeconds = Duration.between(start, end).toMillis();
		LOGGER.log(Level.INFO, LRB.DEFAULT.getString("IAM-200029", readTimeInMilliSeconds));
		LOGGER.log(Level.INFO, LRB.DEFAULT.getString("IAM-200031", record_read_counter));
		
		try {
			// Reached only on the normal path.
			fileReader.close();
			bufferedReader.close();
		}catch(IOException e) {
			e.printStackTrace();
		}
	}

}
