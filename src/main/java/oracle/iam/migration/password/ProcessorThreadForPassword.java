package oracle.iam.migration.password;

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
import oracle.iam.migration.vo.UserPasswordVO;
import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * 
 * This class will get the user and password from readerThread using the UnprocessedItems 
 * and will process the given using a separate process thread
 *
 */

public class ProcessorThreadForPassword implements Runnable {

 private final BlockingQueue<UserPasswordVO> unprocessedQueueForPWD;
 private final BlockingQueue<UserPasswordVO> processedQueueForPWD;
 /**
  * These counters are static, so all instances of this class add to one shared count.
  */
 private static long record_process_counter = 0;
 private static long processTimeInMilliSeconds = 0;
 private Instant start = null;
 private String sourceKeystoreLocation="";
 private String csfMapname="";
 private PasswordProcessor passwordProcessor=null;
 private Path errorPath;
 private static final Logger LOGGER = SuperLogger.getLogger();
 private List<UserPasswordVO> failedRecords=new ArrayList<UserPasswordVO>();
 /**
  * 
  * The constructor will get the parameters and initialise all the necessary variables
  * 
  * @param errorPath
  * @param sourceKeystoreLocation
  * @param csfMapname
  * @param unprocessedQueueForPWD
  * @param processedQueueForPWD
  */
 public ProcessorThreadForPassword(Path errorPath,String sourceKeystoreLocation,String csfMapname,BlockingQueue<UserPasswordVO> unprocessedQueueForPWD,
   BlockingQueue<UserPasswordVO> processedQueueForPWD) {
  this.errorPath=errorPath;
  this.unprocessedQueueForPWD = unprocessedQueueForPWD;
  this.processedQueueForPWD = processedQueueForPWD;
  this.sourceKeystoreLocation=sourceKeystoreLocation;
  this.csfMapname=csfMapname;
  if(null==passwordProcessor) {
	  passwordProcessor=new PasswordProcessor(sourceKeystoreLocation, csfMapname);
  }
  
 }

 
 @Override
 public void run() {
  // Start the timer
  start = Instant.now();
  try {
   // The loop ends only when the queue is empty and the reader has set readerLastRow, so an empty
   // queue alone does not stop it.
   while (unprocessedQueueForPWD.size() > 0 || !Utils.readerLastRow) {
    // poll item from unProcessedQueue and process it
    UserPasswordVO data = unprocessedQueueForPWD.poll(1, TimeUnit.SECONDS);
    if (data == null) {
    	continue;
    }

    UserPasswordVO outputData= null;
    try {
     
   	 outputData = passwordProcessor.process(data);
     
    } catch (Exception e) {
    	e.printStackTrace();
    	LOGGER.log(Level.SEVERE,
				LRB.DEFAULT.getString("IAM-200028"),
				new Object[] { e.getMessage(), e });
    	
    	// Failed items are kept here and written to the error file only after the loop ends.
    	failedRecords.add(data);
    	// a failed record has no output to hand on
    	continue;
    } 

    // add to processedItem Queue
    boolean success = processedQueueForPWD.offer(outputData, Constants.MAX_TIME_TO_WAIT_IN_MINS, TimeUnit.MINUTES);
    if (!success) {
    	LOGGER.log(Level.SEVERE,LRB.DEFAULT.getString("IAM-200027"));
    	LOGGER.log(Level.SEVERE,LRB.DEFAULT.getString("IAM-200025","Password"));
     System.out.println(Thread.currentThread().getName()
       + " Processed Item Queue is full and timeout elapsed. Shutting down forcefully.");
     // If the processed queue stays full for 30 minutes, the thread returns without writing the
     // error file or setting processorLastRow.
     return;

    }
    // Only records that reached the processed queue are counted.
    record_process_counter++;

   }
   Utils.writeToErrorFiles(errorPath, failedRecords, null, null, null);
  } catch (Exception e) {
   e.printStackTrace();
   LOGGER.log(Level.SEVERE,LRB.DEFAULT.getString("IAM-200025","Password"),
			new Object[] { e.getMessage(), e });
   return;
  }
  // This tells the next stage that processing is done, and readerLastRow is cleared so a later run
  // starts with the flag reset.
  Utils.processorLastRow = true;
  Utils.readerLastRow = false;
  // Stop the timer
  Instant end = Instant.now();
  // Calculate the difference between the two instants
  processTimeInMilliSeconds = Duration.between(start, end).toMillis();
  LOGGER.log(Level.INFO, LRB.DEFAULT.getString("IAM-200030", processTimeInMilliSeconds));

  LOGGER.log(Level.INFO, LRB.DEFAULT.getString("IAM-200032", record_process_counter));

 }

}
