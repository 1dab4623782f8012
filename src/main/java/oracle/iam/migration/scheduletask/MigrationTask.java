/*
 * Runs a scheduled job that moves one kind of user data from a delimited CSV file into the
 * database: passwords, challenge question answers or password history. execute reads the job
 * parameters and checks the error directory, the CSV file and the file's first non-empty line. It
 * then starts a reader thread that fills an unprocessed queue and passes control to one populate
 * method. That method starts a processor thread, which feeds a processed queue, and drains that
 * queue on the job thread, writing records in batches and sending failures to a timestamped error
 * CSV. Progress and end of input are shared through static flags and counters in Utils.
 */
package oracle.iam.migration.scheduletask;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

import oracle.iam.migration.challengeqa.ProcessorThreadForPCQ;
import oracle.iam.migration.challengeqa.ReaderThreadForPCQ;
import oracle.iam.migration.challengeqa.WriteChallengeQA;
import oracle.iam.migration.exceptions.InvalidFileException;
import oracle.iam.migration.exceptions.InvalidLocationException;
import oracle.iam.migration.exceptions.InvalidParameterException;
import oracle.iam.migration.password.ProcessorThreadForPassword;
import oracle.iam.migration.password.ReaderThreadForPassword;
import oracle.iam.migration.password.UpdatePassword;
import oracle.iam.migration.pwdhistory.PasswordHistoryDBUtil;
import oracle.iam.migration.pwdhistory.ProcessorThreadForPasswordHistory;
import oracle.iam.migration.pwdhistory.ReaderThreadForPasswordHistory;
import oracle.iam.migration.resources.LRB;
import oracle.iam.migration.utils.Constants;
import oracle.iam.migration.utils.Utils;
import oracle.iam.migration.vo.UserChallengeQAVO;
import oracle.iam.migration.vo.UserPasswordHistoryVO;
import oracle.iam.migration.vo.UserPasswordVO;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.logging.SuperLogger;
import oracle.iam.scheduler.vo.ErrorLevel;
import oracle.iam.scheduler.vo.JobResult;
import oracle.iam.scheduler.vo.TaskSupport;

/**
 * Per-run settings, queues and counts are instance fields filled in by execute, so a second
 * execute on the same instance overwrites them.
 */
public class MigrationTask extends TaskSupport
{    
	//variables declaration start
	private int batchsize = Constants.batchSize_default;//default
	/**
	 * Despite its name, holds the "Number of batches in memory" parameter, which execute also
	 * copies into queueCapacityFactor.
	 */
	private int numberOfThreadsDefault = Constants.numberOfThreads_default;//default
	/**
	 * Each queue is created with capacity queueCapacityFactor*batchsize, so with a batch size of
	 * 100 the default factor of 5 gives queues of 500 records.
	 */
	private int queueCapacityFactor = 5;
	
	/**
	 * These three flags come from the job parameters. Validation looks at all of them, but execute
	 * runs only the first one set, in the order password, challenge QA, password history.
	 */
	private boolean passwordMigType = false;
	private boolean passwordHistoryMigType = false;
	private boolean challengeQAMigType = false;
	private String errorTargetLoc = "";
	private String sourceCSVFileName = "";
	private String sourceKeystoreLocation = ""; //source keystore
	private String csfMapname = "";
	/**
	 * Stays a comma unless the "CSV Delimiter" parameter is present and not an empty string.
	 */
	private String csvdelimiter = ",";
	private DataSource ds = null;
	private Connection connection = null;
	/**
	 * The key of the user the run is made as, read from the context when execute runs.
	 */
	private String loggedinUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
	private static final Logger LOGGER = SuperLogger.getLogger();
	/**
	 * The timestamp is taken when the task object is built, not when execute runs. It is joined to
	 * errorTargetLoc to form errorPath for the selected type.
	 */
	private String PASSWORD_ERROR_FILE_NAME = "pwd_error"+System.currentTimeMillis()+".csv";
	private String PASSWORD_HISTORY_ERROR_FILE_NAME = "pwh_error"+System.currentTimeMillis()+".csv";
	private String CHALLENGE_QA_ERROR_FILE_NAME = "pcq_error"+System.currentTimeMillis()+".csv";
	private boolean lastRow = false;
	/**
	 * execute creates only the pair of queues for the selected migration type; the other pairs
	 * stay null.
	 */
	private BlockingQueue<UserPasswordVO> unprocessedQueueForPWD;
	private BlockingQueue<UserPasswordVO> processedQueueForPWD;
	private BlockingQueue<UserChallengeQAVO> unprocessedQueueForPCQ;
	private BlockingQueue<UserChallengeQAVO> processedQueueForPCQ;
	private BlockingQueue<UserPasswordHistoryVO> unprocessedQueueForPWDHis;
	private BlockingQueue<UserPasswordHistoryVO> processedQueueForPWDHis;
	private final static String CSV_READER_THREAD_NAME_PWD = "CSV_READER_THREAD_PWD";
	private final static String CSV_READER_THREAD_NAME_PCQ = "CSV_READER_THREAD_PCQ";
	private final static String CSV_READER_THREAD_NAME_PWH = "CSV_READER_THREAD_PWH";
	private final static String Processor_THREAD_NAME_PWD = "Processor_THREAD_PWD";
	private final static String Processor_THREAD_NAME_PCQ = "Processor_THREAD_PCQ";
	private final static String Processor_THREAD_NAME_PWH = "Processor_THREAD_PWH";
	/**
	 * Set from Utils counters at the end of a populate method. After a stop request they stay at
	 * their earlier values, which are 0 on a new instance, and execute still reports them.
	 */
	private long totalRecords = 0;
	private long successRecords = 0;
	private long failedRecords = 0;
	private Path errorPath = null;
	//variables declaration end
	
	public Connection getConnection() throws SQLException 
	{
		LOGGER.entering(this.getClass().getName(),"getConnection");
		if (null == ds) {
			ds = Platform.getNonXADataSource();
		}
		LOGGER.exiting(this.getClass().getName(),"getConnection");
		return ds.getConnection();
	}

	/**
	 * Creates the password history table through PasswordHistoryDBUtil before any threads start.
	 * Error code 955 ends the method quietly; any other SQLException is printed and rethrown,
	 * which makes execute fail.
	 */
	public void createPWHTable() throws SQLException {
		try {
			PasswordHistoryDBUtil util = new PasswordHistoryDBUtil(getConnection());
			util.createPWHTable();
		} catch (SQLException e) {
			if (e.getErrorCode() == 955) {
				return; //table already exists
			} else {
				e.printStackTrace();
				throw e;
			}
		}

	}

	/**
	 * Reads the job parameters, validates the inputs, runs one migration to completion on the
	 * calling thread, and then records the three counts as job results.
	 */
	@Override
	public void execute(HashMap params) throws Exception
	{
		LOGGER.entering(this.getClass().getName(),"execute",new Object[]{params});
		loggedinUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
		// Parameters of the scheduler job start
		// boolean Type
		if (null != params.get("Password")) {
			// The casts need Boolean values here and Long values for the numeric parameters; any
			// other type throws ClassCastException.
			passwordMigType = (boolean) params.get("Password");
		}
		if (null != params.get("Password History")) {
			passwordHistoryMigType = (boolean) params.get("Password History");
		}
		if (null != params.get("Challenge QA")) {
			challengeQAMigType = (boolean) params.get("Challenge QA");
		}
		//String Type
		if (null != params.get("CSV File")) {
			sourceCSVFileName = params.get("CSV File").toString();
		}
		if (null != params.get("Error file location")) {
			errorTargetLoc = params.get("Error file location").toString();
		}
		if (null != params.get("Source DB Keystore Location")) {
			sourceKeystoreLocation = params.get("Source DB Keystore Location").toString();
		}
		if (null != params.get("CSF Map Name")) {
			csfMapname = params.get("CSF Map Name").toString();
		}
		//Long Type
		if (null != params.get("Batch Size")) {
			// Math.toIntExact throws ArithmeticException for values outside int range, such as
			// 3000000000.
			long batchsizeLong = (long) params.get("Batch Size");
			batchsize = Math.toIntExact(batchsizeLong);
		}
		if (null != params.get("Number of batches in memory")) {
			long numberofThreadsLong = (long) params.get("Number of batches in memory");
			numberOfThreadsDefault = Math.toIntExact(numberofThreadsLong);
			//queue capacity = number of batches * batch size
			queueCapacityFactor = numberOfThreadsDefault;
		}
		// An empty string is skipped so that the comma default stays in place.
		if (null != params.get("CSV Delimiter") && !(params.get("CSV Delimiter").equals(""))) {
			csvdelimiter = params.get("CSV Delimiter").toString();
		}
		
		//Exception Handling error target directory
		File errorTargetLocFile = new File(errorTargetLoc);
		// When the parameter is missing, errorTargetLoc stays "" and new File("") does not exist,
		// so a missing location fails here.
		if(!errorTargetLocFile.exists() || !errorTargetLocFile.isDirectory()) {
			//Invalid error file location exception
			LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200002", errorTargetLoc));
			throw new InvalidLocationException(LRB.DEFAULT.getString("IAM-200002", errorTargetLoc));
		} else {
			//Throw InvalidLocationException if the error file location is not writable.
			Path path = Paths.get(errorTargetLoc);
			// Checked because the reader, the processors and Utils.writeToErrorFiles all write the
			// error CSV into this directory.
			if(!Files.isWritable(path)) {
				LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200003", errorTargetLoc));
				throw new InvalidLocationException(LRB.DEFAULT.getString("IAM-200003", errorTargetLoc));
			}
		}
		//Exception Handling source CSV File
		File sourceCSVFile = new File(sourceCSVFileName);
		// A missing "CSV File" parameter leaves an empty name, which fails this existence check.
		if(!sourceCSVFile.exists() || sourceCSVFile.isDirectory()) {
			//Invalid source CSV file exception
			LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200004", sourceCSVFileName));
			throw new InvalidFileException(LRB.DEFAULT.getString("IAM-200004", sourceCSVFileName));
		}
		
		//Exception Handling sourceKeystoreLocation
		File sourceKeystore = new File(sourceKeystoreLocation);
		// The keystore path and CSF map name are required only for password and challenge QA runs;
		// a password history run needs neither.
		if(passwordMigType || challengeQAMigType) {
			if(null == sourceKeystoreLocation || sourceKeystoreLocation.isEmpty()) {
				//Invalid SourceCSFKeystorePath exception
				LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200005", sourceKeystoreLocation));
				throw new InvalidFileException(LRB.DEFAULT.getString("IAM-200005", sourceKeystoreLocation));
			}
			else if(!sourceKeystore.exists() || sourceKeystore.isDirectory()) {
				//Invalid SourceCSFKeystorePath exception
				LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200006", sourceKeystoreLocation));
				throw new InvalidFileException(LRB.DEFAULT.getString("IAM-200006", sourceKeystoreLocation));
			}
		}
		if (passwordMigType || challengeQAMigType) {
			//Exception Handling source CSF Map
			if (null == csfMapname || csfMapname.isEmpty()) {
				// Empty csfmap name exception
				LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200007", csfMapname));
				throw new InvalidParameterException(LRB.DEFAULT.getString("IAM-200007", csfMapname));
			}
		}
		
		// Only the first non-empty line is checked, since the loop breaks after it. A file of
		// blank lines passes every check.
		Scanner scanner = new Scanner(sourceCSVFile);
		while (scanner.hasNextLine()) {
		  String line = scanner.nextLine();
		  if ( null == line || line.isEmpty()) {
			  //continue to next line if the row is empty
			  continue;
		  }
		  //check if we are trying to run CSV for a different migration task
		  if ((line.contains("USR_PASSWORD") && !passwordMigType) || (line.contains("PCQ_QUESTION") && !challengeQAMigType)
				  || (line.contains("PWH_FIELD_VALUE") && !passwordHistoryMigType)
				  ) {
			  // Rejects a file whose line carries another type's marker; for example, a line
			  // containing PCQ_QUESTION fails when only Password is selected.
			  LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200008", sourceCSVFileName));
			  throw new InvalidFileException(LRB.DEFAULT.getString("IAM-200008", sourceCSVFileName));
		  }
		  // count the columns of the first non-empty line
		  int numberofColumns = 0;
		  Scanner dataScanner = new Scanner(line);
		  //check if the file is irregular, empty or garbage
		  dataScanner.useDelimiter(csvdelimiter);
		  while (dataScanner.hasNext()) {
			  dataScanner.next();
			  numberofColumns ++;
		  }
		  // Minimum column counts are 2 for password, 3 for challenge QA and 5 for password
		  // history; "user,secret" has 2 tokens, so it passes the password check but would fail a
		  // challenge QA check.
		  if ( (passwordMigType && numberofColumns < 2) 
				  || (challengeQAMigType && numberofColumns < 3) 
				  || (passwordHistoryMigType && numberofColumns < 5)
				  ) {
			  LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200008", sourceCSVFileName));
			  throw new InvalidFileException(LRB.DEFAULT.getString("IAM-200008", sourceCSVFileName));
		  }
		  break;
		}	
		
		//Spawn the reader thread for the selected migration type
		if(passwordMigType) {
			// The error CSV name is built from the directory, the platform separator and the
			// timestamped file name.
			errorPath = Paths.get(errorTargetLoc+File.separator+PASSWORD_ERROR_FILE_NAME);
			// Both queues are bounded at queueCapacityFactor*batchsize records, which limits how
			// many records are held in memory at once.
			unprocessedQueueForPWD = new ArrayBlockingQueue<>(queueCapacityFactor*batchsize);
	        processedQueueForPWD = new ArrayBlockingQueue<>(queueCapacityFactor*batchsize);	
	        //spawn the reader threads
	        Thread reader = new Thread(new ReaderThreadForPassword(errorPath, sourceCSVFileName, csvdelimiter, unprocessedQueueForPWD), CSV_READER_THREAD_NAME_PWD);
			// The reader runs alongside the job thread, parsing the CSV into
			// unprocessedQueueForPWD and setting the shared static Utils.readerLastRow flag.
			reader.start();
			//give the reader a moment to start
			if(!Utils.readerLastRow) {
				// Pauses one second only when the reader has not yet set its last-row flag.
				Thread.currentThread().sleep(1*1000);
	    	}
			//once reading started thread sleeps for approx 1 sec, then we spawn the processor threads
			//spawn the processor threads
			populateUserPasswordVO(reader);
		} else if(challengeQAMigType) {
			// Same sequence as the password branch, using the challenge QA queues, error file and
			// thread classes.
			errorPath = Paths.get(errorTargetLoc+File.separator+CHALLENGE_QA_ERROR_FILE_NAME);
			unprocessedQueueForPCQ = new ArrayBlockingQueue<>(queueCapacityFactor*batchsize);
	        processedQueueForPCQ = new ArrayBlockingQueue<>(queueCapacityFactor*batchsize);	
	        //spawn the reader threads
	        Thread reader = new Thread(new ReaderThreadForPCQ(errorPath, sourceCSVFileName, csvdelimiter, unprocessedQueueForPCQ), CSV_READER_THREAD_NAME_PCQ);
			reader.start();
			if(!Utils.readerLastRow){ 
				Thread.currentThread().sleep(1*1000);
	    	}
			//spawn the processor threads
			populateUserChallengeQAVO(reader);
		} else if(passwordHistoryMigType) {
			// The table must exist before the processor and the batch writes in
			// populateUserPasswordHistoryVO use it.
			createPWHTable(); 
			errorPath = Paths.get(errorTargetLoc+File.separator+PASSWORD_HISTORY_ERROR_FILE_NAME);
			unprocessedQueueForPWDHis = new ArrayBlockingQueue<>(queueCapacityFactor*batchsize);
	        processedQueueForPWDHis = new ArrayBlockingQueue<>(queueCapacityFactor*batchsize);	
	        //spawn the reader threads
	        Thread reader = new Thread(new ReaderThreadForPasswordHistory(errorPath, sourceCSVFileName, csvdelimiter, unprocessedQueueForPWDHis),CSV_READER_THREAD_NAME_PWH);
			reader.start();
			if(!Utils.readerLastRow) {
				Thread.currentThread().sleep(1*1000);
	    	}
			populateUserPasswordHistoryVO(reader);
		}
		// Each count goes into its own map and JobResult. All three are marked SUCCESS whatever
		// the failure counts.
		Map<String, Serializable> milestone1InformationMap = new HashMap<String, Serializable>();
     	milestone1InformationMap.put("Total number of records processed", Long.toString(totalRecords));
     	Map<String, Serializable> milestone1InformationMap1 = new HashMap<String, Serializable>();
     	milestone1InformationMap1.put("Number of records successfully processed", Long.toString(successRecords));
     	Map<String, Serializable> milestone1InformationMap2 = new HashMap<String, Serializable>();
     	milestone1InformationMap2.put("Number of records failed", Long.toString(failedRecords));
     	JobResult mileStone1 = new JobResult();
     	mileStone1.setParams(milestone1InformationMap);
     	mileStone1.setErrorLevel(ErrorLevel.SUCCESS);
     	addResult(mileStone1);
     	JobResult mileStone2 = new JobResult();
     	mileStone2.setParams(milestone1InformationMap1);
     	mileStone2.setErrorLevel(ErrorLevel.SUCCESS);
     	addResult(mileStone2);
     	JobResult mileStone3 = new JobResult();
     	mileStone3.setParams(milestone1InformationMap2);
     	mileStone3.setErrorLevel(ErrorLevel.SUCCESS);
     	addResult(mileStone3);
		LOGGER.exiting(this.getClass().getName(),"execute");
	}
   
	/**
	 * Starts the password processor thread, then collects processed records into batches of
	 * batchsize and writes each batch with UpdatePassword. Records that fail are appended to the
	 * error CSV.
	 */
	private void populateUserPasswordVO(Thread reader) throws Exception {
		
		LOGGER.entering(this.getClass().getName(),"populateUserPasswordVO");
		List<UserPasswordVO> userPasswordVOListFailed = new ArrayList<>();
		List<String> arrayofUserLogin = new ArrayList<>();
		long processedRecords = 0;
		long failedInDB = 0;
		//spawn the processor thread
    	Thread processor = new Thread(new ProcessorThreadForPassword(errorPath, sourceKeystoreLocation, csfMapname, unprocessedQueueForPWD, processedQueueForPWD), Processor_THREAD_NAME_PWD);
    	// The processor reads unprocessedQueueForPWD and puts its results on processedQueueForPWD,
    	// which the loop below drains.
    	processor.start();
    	//give the processor a moment to start
    	if(!Utils.processorLastRow){
			Thread.currentThread().sleep(1*1000);
    	}
		List<UserPasswordVO> userPasswordProcessedVOList = new ArrayList<>();
		boolean done = false;
		while(!done) {
			// Checked on every pass, at most about a second apart because of the poll timeout. On
			// a stop it interrupts both threads and returns without writing the partial batch or
			// updating the counts.
			if(isStop()) {//cancel/stop job is pressed
				reader.interrupt();
				processor.interrupt();
				return;
			}
			// Waits up to a second for the processor to deliver the next record.
			UserPasswordVO data = processedQueueForPWD.poll(1, TimeUnit.SECONDS);
			if (data != null) {
				processedRecords = processedRecords + 1;
				userPasswordProcessedVOList.add(data);
				arrayofUserLogin.add(data.getUserName());
			}
			// The loop ends once the processed queue is empty and the processor has set the static
			// processorLastRow flag.
			done = processedQueueForPWD.size()==0 && Utils.processorLastRow;
			//write when the batch is full or the last processed record has been taken
			if(userPasswordProcessedVOList.size() == batchsize || (done && !userPasswordProcessedVOList.isEmpty()))
			{
				// A new UpdatePassword is built for each batch, with a fresh connection, the
				// batch, the run user's key and the matching login names.
				UpdatePassword updatePassword = new UpdatePassword(getConnection(),userPasswordProcessedVOList,loggedinUserKey,arrayofUserLogin);
				try {
					// Only the records returned as failed are counted and written to the error
					// CSV, with a null reason.
					userPasswordVOListFailed = updatePassword.writeToDB();
					if(null != userPasswordVOListFailed && !(userPasswordVOListFailed.isEmpty())) {
						failedInDB = failedInDB + userPasswordVOListFailed.size();
						Utils.writeToErrorFiles(errorPath, userPasswordVOListFailed, null, null,null);
					}
				} catch (SQLException e) {
					e.printStackTrace();
					String reason = "Error while Writing: "+e.getMessage();
					LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200011", "Password"), new Object[]{ e.getMessage(), e });
					// On a SQLException the whole batch counts as failed and is written to the
					// error CSV with the exception message as the reason.
					failedInDB = failedInDB + userPasswordProcessedVOList.size();
					Utils.writeToErrorFiles(errorPath, userPasswordProcessedVOList, null,null, reason);
				}
				// New lists are created rather than cleared, so the lists handed to the writer are
				// not changed afterwards.
				userPasswordProcessedVOList = new ArrayList<>();
				arrayofUserLogin = new ArrayList<>();
			}
		}
		// Total and failure counts come from the shared Utils counters. Success is the number of
		// records taken off the queue minus the database failures; for example, 1000 taken with 12
		// failing gives 988.
		failedRecords = Utils.failedCounter;
		totalRecords = Utils.readCounter;
		successRecords = processedRecords - failedInDB;
		// Reset so that the next run's loop does not treat the processor as already finished.
		Utils.processorLastRow = false;
    	LOGGER.exiting(this.getClass().getName(),"populateUserPasswordVO");
    }

	/**
	 * Same batching loop as the password path, using ProcessorThreadForPCQ and WriteChallengeQA.
	 * No list of login names is kept.
	 */
	private void populateUserChallengeQAVO(Thread reader) throws Exception {
		LOGGER.entering(this.getClass().getName(),"populateUserChallengeQAVO");
		List<UserChallengeQAVO> userChallengeQAVOListFailed = new ArrayList<>();
		long processedRecords = 0;
		long failedInDB = 0;
		//spawn the processor thread
    	Thread processor = new Thread(new ProcessorThreadForPCQ(errorPath, sourceKeystoreLocation, csfMapname, unprocessedQueueForPCQ, processedQueueForPCQ), Processor_THREAD_NAME_PCQ);
    	// The processor moves records from unprocessedQueueForPCQ to processedQueueForPCQ for this
    	// loop to drain.
    	processor.start();
    	//give the processor a moment to start
    	if(!Utils.processorLastRow) {
			Thread.currentThread().sleep(1*1000);
    	}
		List<UserChallengeQAVO> userChallengeQAProcessedVOList = new ArrayList<>();
		boolean done = false;
		while(!done) {
			if(isStop()) {//cancel/stop job is pressed
				reader.interrupt();
				processor.interrupt();
				return;
			}
			UserChallengeQAVO data = processedQueueForPCQ.poll(1, TimeUnit.SECONDS);
			if (data != null) {
				processedRecords = processedRecords + 1;
				userChallengeQAProcessedVOList.add(data);
			}
			done = processedQueueForPCQ.size()==0 && Utils.processorLastRow;
			//write when the batch is full or the last processed record has been taken
			if(userChallengeQAProcessedVOList.size() == batchsize || (done && !userChallengeQAProcessedVOList.isEmpty()))
			{
				// Each batch gets a new writer and a new connection.
				WriteChallengeQA writeChallengeQA = new WriteChallengeQA(getConnection(),userChallengeQAProcessedVOList,loggedinUserKey);
				try {
					userChallengeQAVOListFailed = writeChallengeQA.writeToDB();
					if(null != userChallengeQAVOListFailed && !(userChallengeQAVOListFailed.isEmpty())) {
						failedInDB = failedInDB + userChallengeQAVOListFailed.size();
						Utils.writeToErrorFiles(errorPath, null, userChallengeQAVOListFailed, null,null);
					}
				} catch (SQLException e) {
					e.printStackTrace();
					String reason = "Error while writing: "+e.getMessage();
					LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200011", "Challenge QA"),  new Object[]{ e.getMessage(), e } );
					failedInDB = failedInDB + userChallengeQAProcessedVOList.size();
					// After a SQLException every record in the batch is written to the error CSV
					// with the same reason.
					Utils.writeToErrorFiles(errorPath, null, userChallengeQAProcessedVOList, null,reason);
				}
				userChallengeQAProcessedVOList = new ArrayList<>();
			} 
		}
		failedRecords = Utils.failedCounter;
		totalRecords = Utils.readCounter;
		successRecords = processedRecords - failedInDB;
		// Reset so that a later run on the shared flag does not end at once.
		Utils.processorLastRow = false;
		LOGGER.exiting(this.getClass().getName(),"populateUserChallengeQAVO");
	}
   
	/**
	 * Drains the password history processor's output. Records marked with a new user key of -1 are
	 * sent straight to the error CSV; the rest are batched into PasswordHistoryDBUtil writes.
	 */
	private void populateUserPasswordHistoryVO(Thread reader) throws Exception {
		LOGGER.entering(this.getClass().getName(),"populateUserPasswordHistoryVO");
		List<UserPasswordHistoryVO> userPWHVOListFailed = new ArrayList<>();
		List<UserPasswordHistoryVO> userPWHProcessedVOList = new ArrayList<>();
		long processedRecords = 0;
		long failedInDB = 0;
		//spawn the processor thread
    	Thread processor = new Thread(new ProcessorThreadForPasswordHistory(errorPath, getConnection(), unprocessedQueueForPWDHis, processedQueueForPWDHis), Processor_THREAD_NAME_PWH);
    	processor.start();
    	//give the processor a moment to start
    	if(!Utils.processorLastRow) {
			Thread.currentThread().sleep(1*1000);
    	}
		boolean done = false;
		while(!done) {
			if(isStop()) {//cancel/stop job is pressed
				reader.interrupt();
				processor.interrupt();
				return;
			}
			UserPasswordHistoryVO data = processedQueueForPWDHis.poll(1, TimeUnit.SECONDS);
			if(data == null) {
				// nothing delivered within the second: only the end check below runs
			} else if(data.getNewUserKey() != -1) {
				userPWHProcessedVOList.add(data);
				processedRecords = processedRecords + 1;
			} else {
				userPWHVOListFailed.add(data);
				// The per-user message is only logged; the text written to the error CSV is the
				// IAM-200034 message.
				String reason = LRB.DEFAULT.getString("IAM-200013", data.getUserName());
				LOGGER.log(Level.SEVERE, reason);
				reason = LRB.DEFAULT.getString("IAM-200034") ;
				Utils.writeToErrorFiles(errorPath, null, null, userPWHVOListFailed,reason);
				//already written to the error file, so start a new list
				userPWHVOListFailed = new ArrayList<>();
				processedRecords = processedRecords + 1;
				failedInDB = failedInDB + 1;
			}
			
			done = processedQueueForPWDHis.size()==0 && Utils.processorLastRow;
			//write when the batch is full or the last processed record has been taken
			if(userPWHProcessedVOList.size() == batchsize || (done && !userPWHProcessedVOList.isEmpty()))
			{
				// Each batch is written through a new PasswordHistoryDBUtil built with a fresh
				// connection and the batch.
				PasswordHistoryDBUtil util = new PasswordHistoryDBUtil(getConnection(),userPWHProcessedVOList);
				try {
					userPWHVOListFailed = util.writeToDB();
					if(null != userPWHVOListFailed && !(userPWHVOListFailed.isEmpty())) {
						failedInDB = failedInDB + userPWHVOListFailed.size();
						Utils.writeToErrorFiles(errorPath, null, null, userPWHVOListFailed,null);
					}
				} catch (SQLException e) {
					// The reason stored in the error file is the localized message followed by the
					// exception text.
					String reason = LRB.DEFAULT.getString("IAM-200011", "Password History") +e.getMessage();
					LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-200011", "Password History"), new Object[]{ e.getMessage(), e } );
					failedInDB = failedInDB + userPWHProcessedVOList.size();
					Utils.writeToErrorFiles(errorPath, null, null, userPWHProcessedVOList,reason);
				}
				userPWHProcessedVOList = new ArrayList<>();
			}
		}
		failedRecords = Utils.failedCounter;
		totalRecords = Utils.readCounter;
		successRecords = processedRecords - failedInDB;
		if(null != connection) {
			connection.close();
		}
		// Reset so that a later run does not finish immediately.
		Utils.processorLastRow = false;
		LOGGER.exiting(this.getClass().getName(),"populateUserPasswordHistoryVO");
	}
	
	/**
	 * Required by TaskSupport. This task keeps no attributes, so the method does nothing.
	 */
	@Override
	public void setAttributes()
	{
		
	}
	
	/**
	 * Returns null because the task exposes no attributes.
	 */
	@Override
	public HashMap getAttributes()
	{
		return null;
	}

}
