package oracle.iam.scheduler.vo;

import com.selmedor.xl.util.DirectDB;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import oracle.dms.instrument.Noun;
import oracle.dms.instrument.PhaseEvent;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.vo.Identity;
import oracle.iam.notification.api.NotificationService;
import oracle.iam.notification.vo.BulkNotificationEvent;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAwareNumber;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.context.DuplicateContextValueException;
import oracle.iam.platform.context.NoContextException;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.tx.OIMTransactionCallbackWithoutResult;
import oracle.iam.platform.tx.OIMTransactionManager;
import oracle.iam.scheduler.api.SchedulerConstants;
import oracle.iam.scheduler.api.SchedulerServiceInternal;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.springframework.transaction.TransactionStatus;

/**
 * Base task implementation. Sub class of any task should extend this class
 */
public abstract class TaskSupport implements StoppableTask{

	/*
	 * Holds the Job History ID of currently running job.
	 */
	private Double jobID;
	
	/*
	 * Holds the name of job
	 */
	private String name;
	
	/*
	 * Holds the name of task
	 */
	private String taskName;
	
	private static final String OIMINTERNAL = "oiminternal";
	
	/*
	 * Holds the implementation of job.
	 */
	private String implementation;
	
	/** email configuration */
	private EmailConfig emailConfig;
	
	/*
	 * Specifies whether the Task execution is stopped.
	 */
	private volatile boolean stop;
	
	/*
	 * Specifies whether the Task execution is completed successfully or not.
	 */
	protected boolean jobSuccess;
	
	/*
	 * Returns JobId
	 */
	public Double getJobID() {
		return jobID;
	}
	
	/**
	 * JobRunParams stores the set of job parameters passed in executeJob.
	 */
	private HashMap<String, JobParameter> jobRunParams = new HashMap<String, JobParameter>();
	
	/**
	 * CustomParams stores the custom parameters set by the task.
	 */

	private HashMap<String, Serializable> customParams = new HashMap<String, Serializable>();
	
	/**
	 * Stores Custom status.
	 */
	private String customStatus;
	
	/**
	 * Stores the JobResult list to be logged to database.
	 */
	private List<JobResult> jobResults = new ArrayList<JobResult>();

	/**
	 * Setter Method to set the custom parameters
	 * 
	 * @param customParams
	 * 				A HashMap containing the custom parameters.
	 */
	public void setCustomParams(HashMap<String, Serializable> customParams) {
		this.customParams = customParams;
	}

	/**
	 * Method to add to the custom parameter hashmap
	 * 
	 * @param key
	 * 				key for the map
	 * @param value
	 * 				value for the map
	 */
	public void addCustomParams(String key, Serializable value) {
		this.customParams.put(key, value);
	}
	
	/**
	 * Method to set Job's custom status.
	 * 
	 * @param customStatus
	 * 				status to set.
	 */
	public void setCustomStatus(String customStatus){
		this.customStatus = customStatus;
	}
	
	/* (non-Javadoc)
	 * @see oracle.iam.scheduler.vo.StoppableTask#setEmailConfig(oracle.iam.scheduler.vo.EmailConfig)
	 */
	@Override
	public void setEmailConfig(EmailConfig emailConfig) {
		this.emailConfig = emailConfig;
	}

	/**
	 * This method is used to set the job results to be logged to database.
	 * 
	 * @param jobResults
	 * 			for task execution
	 */
	public void addJobResults(List<JobResult> jobResults) {		
		// jobHistoryId,createdBy,createTime for all jobResult gets set here.  
		for (JobResult jobResult : jobResults) {
			// Each result is stamped with the current time, the context user and the current
			// history ID; results added before the history row exists get a null jobHistoryId.
			jobResult.setCreateTime(new Date());
			jobResult.setCreateBy(ContextManager.getOIMUser());
			jobResult.setJobHistoryId(jobID);
			this.jobResults.add(jobResult);
			
			// The buffer is flushed every time it reaches exactly 1000 entries; saveResults
			// replaces the list, so the count restarts at 0 and later adds flush again at the next
			// 1000.
			if(this.jobResults.size() == 1000){
				saveResults();
			}
		}
	}
	
	/**
	 * This method is used to add a single job result to be logged to database.
	 * 
	 * @param result 
	 * 			the job result to be logged
	 */
	public void addResult(JobResult result) {
		if (result != null) {
			// jobHistoryId,createdBy,createTime for all jobResult gets set here.  
			result.setJobHistoryId(jobID);
			result.setCreateTime(new Date());
			result.setCreateBy(ContextManager.getOIMUser());
			this.jobResults.add(result);
			
			// Same 1000-entry flush as addJobResults; a null result is ignored and never counted.
			if(this.jobResults.size() == 1000){
				saveResults();
			}
		}
	}
	/* (non-Javadoc)
	 * @see oracle.iam.scheduler.vo.StoppableTask#isJobSuccess()
	 */
	@Override
	public boolean isJobSuccess(){
		return jobSuccess;
	}
	
	/* (non-Javadoc)
	 * @see oracle.iam.scheduler.vo.StoppableTask#getTaskName()
	 */
	@Override
	public String getTaskName() {
		return taskName;
	}
	
	/* (non-Javadoc)
	 * @see oracle.iam.scheduler.vo.StoppableTask#setTaskName(java.lang.String)
	 */
	@Override
	public void setTaskName(String taskName){
		this.taskName = taskName;
	}
	
	/* (non-Javadoc)
	 * @see oracle.iam.scheduler.vo.StoppableTask#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see oracle.iam.scheduler.vo.StoppableTask#getImplementation()
	 */
	@Override
	public String getImplementation() {
		return implementation;
	}

	/* (non-Javadoc)
	 * @see oracle.iam.scheduler.vo.StoppableTask#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see oracle.iam.scheduler.vo.StoppableTask#setImplementation(java.lang.String)
	 */
	@Override
	public void setImplementation(String implementation) {
		this.implementation = implementation;
	}
	
	/* (non-Javadoc)
	 * @see oracle.iam.scheduler.vo.StoppableTask#stop()
	 */
	@Override
	public boolean stop() {
		// Only the local flag is set; in a cluster isStop ignores it and reads the history status
		// instead.
		this.stop = true;
		__.LOGGER.log(Level.INFO, "IAM-1020002", "Stop");
		return true;
	}
	/*
	 * In a cluster the stop request is read from the job history status,
	 * otherwise from the local stop flag.
	 */
	public boolean isStop() {
		// Cluster nodes cannot see another node's stop flag, so the request is read back from the
		// database; a status of "7" means stopped.
		if(SchedulerConstants.isClustered())
		{
			if (jobID != null) {
				Session session = Platform.getToplinkSession();
				ExpressionBuilder builder = new ExpressionBuilder();
				Expression expression = builder.get("id").equal(jobID);
				JobHistory jobHistory = (JobHistory) session.readObject(
						JobHistory.class, expression);
				// Refreshed so a status changed by another node is seen instead of a cached copy.
				jobHistory = (JobHistory) session.refreshObject(jobHistory);
				if (jobHistory != null
						&& jobHistory.getStatus().equalsIgnoreCase("7")) {
					return true;
				}
			}
			// With no history ID yet there is nothing to look up, so a clustered job reports not
			// stopped.
			return false;
		}else
			return this.stop;
	}
	
	/*
	 * Returns the ID of the task; always null here.
	 */
	@Override
	public String getId() {
		return null ;
	}
	
	/* (non-Javadoc)
	 * @see oracle.iam.scheduler.vo.StoppableTask#executeJob(java.util.HashMap)
	 */
	@Override
	public final void executeJob(final HashMap attributes) throws Exception{
		
		__.LOGGER.entering(this.getClass().getName(), "executeJob",new Object[]{attributes});
		__.LOGGER.log(Level.INFO, "IAM-1020014","executeJob "+name);

		final long jobStartTime = System.currentTimeMillis();
		final SimpleDateFormat jobStartDateFormat = new SimpleDateFormat("MMM dd,yyyy HH:mm");
	    final Date jobStartDate	= new Date(jobStartTime);

	    final String jobStartDateInFormat = jobStartDateFormat.format(jobStartDate);
		final HashMap parameterAttributes = new HashMap();
		// Reset so a failure before the history row is created leaves jobID null; the outer catch
		// then passes null to logJobExecution, which inserts a new history row instead of updating
		// an old one.
		jobID = null;
		// Cleared before any job work so cached direct-DB state from an earlier run on this thread
		// is not reused by this execution.
		DirectDB.clear();
		try{			
			// copies the values of the non-null job parameters
			if (null != attributes) {
				Iterator itr = attributes.keySet().iterator();
				while (itr.hasNext()) {	
									
					final String key = (String)itr.next();
					final JobParameter jp = (JobParameter)attributes.get(key);
					if (null != jp) {
						parameterAttributes.put(key,jp.getValue());		
						jobRunParams.put(key,jp);					
					}
				}
			}

			
			// Creates the job history row with status "5" and no end time before execute runs, so
			// the ID exists for job results, context values and isStop lookups during execution.
			jobID = logJobExecution(null, jobStartTime, null, "5",null);
			jobSuccess = true;
			

			OIMTransactionManager txManager = Platform.getOIMTransactionManager();
			// Propagation value 4 is passed as given; execute and the final status update below
			// run inside the transaction this manager opens.
			txManager.setPropagationBehavior(4);
			txManager.executeTransaction(new OIMTransactionCallbackWithoutResult(){
				@Override
				public void processWithoutResult(TransactionStatus arg) throws Throwable {
					try{
						
						/*
						 * Any failure of execute is caught here and the transaction is
						 * rolled back so that no changes of this job execution are saved.
						 */	
							invokeExecute(parameterAttributes);
							jobSuccess = true;
						}catch(Throwable e){
							__.LOGGER.log(Level.FINE, "IAM-1020021","Unable to execute job : "+jobID.longValue());
							__.LOGGER.log(Level.WARNING,"IAM-1020021 Unable to execute job : "+name+" with Job History Id:"+jobID.longValue(), e);
							jobSuccess = false;
							long jobEndTime = System.currentTimeMillis();
							String execeptionMessage = e.getMessage();
							
							if (null == execeptionMessage)
						    	execeptionMessage = "None";
						        
							try{
							
						    	sendNotification(jobID, execeptionMessage, name, jobStartDateInFormat);
							}catch(Throwable exp)
							{
								__.LOGGER.log(Level.WARNING,exp.getMessage());
							}
							
							/*
							 * Updates the Job as Failed
							 */	
							__.LOGGER.log(Level.FINE,"Updating Job to FAILED Status for Job History Id -> "+jobID.longValue()+" With Exceptin Stack -> "+e.getMessage());
							 // The failure status "6" is written inside the transaction that is
							 // marked rollback-only just after; whether it survives depends on how
							 // updateJobHistory joins that transaction.
							 logJobExecution(jobID, jobStartTime , jobEndTime, "6", new Exception(e));
							 /*
							 *  The current transaction needs to be rolled once the execute fails.
							 */
							 __.LOGGER.log(Level.FINE,"Calling Rollback on current transaction Due to Failure of Job ID-> "+jobID.longValue());
							 // Marks the transaction rollback-only rather than rethrowing, so
							 // executeJob returns normally after a job failure and its caller sees
							 // failure only through isJobSuccess.
							 arg.setRollbackOnly();
							 return;
						}
						

						/*
						 *Update the success status 
						 */
						long jobEndTime = System.currentTimeMillis();
						// Status "2" is written only when execute returned without throwing; the
						// rollback path returns before reaching this line.
						logJobExecution(jobID,jobStartTime,jobEndTime,"2",null);
				    }
				});

		}catch(Exception e){
			__.LOGGER.log(Level.INFO,e.getMessage(), e);
			__.LOGGER.log(Level.INFO,"IAM-1020034","  Jobname "+name);
			
			long jobEndTime = System.currentTimeMillis();
			String execeptionMessage = e.getMessage();
			
			if (null == execeptionMessage)
				execeptionMessage = "None";
			try{
				
				sendNotification(jobID, execeptionMessage, name, jobStartDateInFormat);
			}catch(Throwable exp)
			{
				__.LOGGER.log(Level.WARNING,exp.getMessage());
			}
			/*
			 * Updates the Job as Failed
			 */				
			logJobExecution(jobID, jobStartTime, jobEndTime, "6", e);
			// Failures outside the transaction callback, such as a history insert that threw or
			// transaction setup errors, are notified, logged as status "6" and rethrown to the
			// caller.
			throw e;
		}
				
	}
	/**
	 * Helper method to invoke execute(attributes) with DMS instrumentation around it.
	 *  
	 *  @param attributes
	 *  		Map of attributes.
	 *  @throws Exception
	 *  		the exception thrown by execute(attributes)
	 */
	private void invokeExecute(HashMap attributes) throws Exception{


		
		PhaseEvent pe = null;
		long token = 0;
		PhaseEvent peFailed = null;
		long tokenFailed = 0;
		/*	
		 * Added for instrumentation
		 * */
		
		try{

			// Dots in the job name become path separators, so a name "a.b" yields the noun "/a/b".
			// A null name throws here and only skips instrumentation.
			Noun  noun = Noun.create("/"+name.replace(".", "/"), "OIM_ScheduledJob");
		    pe = PhaseEvent.create(noun, "execute", "job execution details" );
			pe.deriveMetric(511);
			
			peFailed = PhaseEvent.create(noun, "Failed_execute", "job execution details" );
			peFailed.deriveMetric(511);
			
			token = pe.start();
			// Both events start together and exactly one is stopped later while the other is
			// aborted, so each run counts as either a success or a failure.
			tokenFailed = peFailed.start();
			
		}catch(Exception e){
			__.LOGGER.log(Level.FINE," : Method: invokeExecute Failed with Exception message ->"+e.getMessage(),e);
		}
		
		// Runs the job; on failure the failed event is recorded
		
		try{
			this.execute(attributes);
		}catch(Exception e){
			__.LOGGER.log(Level.FINE," : Method: invokeExecute Failed During execute method. Exception message ->"+e.getMessage(),e);
			try{
				// If setup above failed, peFailed or pe is null and the resulting exception is
				// only logged; the job's own exception is still rethrown.
				peFailed.stop(tokenFailed);
				pe.abort(token);
			}catch(Exception ex){
				__.LOGGER.log(Level.FINE," : Method: invokeExecute Exception Recatched and again got Exception with, Exception message ->"+ex.getMessage(),ex);
			}
        	 throw e;
        }
		
		// Records the successful execution
        try{
        	pe.stop(token);
			peFailed.abort(tokenFailed);
        }catch(Exception e){
        	__.LOGGER.log(Level.FINE," : Method: invokeExecute, Exception with, Exception message ->"+e.getMessage(),e);
        }
		
	}
	
	/**
	 * Logs the job execution details to database.
	 * 
	 * @param jobID
	 *            the id of job
	 * @param jobStartTime
	 *            the job start time in milliseconds
	 * @param jobEndTime
	 *            the job end time in milliseconds
	 * @param status
	 *            the status of job
	 * @param e
	 *            the exception during job execution, if failed
	 * @return the Job History ID
	 */
	private Double logJobExecution(final Double jobID, final Long jobStartTime,final Long jobEndTime, final String status, final Exception e) {
		__.LOGGER.entering(getClass().getName(), "logJobExecution",new Object[]{jobID,jobStartTime,jobEndTime,status,e,jobRunParams,customParams});
		
		
			//Saves any pending Job Results.
			
			saveResults();
			JobHistory jobHistoryClone = populateJobHistory(jobID,jobStartTime,jobEndTime,status,e);
			
			try {
				String classname = "oracle.iam.scheduler.impl.SchedulerServiceInternalImpl";
				SchedulerServiceInternal schedulerServiceInternal = (SchedulerServiceInternal)PluginFramework.getPluginRegistry().getPluginInstance(SchedulerServiceInternal.class.getName(),classname);
				if (jobID != null) {
					// A non-null ID updates the existing row; null means this is the first write
					// and a new row is inserted.
					jobHistoryClone = schedulerServiceInternal.updateJobHistory(jobHistoryClone);
				} else {
					jobHistoryClone = schedulerServiceInternal.addJobHistory(jobHistoryClone);
					// Context values are pushed only once, when the row is first created, so
					// handlers running inside execute can read the history ID.
					setContextValues(jobHistoryClone.getId().longValue());
				}
			} catch (Exception e1) {
				__.LOGGER.log(Level.SEVERE,"IAM-1020021","Unable to save job histrory object");
				__.LOGGER.log(Level.INFO,e1.getMessage(), e1);
			}												
				
			
			// If the add above failed, the returned object is the unsaved clone with no ID, so
			// getId() gives null; if saving failed on the update path, the passed-in ID is
			// returned.
			return jobHistoryClone.getId();
	}
	
	/**
	 * This method sets the job history ID, job name and task name in context for external handlers bundled with jobs, 
	 * to get access to job history ID.
	 * 
	 * @param id
	 * 		the job history id
	 */
		private void setContextValues(final Long id) {
			__.LOGGER.entering(getClass().getName(), "setContextValues", new Object[]{id,name});
			try {
				// Pushes a new ADMIN context to hold the values; duplicate or missing-context
				// errors are logged and do not stop the job.
				ContextManager.pushContext(null,
						ContextManager.ContextTypes.ADMIN, null);
				// the job runs as the internal user
				ContextManager.setOIMUser(OIMINTERNAL);
				ContextManager.setJAASUser(OIMINTERNAL);
				ClientContextSetter.setUserDetails(OIMINTERNAL);
				ContextManager.setValue("JOBHISTORYID",
						new ContextAwareNumber(id.longValue()));
				if (name != null) {
					ContextManager.setValue("JOBNAME",
							new ContextAwareString(name));
				}
				if (taskName != null) {
					ContextManager.setValue("TASKNAME",
							new ContextAwareString(taskName));
				}
			} catch (DuplicateContextValueException e) {
				__.LOGGER.log(Level.WARNING, "IAM-1020036", e);
			} catch (NoContextException e) {
				__.LOGGER.log(Level.WARNING, "IAM-1020036", e);
			}
		}
		
		/**
		 * Obtains the session's unit of work
		 * 
		 * @param session 
		 * 			the session on which unit of work is to be obtained
		 * @return the unit of work created or acquired for the given session
		 */
		private static UnitOfWork getUnitOfWork(final Session session) {
			UnitOfWork work = session.getActiveUnitOfWork();
			if(work == null){
		      work = session.acquireUnitOfWork();
			}
			return work;
		}
		
		/**
		 * populates the JOb History entity with parameters passed
		 * 
		 * @param jobHistID
		 * 				the Job History ID
		 * @param jobStartTime
		 * 				the job start time
		 * @param jobEndTime
		 * 				the job end time
		 * @param status
		 * 				the job status
		 * @param e
		 * 				the exception during job execution, if failed
		 * @return the Job History VO
		 */
		private JobHistory populateJobHistory(final Double jobHistID, final Long jobStartTime,final Long jobEndTime, final String status,Exception e){
			final JobHistory jobHistory = new JobHistory();
			// The ID is set only on updates; on insert it is left for addJobHistory to assign.
			if(null != jobHistID)
			jobHistory.setId(jobHistID);
			jobHistory.setInfotype("S");
			if(jobStartTime != null)
				jobHistory.setJobStartTime(new Timestamp(jobStartTime));
			else
				jobHistory.setJobStartTime(null);
			jobHistory.setJobName(name);
			jobHistory.setCustomStatus(customStatus);
			final JobHistoryParam jobHistoryParam = new JobHistoryParam();
			jobHistoryParam.setCustomParams(customParams);
			jobHistoryParam.setJobRunParams(jobRunParams);
			jobHistory.setJobParams(jobHistoryParam);
			

			if(jobEndTime != null)
				jobHistory.setJobEndTime(new Timestamp(jobEndTime));
			else
				jobHistory.setJobEndTime(null);
			jobHistory.setStatus(status);

			if(e!= null){
						ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
						try {
							final ObjectOutputStream objectOutputStream = new ObjectOutputStream(
									byteArrayOutputStream);
							// The exception is stored as serialized bytes; if it cannot be
							// serialized the history is saved without error data.
							objectOutputStream.writeObject(e);
							jobHistory.setErrorData(byteArrayOutputStream.toByteArray());
						} catch (IOException e1) {
										__.LOGGER.log(Level.WARNING, "IAM-1020035", e1);
						}
			}
			
			return jobHistory;
		}
		
		/**
		 * Invokes Internal API for saving results for a job.
		 */
		private void saveResults(){
			__.LOGGER.entering(getClass().getName(), "logResults");
			// With no pending results nothing is sent and the buffer is kept as is.
			if (jobResults != null && !jobResults.isEmpty()) {
			try {
				String classname = "oracle.iam.scheduler.impl.SchedulerServiceInternalImpl";
				SchedulerServiceInternal schedulerServiceInternal = (SchedulerServiceInternal)PluginFramework.getPluginRegistry().getPluginInstance(SchedulerServiceInternal.class.getName(),classname);
					schedulerServiceInternal.addJobResults(jobID,jobResults);
							
			} catch (Exception e) {
				__.LOGGER.log(Level.SEVERE,"IAM-1020021","IAM-1020093");
				__.LOGGER.log(Level.INFO,e.getMessage(), e);
			}
			// The buffer is replaced even when the save threw, so results that failed to save are
			// dropped rather than retried.
			jobResults = new ArrayList<JobResult>();
			}else{
				__.LOGGER.log(Level.INFO, "IAM-1020095");
			}
		}
		
		/**
		 * Returns the user key of the given user
		 * 
		 * @param userID
		 * 				The userID of the user
		 * @return
		 * 			The user key of the user
		 */
		
		private String getUserKey(String userID){
			
			UserManagerInternal usrMgr = Platform.getService(UserManagerInternal.class);
		    HashSet<String> returnAttrs = new HashSet<String>();
		    returnAttrs.add(UserManagerConstants.AttributeName.USER_KEY.getId());
		    Identity identity = null;
		    try{
		    identity = usrMgr.getDetails(userID, returnAttrs, true);
		    }catch(Exception e){
		    	__.LOGGER.log(Level.FINE, "IAM-1020021","Could not get the user details");
				__.LOGGER.log(Level.INFO,e.getMessage(), e);
		    }
			// If getDetails threw, identity is still null and this line throws
			// NullPointerException.
			return ((Long) identity.getAttribute(UserManagerConstants.AttributeName.USER_KEY.getId())).toString();
			
		}
		
		/**
		 * This method sends notification
		 * 
		 * @param failedJobID
		 * 				the Failed job ID
		 * @param execeptionMessage
		 * 				the exception message
		 * @param jobName
		 * 				the job name
		 * @param jobStartDate
		 * 				the job start date
		 */
		public void sendNotification(Double failedJobID, String execeptionMessage,String jobName,String jobStartDate)
		{
			
			BulkNotificationEvent event = createNotificationEvent(failedJobID, execeptionMessage, jobName, jobStartDate);
			NotificationService notificationService=Platform.getService(NotificationService.class);
			// The event is sent only when one was built; a send failure is logged and not
			// rethrown, so notification never fails the job.
			if(event!=null)
			{
			  try
			  {
			    notificationService.notify(event);
		      }catch(Exception e)
			  {
			    __.LOGGER.log(Level.WARNING,"Sending Login Notification is not successful"+(e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
	          }
		    }
		      
		}
		
		
		/**
		 * Creates the notification event
		 * 
		 * @param failedJobID
		 * 				the Failed job ID
		 * @param execeptionMessage
		 * 				the exception message
		 * @param jobName
		 * 				the job name
		 * @param jobStartDate
		 * 				the job start date
		 * @return
		 * 		The notification event
		 */
		public BulkNotificationEvent createNotificationEvent(Double failedJobID, String execeptionMessage,String jobName,String jobStartDate)
		{
		  BulkNotificationEvent event = null;
		      
	      //Creates new Notification EVent
		  String [] receiverIDs = new String[1];
		  
		  // Without an email configuration the notice goes to the user login "xelsysadm".
		  if(emailConfig != null)
		  {
		  //Adds the recipents to be notified
		    receiverIDs[0] = emailConfig.getReceiverID();
		    // If the receiver type matches none of USER, ROLE or EMAIL, event stays null and
		    // setSender below throws NullPointerException.
		    if(emailConfig.getReceiverType() == EmailConfig.EntityType.USER)
	           event = new BulkNotificationEvent(BulkNotificationEvent.Type.USER_LOGIN, receiverIDs,"FailedJobNotification");
		    if(emailConfig.getReceiverType() == EmailConfig.EntityType.ROLE)
			   event = new BulkNotificationEvent(BulkNotificationEvent.Type.ROLE_NAME, receiverIDs,"FailedJobNotification");
			if(emailConfig.getReceiverType() == EmailConfig.EntityType.EMAIL)
		       event = new BulkNotificationEvent(BulkNotificationEvent.Type.EMAIL, receiverIDs,"FailedJobNotification");
		  
	      }else
	      {
	    	receiverIDs[0] = "xelsysadm";  
		    event = new BulkNotificationEvent(BulkNotificationEvent.Type.USER_LOGIN, receiverIDs,"FailedJobNotification");
		    
	      }
		      
	      //Sets the Sender ID to null so that sender ID is taken from EMAIL Definition
		  event.setSender(null);
		  
		  HashMap<String, Object> notificationData = new HashMap<String, Object>();
		      //Set additional information needed, to the Parameter
		  notificationData.put("failedjobexception",execeptionMessage);
		  notificationData.put("failedjobname",jobName);
		  notificationData.put("failedjobstartdate",jobStartDate);
		  event.setParams(notificationData);        
			    
		  return event;
		      
	    }
	
}
