/*
 * Holds the string keys the scheduler uses: schedule and cron type names, job status values, audit
 * entity and operation names, scheduled-task schema tags, SOD task names and class names, and
 * failed-job notification keys. It also provides static helpers. They read the next value of a
 * database sequence, read the clustered and start-on-deploy settings, check a user's admin role
 * membership, fetch the SchedulerService, and turn a frequency name plus start time into a
 * Trigger. checkUserHasAdminRole and getSchedulerService each log in a new internal client and
 * store it in the shared oimClient field. That field is null until one of them has run.
 */
package oracle.iam.scheduler.api;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.naming.NamingException;
import javax.security.auth.login.LoginException;
import javax.sql.DataSource;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.UserLookupException;
import oracle.iam.identity.exception.UserMembershipException;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.config.SchedulerConfig;
import oracle.iam.platform.utils.Configuration;
import oracle.iam.scheduler.vo.CronTrigger;
import oracle.iam.scheduler.vo.Trigger;

/**
 * The constants and utility methods for scheduler.
 * 
 */
public class SchedulerConstants {

	/**
	 * Set only by isClustered(), which re-reads the configuration on every call, so this field
	 * holds the value from the most recent call and is false before the first.
	 */
	private static boolean isClustered;
	
	/**
	 * Replaced by each call to checkUserHasAdminRole or getSchedulerService, so a reader gets
	 * whichever client was logged in last, or null if neither has run yet.
	 */
	public static OIMInternalClient oimClient;
	// one day in milliseconds
	private static final long ONEDAY = 1000 * 60 * 60 * 24;
	// admin user
	public final static String ADMIN_USER = "admin";

	public final static String SCHEDULER_STOPPED = "SCH_STOP";
	public final static String START_SCHEDULER = "START_SCHEDULER";

	public static final String SEARCH = "SEARCH";
	public static final String UPDATE = "UPDATE";
	public final static String JOBSTATUS = "JOBSTATUS";
	public final static String PAUSETASK = "PAUSETASK";
	public final static String RESUMETASK = "RESUMETASK";

	public static final String UNSCHEDULE = "UNSCHEDULE";

	// job
	public static final String JOB_ID = "ID";
	public static final String JOB_NAME = "Name";
	public static final String JOB_IMPL = "Impl";

	// Job schedule Fields
	public static final String JOB_SCHEDULE_TASKNAME = "jobScheduleTaskName";
	public static final String JOB_SCHEDULE_TYPE = "jobScheduleType";

	// Job schedule Types

	public static final String JOB_SCHEDULE_TYPE_NONE = "None";
	public static final String JOB_SCHEDULE_TYPE_NOOPTION = "No pre-defined schedule";

	public static final String JOB_SCHEDULE_TYPE_PERIODIC = "Periodic";
	public static final String JOB_SCHEDULE_TYPE_CRON = "Cron";
	public static final String JOB_SCHEDULE_TYPE_SINGLE = "Single";

	/**
	 * getTrigger compares these three values with equalsIgnoreCase, so "once" matches
	 * JOB_SCHEDULE_TYPE_ONCE as well.
	 */
	public static final String JOB_SCHEDULE_TYPE_ONCE = "ONCE"; // Run once
	public static final String JOB_SCHEDULE_TYPE_ONCE_ON_STARTUP = "ONCE_ON_STARTUP";
	public static final String JOB_SCHEDULE_TYPE_CUSTOM = "CUSTOM";

	// Cron Schedule Types

	public static final String CRON_SCHEDULE_TYPE = "CRONSCHEDULETYPE";
	/**
	 * getTrigger matches these frequency names case-insensitively: DAILY and WEEKLY become
	 * fixed-interval triggers, MONTHLY becomes a cron trigger.
	 */
	public static final String CRON_SCHEDULE_TYPE_DAILY = "DAILY";
	public static final String CRON_SCHEDULE_TYPE_WEEKLY = "WEEKLY";
	public static final String CRON_SCHEDULE_TYPE_MONTHLY = "MONTHLY";

	// Cron Schedule Value

	public static final String CRON_SCHEDULE_TYPE_MONTHLYDATES = "Monthly on given dates";
	public static final String CRON_SCHEDULE_TYPE_MONTHLYWEEKDAY = "Monthly on given weekdays";
	
	public static final String CRON_SCHEDULE_TYPE_MONTHLYWEEKDAYS = "MONTHLYWEEKDAYS";
	/**
	 * getTrigger maps YEARLY to a cron expression built from the start time's month, day and time
	 * of day.
	 */
	public static final String CRON_SCHEDULE_TYPE_YEARLY = "YEARLY";

	// trigger
	public static final String JOB_TRIGGER_POSTFIX = "";
	// Context
	public static final String JOB_NAME_CONTEXT = "JOBNAME";
	public static final String TASK_NAME_CONTEXT = "TASKNAME";

	public static final String JOB_HISTROY_ID = "JOBHISTORYID";

	// DATE Format
	public static final String DATEFORMAT = "EEE MMM d HH:mm:ss z yyyy";
	/**
	 * In SimpleDateFormat terms, KK is the hour within AM/PM counted 0 to 11, so 12:30 in the
	 * afternoon prints as "00:30:00 PM" rather than "12:30:00 PM".
	 */
	public static final String DISPLAYDATEFORMAT = "MM/dd/yyyy KK:mm:ss a";

	// schedule Status
	public static final String SCHEDULERSTATUS = "SCHEDULER_STATUS";
	public static final String STOPSCHEDULER = "STOP_SCHEDULER";
	public static final String PASSWORDDISPLAYVALUE = "********";

	// Job Status
	public static final String JOB_STARTED = "Started";
	public static final String JOB_RUNNING = "Running";
	public static final String JOB_SUCCESSFUL = "Successful";
	public static final String JOB_FAILED = "Failed";
	public static final String JOB_INTURRUPTED = "Interrupted";

	// Keys for Audit Details
	public static final String SCHEDULER_ENTITY_SCHEDULER = "SCHEDULER";
	public static final String SCHEDULER_ENTITY_SCHEDULER_TASK = "SCHEDULER_TASK";

	public static final String SCHEDULER_OPERATION_JOB_CREATE = "JOB_CREATE";
	public static final String SCHEDULER_OPERATION_JOB_MODIFY = "JOB_MODIFY";
	public static final String SCHEDULER_OPERATION_JOB_DELETE = "JOB_DELETE";
	public static final String SCHEDULER_OPERATION_JOB_RUNNOW = "JOB_RUNNOW";
	public static final String SCHEDULER_OPERATION_JOB_STOP = "JOB_STOP";
	public static final String SCHEDULER_OPERATION_JOB_PAUSE = "JOB_PAUSE";
	public static final String SCHEDULER_OPERATION_JOB_RESUME = "JOB_RESUME";
	public static final String SCHEDULER_OPERATION_TRIGGER_CREATE = "TRIGGER_CREATE";
	public static final String SCHEDULER_OPERATION_TRIGGER_MODIFY = "TRIGGER_MODIFY";
	public static final String SCHEDULER_OPERATION_TRIGGER_DELETE = "TRIGGER_DELETE";
	public static final String SCHEDULER_OPERATION_TASKLISTENER_ADD = "TASKLISTENER_ADD";
	public static final String SCHEDULER_OPERATION_SCHEDULER_START = "SCHEDULER_START";
	public static final String SCHEDULER_OPERATION_SCHEDULER_STOP = "SCHEDULER_STOP";

	// scheduled task operations
	public static final String SCHEDULER_OPERATION_JOB_DISABLE = "JOB_DISABLE";
	public static final String SCHEDULER_OPERATION_JOB_ENABLE = "JOB_ENABLE";
	public static final String SCHEDULER_OPERATION_JOB_SEARCH = "JOB_SEARCH";
	public static final String SCHEDULER_OPERATION_JOB_FILTER = "JOB_FILTER";
	public static final String SCHEDULER_OPERATION_TASK_ADD = "TASK_ADD";
	public static final String SCHEDULER_OPERATION_TASK_MODIFY = "TASK_MODIFY";
	public static final String SCHEDULER_OPERATION_TASK_DELETE = "TASK_DELETE";

	// Audit Details
	public static final String CREATE_OPEARTION = "Create";
	public static final String UPDATE_OPEARTION = "Update";
	public static final String DELETE_OPEARTION = "Delete";
	
	public final static String PAUSETRIGGER = "PAUSETRIGGER";

	public final static String SCHEDULER_TASK_SEARCH = "SCHEDULER_SEARCH";

	/********
	 * MDS SCHEDULE TASKS CONSTANTS
	 ********/
	public static final String SCHEDULETASK_MDS_LOCATION = "db";
	public static final String SCHEDULETASK_MDS_NAMESPACE = "http://xmlns.oracle.com/oim/scheduler";
	/**
	 * Element names of the scheduled-task schema; the three that follow the parameter tags
	 * (helpText, required, encrypted) are attribute names rather than element names.
	 */
	public static final String SCHEDULETASK_SCHEMA_BASE_TAG = "scheduledTasks";
	public static final String SCHEDULETASK_SCHEMA_TASK_TAG = "task";
	public static final String SCHEDULETASK_SCHEMA_NAME_TAG = "name";
	public static final String SCHEDULETASK_SCHEMA_CLASS_TAG = "class";
	public static final String SCHEDULETASK_SCHEMA_DESCRIPTION_TAG = "description";
	public static final String SCHEDULETASK_SCHEMA_RETRY_TAG = "retry";
	public static final String SCHEDULETASK_SCHEMA_LISTENER_TAG = "listener";
	public static final String SCHEDULETASK_SCHEMA_PARAMETERS_TAG = "parameters";
	public static final String SCHEDULETASK_SCHEMA_STRING_PARAM_TAG = "string-param";
	public static final String SCHEDULETASK_SCHEMA_BOOLEAN_PARAM_TAG = "boolean-param";
	public static final String SCHEDULETASK_SCHEMA_NUMBER_PARAM_TAG = "number-param";
	public static final String SCHEDULETASK_SCHEMA_IT_RES_PARAM_TAG = "it-res-param";
	public static final String SCHEDULETASK_SCHEMA_HELP_ATTRIBUTE_TAG = "helpText";
	public static final String SCHEDULETASK_SCHEMA_REQUIRED_ATTRIBUTE_TAG = "required";
	public static final String SCHEDULETASK_SCHEMA_ENCRYPT_ATTRIBUTE_TAG = "encrypted";
	
	public final static String RESET_RUNNING_JOB_STATUS = "RESET_STATUS";

	/**
	 * Pairs of task names and implementing class names for the same SOD tasks, under the _IN_9x
	 * and _IN_11g spellings. The resubmit task names differ between the two only by the space in
	 * "SOD Checks" versus "SODChecks".
	 */
	public static final String GET_SOD_APPROVAL_TASK_NAME_IN_9x = "Get SOD Check Results Approval";
	public static final String GET_SOD_PROVISIONING_TASK_NAME_IN_9x = "Get SOD Check Results Provisioning";
	public static final String GET_SOD_CLASS_NAME_IN_9x = "com.selmedor.xl.schedule.tasks.GetSODCheckResults";
	public static final String GET_SOD_PROVISIONING_CLASS_NAME_IN_11g = "com.selmedor.xl.schedule.tasks.GetSODCheckResultsProvisioning";
	public static final String GET_SOD_APPROVAL_CLASS_NAME_IN_11g = "oracle.iam.sod.scheduledtasks.GetSODCheckResultsApproval";

	public static final String RESUBMIT_SOD_APPROVAL_TASK_NAME_IN_9x = "Resubmit Uninitiated Approval SOD Checks";

	public static final String RESUBMIT_SOD_PROVISIONING_TASK_NAME_IN_9x = "Resubmit Uninitiated Provisioning SOD Checks";

	public static final String RESUBMIT_SOD_APPROVAL_TASK_NAME_IN_11g = "Resubmit Uninitiated Approval SODChecks";

	public static final String RESUBMIT_SOD_PROVISIONING_TASK_NAME_IN_11g = "Resubmit Uninitiated Provisioning SODChecks";

	public static final String RESUBMIT_SOD_PROVISIONING_CLASS_NAME_IN_9x = "com.selmedor.xl.schedule.tasks.ResubmitUninitiatedProvisioningSODChecks";
	public static final String RESUBMIT_SOD_APPROVAL_CLASS_NAME_IN_9x = "com.selmedor.xl.schedule.tasks.ResubmitUninitiatedApprovalSODChecks";

	public static final String RESUBMIT_SOD_PROVISIONING_CLASS_NAME_IN_11g = "oracle.iam.sod.scheduledtasks.ResubmitUninitiatedProvisioningSODChecks";

	public static final String RESUBMIT_SOD_APPROVAL_CLASS_NAME_IN_11g = "oracle.iam.sod.scheduledtasks.ResubmitUninitiatedApprovalSODChecks";

	/**
	 * Template name followed by the keys for the failed job's exception, id, name and start date.
	 */
	public static final String FAILED_JOB_NOTIFICATION_TEMPLATE = "FailedJobNotification";
	public static final String FAILED_JOB_EXCEPTION = "failedjobexception";
	public static final String FAILED_JOBID = "failedjobid";
	public static final String FAILED_JOBNAME = "failedjobname";
	public static final String FAILED_JOBSTART_DATE = "failedjobstartdate";

	/**
	 * checkUserHasAdminRole compares role names to this value with case-sensitive equals.
	 */
	public static final String USER_ADMIN_ROLE = "SYSTEM ADMINISTRATORS";	
	
	
	/**
	 * Runs "select <name>.nextval as next from dual" and returns the value as a string. Each
	 * successful call advances the sequence by one. A SQLException is logged at INFO and not
	 * rethrown, so "-1" comes back both on failure and when no row is returned.
	 */
	public static String getNextValueFromSequence(String sequnceName) {
		String seqAdd = "-1";
		Connection connection = null;
		DataSource ds = Platform.getOperationalDS();
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			connection = ds.getConnection();

			// The name becomes part of the statement text rather than a bound parameter, so it
			// must be a plain sequence identifier.
			ps = connection.prepareStatement("select " + sequnceName + ".nextval as next from dual");
			rs = ps.executeQuery();

			if (rs.next())
				seqAdd = rs.getString("next");
		} catch (SQLException e) {
			SchedulerLogger.LOGGER.log(Level.INFO, e.getMessage(),e);
		} finally {
			// Closed in the reverse order of opening. The null checks cover a failure in
			// getConnection or prepareStatement that leaves the later resources unassigned.
			try {
				if (null != rs) {
					rs.close();
				}

				if (null != ps) {
					ps.close();
				}

				if (null != connection) {
					connection.close();
				}
			} catch (SQLException e) {
				SchedulerLogger.LOGGER.log(Level.INFO, e.getMessage(),e);
			}
		}
		return seqAdd;
	}
	
	/**
	 * Reads the scheduler configuration afresh on each call instead of returning the cached field,
	 * so a changed setting is seen on the next call.
	 */
	public static boolean isClustered() {
		SchedulerLogger.LOGGER.entering(SchedulerConstants.class.getSimpleName(), "isClustered");
		Configuration config = Platform.getConfiguration();
		SchedulerConfig schedulerConfig = config.getSchedulerConfig();
		isClustered = schedulerConfig.isClustered();
		return isClustered;
	}
	/**
	 * Decides whether the scheduler should start. The system property scheduler.disabled takes
	 * precedence whenever it is set: "false" gives true, "true" gives false, and any other value,
	 * such as "yes", leaves the default true without consulting the configuration. Only when the
	 * property is absent is the configured start-on-deploy flag returned.
	 */
	public static boolean getStartOnDeployment() {
		SchedulerLogger.LOGGER.entering(SchedulerConstants.class.getSimpleName(), "getStartOnDeployment");
		String schedulerRun = System.getProperty("scheduler.disabled");
		boolean isRun = true;
		if(null != schedulerRun) {
			if(schedulerRun.equalsIgnoreCase("false")) {
				isRun = true;
			} else if(schedulerRun.equalsIgnoreCase("true")) {
				isRun = false;
			}
		} else {
			Configuration config = Platform.getConfiguration();
			SchedulerConfig schedulerConfig = config.getSchedulerConfig();
			isRun =  schedulerConfig.isStartOnDeploy();
		}
		return isRun;
	}
	
	/**
	 * Looks the user up by the "User Login" attribute and scans the role memberships returned for
	 * that user's entity id. It returns true at the first role named exactly USER_ADMIN_ROLE and
	 * false if none matches. Login and lookup failures are thrown to the caller, not caught.
	 */
	public static boolean checkUserHasAdminRole(String user) throws LoginException, UserLookupException, NoSuchUserException, UserMembershipException, SearchKeyNotUniqueException {
		SchedulerLogger.LOGGER.entering(SchedulerConstants.class.getSimpleName(), "checkUserHasAdminRole");
		// Each call makes a fresh login on a local client for its own lookups, and then stores it
		// in the shared static field.
		OIMInternalClient client = new OIMInternalClient();
		client.loginAsOIMInternal();
		oimClient = client;
		UserManager userManager = client.getService(UserManager.class);
		Set<String> returnMap = new HashSet<String>();
		// An empty attribute set is passed; only getEntityId is read from the returned User.
		User userDetails = userManager.getDetails("User Login", user, returnMap);
		
		RoleManager roleManager = client.getService(RoleManager.class);
		List<Role> userRoles = roleManager.getUserMemberships(userDetails.getEntityId(), false);
		for (Role role : userRoles) {
			if(role.getName().equals(USER_ADMIN_ROLE)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Return the schedulerservice instance 
	 * @return the scheduler service instance
	 * @throws LoginException
	 * @throws NamingException
	 */
	public static SchedulerService getSchedulerService() throws LoginException, NamingException {
		
		SchedulerLogger.LOGGER.entering(SchedulerConstants.class.getSimpleName(), "getSchedulerService");
		
		Configuration config = Platform.getConfiguration();
		config.getDiscoveryConfig();
		config.getDeploymentConfig();
		
		// A new internal login is made on every call on a local client, which then replaces the
		// static oimClient.
		OIMInternalClient client = new OIMInternalClient();
		client.loginAsOIMInternal();
		oimClient = client;
		return client.getService(SchedulerService.class);
	}
	
	/**
	 * Picks the trigger kind by comparing triggerFreq case-insensitively. triggerFreq must not be
	 * null, because equalsIgnoreCase is called on it. Fixed-interval kinds get a Trigger with a
	 * repeat interval in milliseconds; MONTHLY and YEARLY get a CronTrigger. ONCE_ON_STARTUP and
	 * any unrecognised frequency return null, which callers must handle.
	 */
	public static Trigger getTrigger(String jobName, Date startTime,Date lastStartTime,Date lastStopTime,
			Date nextStartTime,String triggerFreq,int interval){
		SchedulerLogger.LOGGER.entering(SchedulerConstants.class.getSimpleName(), "getTrigger", new Object[] {jobName, startTime,lastStartTime,lastStopTime,nextStartTime,triggerFreq,interval});
		long repeatInterval = -1L;
		Trigger trg = null;
		if (triggerFreq.equalsIgnoreCase(CRON_SCHEDULE_TYPE_DAILY)) {
			// One day is 1000 * 60 * 60 * 24 = 86,400,000 ms, and the trigger is created with -1
			// as its fourth argument.
			repeatInterval = ONEDAY; // OneDay in MS
			trg = new Trigger(jobName, startTime, repeatInterval, -1, null, triggerFreq);
		} else if (triggerFreq.equalsIgnoreCase(CRON_SCHEDULE_TYPE_WEEKLY)) {
			// Seven days is 7 * 86,400,000 = 604,800,000 ms.
			repeatInterval = ONEDAY*7; // One Week in MS
			trg = new Trigger(jobName, startTime, repeatInterval, -1, null, triggerFreq);
		} else if(triggerFreq.equalsIgnoreCase(CRON_SCHEDULE_TYPE_MONTHLY)){
			
			// The fields are read in the default time zone of Calendar.getInstance(). The
			// expression is seconds-first with seven fields, and "?" in day-of-week because
			// day-of-month is fixed. Example: a start on the 15th at 09:05:30 gives "30 5 9 15 * ?
			// *".
			Date date = startTime;
			  Calendar cal = Calendar.getInstance();			  
			  cal.setTime(date);
			  int day = cal.get(Calendar.DATE);
			  int hrs = cal.get(Calendar.HOUR_OF_DAY);
			  int min = cal.get(Calendar.MINUTE);
			  int sec = cal.get(Calendar.SECOND);
			  
			  
			  String SPACES = " ";
			  String SEC_EXPR = "" + sec;
			  String MIN_EXPR = "" + min;
			  String HRS_EXPR = "" + hrs;
			  String DOM_EXPR = "" + day;
			  String MON_EXPR = "*";
			  String DOW_EXPR = "?";
			  String YEAR_EXPR =  "*";
			  String cronExpression =  SEC_EXPR + SPACES + 
	                  MIN_EXPR + SPACES + 
	                  HRS_EXPR + SPACES + 
	                  DOM_EXPR + SPACES + 
	                  MON_EXPR + SPACES + 
	                  DOW_EXPR + SPACES + 
	                  YEAR_EXPR;
			  // The monthly branch passes triggerFreq as a fifth constructor argument; the yearly
			  // branch below uses the four-argument constructor without it.
			  trg = new CronTrigger(jobName, startTime, null, cronExpression, triggerFreq);
		      
		} else if(triggerFreq.equalsIgnoreCase(CRON_SCHEDULE_TYPE_YEARLY)){
			Date date = startTime;
			  Calendar cal = Calendar.getInstance();			  
			  cal.setTime(date);
			  // Calendar.MONTH is zero-based, so 1 is added to get cron months 1 to 12. Example: 3
			  // March at 14:00:00 gives MONTH 2, hence "0 0 14 3 3 ? *".
			  int month = cal.get(Calendar.MONTH) + 1;
			  int day = cal.get(Calendar.DATE);
			  int hrs = cal.get(Calendar.HOUR_OF_DAY);
			  int min = cal.get(Calendar.MINUTE);
			  int sec = cal.get(Calendar.SECOND);
			  
			  
			  String SPACES = " ";
			  String SEC_EXPR = "" + sec;
			  String MIN_EXPR = "" + min;
			  String HRS_EXPR = "" + hrs;
			  String DOM_EXPR = "" + day;
			  String MON_EXPR = "" + month;
			  String DOW_EXPR = "?";
			  String YEAR_EXPR =  "*";
			  String cronExpression =  SEC_EXPR + SPACES + 
			                  MIN_EXPR + SPACES + 
			                  HRS_EXPR + SPACES + 
			                  DOM_EXPR + SPACES + 
			                  MON_EXPR + SPACES + 
			                  DOW_EXPR + SPACES + 
			                  YEAR_EXPR;
			  trg = new CronTrigger(jobName, startTime, null, cronExpression);
		} else if (triggerFreq.equalsIgnoreCase(JOB_SCHEDULE_TYPE_ONCE)) {
			// ONCE uses a zero repeat interval and a zero count, unlike the -1 count of the
			// repeating kinds.
			trg = new Trigger(jobName, startTime, 0L, 0, null,
					triggerFreq);
		} else if(triggerFreq.equalsIgnoreCase(JOB_SCHEDULE_TYPE_CUSTOM)) {
			// interval is taken in minutes and widened to long before multiplying, so large values
			// do not overflow int. Example: 90 minutes becomes 90 * 1000 * 60 = 5,400,000 ms.
			repeatInterval = interval;
			repeatInterval= repeatInterval * 1000 * 60;
			trg = new Trigger(jobName, startTime,	repeatInterval, -1, null, triggerFreq);
		} else if(triggerFreq.equalsIgnoreCase(JOB_SCHEDULE_TYPE_ONCE_ON_STARTUP)) {
			// no trigger is created for this type
		}
		// trg is still null here for ONCE_ON_STARTUP and for unmatched frequencies, and the exit
		// log records that null.
		SchedulerLogger.LOGGER.exiting(SchedulerConstants.class
				.getSimpleName(), "getTrigger", new Object[] {trg});
		return trg;
	
	}
}
