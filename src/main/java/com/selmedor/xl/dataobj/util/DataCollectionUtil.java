package com.selmedor.xl.dataobj.util;

import Thor.API.Operations.tcSchedulerOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcClientDataAccessException;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcPTY;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.DirectDB;
import com.selmedor.xl.util.SystemUtil;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingException;

import oracle.iam.platform.Platform;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;

public class DataCollectionUtil {

	/**
	 * Logs to the shared server logger, not to a logger for this class.
	 */
	private static Logger logger = Logger.getLogger("Xellerate.Server");

	//Scheduler details
	private static final String DC_SCHEDULE_TASK_NAME = "DataCollection Schedule Task";
	/**
	 * invokeScheduleTask triggers only the job with this exact name under DC_SCHEDULE_TASK_NAME.
	 */
	private static final String DC_SCHEDULE_JOB_NAME  = "DataCollection Schedule Job";

	//Data collection session/entity tables
	public static final String OIA_DC_ENTITY_DETAILS_TABLE = "OIA_DC_ENTITY_DETAILS";
	public static final String OIA_DC_SESSION_DETAILS_TABLE = "OIA_DC_SESSION_DETAILS";

	//Staging tables
	private static final String STAGING_USERS_TABLE  = "OIA_STAGING_USERS";
	private static final String STAGING_USER_EXTENDED_PROPS_TABLE = "OIA_STAGING_USERS_EXT_PROPS";
	private static final String STAGING_ENTITLEMENTS_TABLE = "OIA_STAGING_ENTITLEMENTS";
	private static final String STAGING_ACCOUNTS_TABLE = "OIA_STAGING_ACCOUNTS";
	private static final String STAGING_ACCOUNT_ATTRIBUTES_TABLE = "OIA_STAGING_ACCOUNT_ATTRIBUTES";
	private static final String STAGING_ROLEMEMBERSHIP_TABLE = "OIA_STAGING_ROLEGRANTS";

	//Data collection status
	public static final String DC_STATUS_INITIATED = "INITIATED";
	/**
	 * Session and entity statuses share the text "IN PROGRESS".
	 */
	public static final String DC_STATUS_IN_PROGRESS = "IN PROGRESS";
	public static final String DC_STATUS_COMPLETED = "COMPLETED";
	public static final String DC_STATUS_FAILED = "FAILED";
	public static final String DC_STATUS_FINALIZED = "FINALIZED";

	//Data collection entity status
	public static final String DC_ENTITY_STATUS_NOT_STARTED = "NOT STARTED";
	public static final String DC_ENTITY_STATUS_IN_PROGRESS = "IN PROGRESS";
	public static final String DC_ENTITY_STATUS_COMPLETED = "COMPLETED";
	public static final String DC_ENTITY_STATUS_FAILED = "FAILED";

	//PTY table property keywords
	public static final String PTY_PROPERTY_DC_SESSIONID = "XL.DataCollectionSessionID";
	public static final String PTY_PROPERTY_DC_STATUS = "XL.DataCollectionStatus";

	//Fixed entity identifiers
	public static final String USER_ENTITY = "User";
	public static final String ENTITLEMENT_ENTITY = "Entitlement";
	public static final String ROLEMEMBERSHIP_ENTITY = "RoleMembership";

	//Stored procedure signatures for different entities
	private static final String USER_SP_CALLING_SIGNATURE = "{ call OIM_PKG_OIA_INTEGRATION.OIM_SP_OIA_POPULATE_USER_DATA( ?,?,?,? ) }";
	private static final String ROLEMEMBERSHIP_SP_CALLING_SIGNATURE = "{ call OIM_PKG_OIA_INTEGRATION.OIM_SP_OIA_POPULATE_GRANT_DATA( ?,?,?,? ) }";
	private static final String ENTITLEMENT_SP_CALLING_SIGNATURE = "{ call OIM_PKG_OIA_INTEGRATION.OIM_SP_OIA_POPULATE_ENT_DATA( ?,?,?,? ) }";
	private static final String ACCOUNT_SP_CALLING_SIGNATURE = "{ call OIM_PKG_OIA_INTEGRATION.OIM_SP_OIA_POPULATE_ACCNT_DATA( ?,?,?,?,? ) }";

	//Tables to truncate
	private static final String[] TABLES_TO_TRUNCATE = new String[]{
		STAGING_USER_EXTENDED_PROPS_TABLE,
		STAGING_USERS_TABLE,
		STAGING_ROLEMEMBERSHIP_TABLE,
		STAGING_ENTITLEMENTS_TABLE,
		STAGING_ACCOUNT_ATTRIBUTES_TABLE,
		STAGING_ACCOUNTS_TABLE
	};

	//SQL statements
	private static final String GET_PTY_PROPERTY = "select pty_key, pty_value, pty_rowver from pty where pty_keyword=?";
	public static final String SET_PTY_PROPERTY = "update pty set pty_value=? where pty_keyword=?";
	private static final String GET_OBJECT_DETAILS = "select obj_key, obj_name from obj where obj_name=?";
	public static final String GET_CURRENT_SESSION_ENTITIES = "select entities.entity_name, entities.since_date  from " + OIA_DC_ENTITY_DETAILS_TABLE + " entities, " + OIA_DC_SESSION_DETAILS_TABLE + " sessions " + " where entities.id=sessions.id and sessions.session_name=?";
	public static final String GET_CURRENT_SESSION_DETAILS = "select * from "+ OIA_DC_SESSION_DETAILS_TABLE + " where session_name=?";
	private static final String IS_SESSION_UNIQUE = "select id from "+OIA_DC_SESSION_DETAILS_TABLE + " where session_name=?";
	private static final String INSERT_SESSION_DETAILS = "insert into "+OIA_DC_SESSION_DETAILS_TABLE + " (ID, SESSION_NAME, SESSION_STATUS, BEGIN_TIME, END_TIME, NOTE) " + " values (" + "oia_dc_session_details_seq.nextval, ?, ?, NULL, NULL, ?)";
	private static final String INSERT_ENTITY_DETAILS = "insert into "+OIA_DC_ENTITY_DETAILS_TABLE+" (ID, ENTITY_NAME, ENTITY_STATUS, SINCE_DATE, ROW_COUNT) " + " values (" + "?, ?, ?, ?, 0)";
	public static final String UPDATE_SESSION_DETAILS_STATUS = "update "+OIA_DC_SESSION_DETAILS_TABLE +" set SESSION_STATUS=? where SESSION_name=?";
	public static final String UPDATE_SESSION_DETAILS_BEGIN = "update "+OIA_DC_SESSION_DETAILS_TABLE +" set session_status=?, begin_time=sysdate where session_name=?";
	public static final String UPDATE_SESSION_DETAILS_END = "update "+OIA_DC_SESSION_DETAILS_TABLE +" set session_status=?, note=?, end_time=sysdate where session_name=?";
	private static final String UPDATE_ENTITY_DETAILS_BEGIN = "update "+OIA_DC_ENTITY_DETAILS_TABLE +" set entity_status=? where id=? and entity_name=?";
	private static final String UPDATE_ENTITY_DETAILS_END = "update "+OIA_DC_ENTITY_DETAILS_TABLE +" set entity_status=?, row_count=? where id=? and entity_name=?";
	public static final String UPDATE_PTY_PROPERTY = "update PTY set pty_value=? where pty_keyword=?";

	//Member variables
	private tcDataProvider dataProvider;
	private tcOrbServerObject creator;

	/**
	 * Constructor
	 *
	 * @param dataProvider
	 * @param creator
	 */
	public DataCollectionUtil(tcDataProvider dataProvider, tcOrbServerObject creator) {
		this.dataProvider = dataProvider;
		this.creator = creator;
	}

	/**
	 * Initiate data collection session
	 *
	 * @param sessionID
	 * @throws tcDataSetException
	 * @throws tcDataAccessException
	 * @throws tcClientDataAccessException
	 */
	public void initiateSession(String sessionID) throws tcDataSetException, tcDataAccessException, tcClientDataAccessException {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "DataCollectionUtil/initiateSession"));

		//Let's clean up the staging tables
		truncateTables();

		//Update session related PTY table entries
		setPTYProperty(PTY_PROPERTY_DC_SESSIONID, sessionID);
		setPTYProperty(PTY_PROPERTY_DC_STATUS, DC_STATUS_INITIATED);

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "DataCollectionUtil/initiateSession"));
	}

	/**
	 * Begin data collection activities from this point on
	 *
	 * @param sessionID
	 * @param entities
	 * @throws tcDataSetException
	 * @throws tcDataAccessException
	 * @throws Exception
	 */
	public void beginDataCollection(String sessionID, Map entities) throws tcDataSetException, tcDataAccessException, Exception {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "DataCollectionUtil/beginDataCollection"));

		PreparedStatementUtil psUtil = null;
		tcDataSet ds = null;
		long id = -1;

		//Insert session details
        psUtil = new PreparedStatementUtil();
        psUtil.setStatement(this.dataProvider, INSERT_SESSION_DETAILS);
        psUtil.setString(1, sessionID);
        psUtil.setString(2, DC_STATUS_INITIATED);
        // NOTE starts empty. UPDATE_SESSION_DETAILS_END is the statement that fills it later.
        psUtil.setString(3, "");
        psUtil.executeUpdate();

        //Get the ID of the newly inserted session
        psUtil = new PreparedStatementUtil();
        psUtil.setStatement(this.dataProvider, GET_CURRENT_SESSION_DETAILS);
        psUtil.setString(1, sessionID);
        psUtil.execute();
        ds = psUtil.getDataSet();
        // Reads back the row just inserted by name to learn the sequence-generated id. This relies
        // on the session name being unique, as isSessionIDUnique is meant to ensure before this
        // point.
        ds.goToRow(0);
        id = ds.getLong("id");

        //Insert entity details
        Iterator it = entities.entrySet().iterator();
        while(it.hasNext()){
        	Map.Entry e = (Map.Entry)it.next();
        	String entityName = (String)e.getKey();
        	// Map values must be java.sql.Date or null; any other type fails this cast. A null
        	// value is stored as a NULL since_date.
        	Date sinceDate = (Date)e.getValue();
        	psUtil = new PreparedStatementUtil();
	        psUtil.setStatement(this.dataProvider, INSERT_ENTITY_DETAILS);
	        psUtil.setLong(1, id);
	        psUtil.setString(2, entityName);
	        psUtil.setString(3, DC_ENTITY_STATUS_NOT_STARTED);
	        // Converts the date to a Timestamp so the full millisecond value is bound, not just
	        // the day.
	        psUtil.setTimeStamp(4, (sinceDate!=null?new Timestamp(sinceDate.getTime()):null));
	        psUtil.executeUpdate();
        }

		//Trigger scheduler task to collect data
		invokeScheduleTask();

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "DataCollectionUtil/beginDataCollection"));
	}

	/**
	 * This method triggers the data collection scheduler job unless it is
	 * already running
	 *
	 * @throws Exception
	 */
	private void invokeScheduleTask() throws Exception{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "DataCollectionUtil/invokeScheduleTask"));

		SchedulerService ss = Platform.getService(SchedulerService.class);
		if (ss != null) {
		    // A null result means the task has no jobs. In that case the error is logged and no
		    // exception is thrown.
		    JobDetails [] jobs = ss.getJobsOfSchedulerTask(DC_SCHEDULE_TASK_NAME);
		    if(jobs != null){
			    //Trigger scheduler job.
			    for (JobDetails job : jobs) {
			        String jobName = job.getName();
			        // Only a job with this exact name is checked and triggered. Other jobs of the
			        // same schedule task are ignored, and if none matches, nothing is triggered
			        // and nothing is logged.
			        if(jobName.equals(DC_SCHEDULE_JOB_NAME)){
			        	int jobStatus = ss.getStatusOfJob(DC_SCHEDULE_JOB_NAME);
			        	//Statuses 1 and 5 mean the job is still active
				        if(jobStatus == 1 || jobStatus == 5){
				        	logger.debug(jobName + " was already running");
				        }else{
				        	//Job is ready to be triggered. Lets trigger it
				        	ss.triggerNow(jobName);
				        	logger.debug(jobName + " was triggered");
				        }
			       	}
			    }
		    }else{
		        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "DataCollectionUtil/invokeScheduleTask", "There is no job definition of " + DC_SCHEDULE_TASK_NAME + " schedule task. Data collection cannot be triggered"));
		    }
		} else {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "DataCollectionUtil/invokeScheduleTask", "The ScheduleService is not available. The schedule job " + DC_SCHEDULE_JOB_NAME + " cannot be triggered"));
		}

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "DataCollectionUtil/invokeScheduleTask"));
	}

	/**
	 * This method returns Current Data Collection Status
	 *
	 * @return
	 * @throws tcDataSetException
	 * @throws tcDataAccessException
	 */
	public String getDataCollectionStatus() throws tcDataSetException, tcDataAccessException{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "DataCollectionUtil/getDataCollectionStatus"));
		String dcStatus = getPTYPropertyNoCache(dataProvider, DataCollectionUtil.PTY_PROPERTY_DC_STATUS);
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "DataCollectionUtil/getDataCollectionStatus"));
		return dcStatus;
	}

	/**
	 * This method returns Current Data Collection Session
	 *
	 * @return
	 * @throws tcDataSetException
	 * @throws tcDataAccessException
	 */
	public String getCurrentDataCollectionSession() throws tcDataSetException, tcDataAccessException{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "DataCollectionUtil/getCurrentDataCollectionSession"));
		String dcSession = getPTYPropertyNoCache(dataProvider, DataCollectionUtil.PTY_PROPERTY_DC_SESSIONID);
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "DataCollectionUtil/getCurrentDataCollectionSession"));
		return dcSession;
	}

	/**
	 * This method returns true if the session name provided by the client
	 * is unique. False if there is already an existing session with this
	 * name.
	 *
	 * @param sessionID
	 * @return
	 * @throws tcDataSetException
	 * @throws tcDataAccessException
	 */
	public boolean isSessionIDUnique(String sessionID) throws tcDataSetException, tcDataAccessException{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "DataCollectionUtil/isSessionIDUnique"));

		boolean ret = false;
		tcDataSet ds = null;

		PreparedStatementUtil psUtil = new PreparedStatementUtil();
		psUtil.setStatement(this.dataProvider, IS_SESSION_UNIQUE);
        psUtil.setString(1, sessionID);
        psUtil.execute();
        ds = psUtil.getDataSet();
        // Any existing row with this name means the name is taken.
        if(ds.getRowCount()==0){
        	ret = true;
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "DataCollectionUtil/isSessionIDUnique"));
		return ret;
	}

	/**
	 * This method finalizes data collection activities
	 *
	 * @param sessionID
	 * @throws tcDataSetException
	 * @throws tcDataAccessException
	 * @throws tcClientDataAccessException
	 */
	public void finalizeSession(String sessionID) throws tcDataAccessException, tcDataSetException, tcClientDataAccessException{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "DataCollectionUtil/finalizeSession"));

		PreparedStatementUtil psUtil = null;

		// The staging tables are cleared first. After that the status is set to FINALIZED both in
		// PTY and on the session row.
		truncateTables();

		//Update current data collection status
		setPTYProperty(DataCollectionUtil.PTY_PROPERTY_DC_STATUS, DataCollectionUtil.DC_STATUS_FINALIZED);

		psUtil = new PreparedStatementUtil();
        psUtil.setStatement(this.dataProvider, DataCollectionUtil.UPDATE_SESSION_DETAILS_STATUS);
        psUtil.setString(1, DataCollectionUtil.DC_STATUS_FINALIZED);
        psUtil.setString(2, sessionID);
        psUtil.executeUpdate();

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "DataCollectionUtil/finalizeSession"));
	}

	/**
	 * This method retunrs true if the passed entity is a valid entity. True if
	 * entity is one of the fixed entities or its name matches an existing object
	 * type from obj table. False in all other cases
	 *
	 * @param entityName
	 * @return
	 * @throws tcDataSetException
	 * @throws tcDataAccessException
	 */
	public boolean validateEntity(String entityName) throws tcDataSetException, tcDataAccessException{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "DataCollectionUtil/validateEntity"));

		boolean ret = false;
		PreparedStatementUtil psUtil = null;
		tcDataSet ds = null;

		//Fixed entities are always valid
		if(USER_ENTITY.equalsIgnoreCase(entityName) || ENTITLEMENT_ENTITY.equalsIgnoreCase(entityName) || ROLEMEMBERSHIP_ENTITY.equalsIgnoreCase(entityName)){
			ret = true;
		}else{
			//Validate whether this is an object name in the obj table
			psUtil = new PreparedStatementUtil();
			psUtil.setStatement(this.dataProvider, DataCollectionUtil.GET_OBJECT_DETAILS);
			psUtil.setString(1, entityName);
	        psUtil.execute();
	        ds = psUtil.getDataSet();
	        // When no object has this name, there is no row 0 and the entity is not valid.
	        // Because the query filters on obj_name, a returned row compares equal unless the
	        // database matches names without regard to case.
	        String objName = null;
	        if(ds.getRowCount()>0){
	        	ds.goToRow(0);
	        	objName = ds.getString("obj_name");
	        }
	        if(objName != null && objName.equals(entityName)){
	        	ret = true;
	        }
		}

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "DataCollectionUtil/validateEntity"));
		return ret;
	}

	/**
	 * This method perform data collection activities for a single entity
	 * (All logic about entity is encapsulated inside this method)
	 *
	 * @param entityName
	 * @param sinceDate
	 * @throws tcDataSetException
	 * @throws tcDataAccessException
	 * @throws SQLException
	 */
	public void collectData(String entityName, Timestamp sinceDate) throws tcDataSetException, tcDataAccessException, SQLException{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "DataCollectionUtil/collectData"));

		PreparedStatementUtil psUtil = null;
		tcDataSet ds = null;
		long id = -1;
		long rowCount = -1;

		//Get current session
		String sessionID = getPTYPropertyNoCache(dataProvider, PTY_PROPERTY_DC_SESSIONID);

		//Get session details
		psUtil = new PreparedStatementUtil();
    	psUtil.setStatement(this.dataProvider, GET_CURRENT_SESSION_DETAILS);
    	psUtil.setString(1, sessionID);
    	psUtil.execute();
    	ds = psUtil.getDataSet();
    	// Expects exactly the session row that beginDataCollection inserted. Session names are
    	// meant to be unique (see isSessionIDUnique), so row 0 is that session.
    	ds.goToRow(0);
    	id = ds.getLong("id");

		//Update entity status            	
		psUtil = new PreparedStatementUtil();
        psUtil.setStatement(this.dataProvider, DataCollectionUtil.UPDATE_ENTITY_DETAILS_BEGIN);
        psUtil.setString(1, DataCollectionUtil.DC_ENTITY_STATUS_IN_PROGRESS);
        psUtil.setLong(2, id);
        psUtil.setString(3, entityName);
        // The entity moves to IN PROGRESS before collection. If collection throws, nothing here
        // sets it to FAILED, so the row stays IN PROGRESS.
        psUtil.executeUpdate();

        //Perform data collection for users
        if(USER_ENTITY.equals(entityName)){
        	logger.debug("Data collection for User entity");
        	rowCount = collectUserData(sinceDate);
		}
        //Perform data collection for entitlements
        else if(ENTITLEMENT_ENTITY.equals(entityName)){
        	logger.debug("Data collection for Entitlement entity");
        	rowCount = collectEntitlementData(sinceDate);
		}
      //Perform data collection for role membership
        else if(ROLEMEMBERSHIP_ENTITY.equals(entityName)){
        	// Role membership logs the Entitlement message, so the debug log cannot tell these two
        	// entities apart.
        	logger.debug("Data collection for Entitlement entity");
        	rowCount = collectRoleMembershipData(sinceDate);
		}
        //Perform data collection for different target systems
        else{
        	logger.debug("Data collection for Account entity " + entityName);
        	rowCount = collectAccountData(entityName, sinceDate);
        }

        //Finally, mark entity as completed and data as how many rows are collected
        psUtil = new PreparedStatementUtil();
        psUtil.setStatement(this.dataProvider, DataCollectionUtil.UPDATE_ENTITY_DETAILS_END);
        psUtil.setString(1, DataCollectionUtil.DC_ENTITY_STATUS_COMPLETED);
        // Stores whatever the procedure reported.
        psUtil.setLong(2, rowCount);
        psUtil.setLong(3, id);
        psUtil.setString(4, entityName);
        psUtil.executeUpdate();

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "DataCollectionUtil/collectData"));
	}

	/**
	 * This method invokes SP for Collecting User Information to Staging Area
	 *
	 * @param sinceDate
	 * @throws SQLException
	 */
	private long collectUserData(Timestamp sinceDate) throws SQLException{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "DataCollectionUtil/collectUserData"));

		long rowCount = -1;

		CallableStatement cs = null;
		Connection con = null;
		try{
			// Switches to the direct database connection for this call. The finally block always
			// clears it again, even when the call throws.
			DirectDB.useDirectDB();
        	con = DirectDB.getConnection();
			cs = con.prepareCall(USER_SP_CALLING_SIGNATURE);
			cs.setTimestamp(1, sinceDate);
			cs.registerOutParameter(2, oracle.jdbc.driver.OracleTypes.NUMBER);
			cs.registerOutParameter(3, oracle.jdbc.driver.OracleTypes.NUMBER);
			cs.registerOutParameter(4, oracle.jdbc.driver.OracleTypes.VARCHAR);
			logger.debug("Before invoking SP with signature: "+USER_SP_CALLING_SIGNATURE);
			cs.execute();
			logger.debug("After invoking SP with signature: "+USER_SP_CALLING_SIGNATURE);

			// Output parameter 3 holds the row count. Parameters 2 and 4 are registered but never
			// read.
			rowCount = cs.getLong(3);
		}catch (NamingException e) {
			logger.error("NamingException occured while getting connection", e);
			throw new SQLException(e);
	    } finally {
	    	try {
	    		if (cs != null) {
	    			cs.close();
	    		}
	    	} catch (SQLException sqex) {
	    		logger.error("SQLException occured while closing callable statement", sqex);
	    	}
	    	// Always runs, so the direct-connection mode does not leak into later work. The
	    	// connection itself is not closed here.
	    	DirectDB.clear();
	    }

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "DataCollectionUtil/collectUserData"));
		return rowCount;
	}
	
	
	
	/**
	 * This method invokes SP for Collecting Role Membership Information to Staging Area
	 *
	 * @param sinceDate
	 * @throws SQLException
	 */
	private long collectRoleMembershipData(Timestamp sinceDate) throws SQLException{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "DataCollectionUtil/collectRoleMembershipData"));

		long rowCount = -1;

		CallableStatement cs = null;
		Connection con = null;
		try{
			DirectDB.useDirectDB();
        	con = DirectDB.getConnection();
			cs = con.prepareCall(ROLEMEMBERSHIP_SP_CALLING_SIGNATURE);
			cs.setTimestamp(1, sinceDate);
			cs.registerOutParameter(2, oracle.jdbc.driver.OracleTypes.NUMBER);
			cs.registerOutParameter(3, oracle.jdbc.driver.OracleTypes.NUMBER);
			cs.registerOutParameter(4, oracle.jdbc.driver.OracleTypes.VARCHAR);
			logger.debug("Before invoking SP with signature: "+ROLEMEMBERSHIP_SP_CALLING_SIGNATURE);
			cs.execute();
			logger.debug("After invoking SP with signature: "+ROLEMEMBERSHIP_SP_CALLING_SIGNATURE);

			// Same layout as the user procedure: parameter 3 holds the row count.
			rowCount = cs.getLong(3);
		}catch (NamingException e) {
			logger.error("NamingException occured while getting connection",  e);
			throw new SQLException(e);
	    } finally {
	    	try {
	    		if (cs != null) {
	    			cs.close();
	    		}
	    	} catch (SQLException sqex) {
	    		logger.error("SQLException occured while closing callable statement",  sqex);
	    	}
	    	DirectDB.clear();
	    }

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "DataCollectionUtil/collectRoleMembershipData"));
		return rowCount;
	}

	/**
	 * This method invokes SP for Collecting Entitlement Information to Staging Area
	 *
	 * @param sinceDate
	 * @throws SQLException
	 */
	private long collectEntitlementData(Timestamp sinceDate) throws SQLException{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "DataCollectionUtil/collectEntitlementData"));

		long rowCount = -1;

		CallableStatement cs = null;
		Connection con = null;
		try{
			DirectDB.useDirectDB();
        	con = DirectDB.getConnection();
			cs = con.prepareCall(ENTITLEMENT_SP_CALLING_SIGNATURE);
			cs.setTimestamp(1, sinceDate);
			cs.registerOutParameter(2, oracle.jdbc.driver.OracleTypes.NUMBER);
			cs.registerOutParameter(3, oracle.jdbc.driver.OracleTypes.NUMBER);
			cs.registerOutParameter(4, oracle.jdbc.driver.OracleTypes.VARCHAR);
			logger.debug("Before invoking SP with signature: "+ENTITLEMENT_SP_CALLING_SIGNATURE);
			cs.execute();
			logger.debug("After invoking SP with signature: "+ENTITLEMENT_SP_CALLING_SIGNATURE);

			// Same layout as the user procedure: parameter 3 holds the row count.
			rowCount = cs.getLong(3);
		}catch (NamingException e) {
			logger.error("NamingException occured while getting connection",  e);
			throw new SQLException(e);
	    } finally {
	    	try {
	    		if (cs != null) {
	    			cs.close();
	    		}
	    	} catch (SQLException sqex) {
	    		sqex.printStackTrace();
	    	}
	    	DirectDB.clear();
	    }

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "DataCollectionUtil/collectEntitlementData"));
		return rowCount;
	}

	/**
	 * This method invokes SP for Collecting Account Information of the given
	 * entity to Staging Area
	 *
	 * @param entityName
	 * @param sinceDate
	 * @throws SQLException
	 */
	private long collectAccountData(String entityName, Timestamp sinceDate) throws SQLException{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "DataCollectionUtil/collectAccountData"));

		long rowCount = -1;

		CallableStatement cs = null;
		Connection con = null;
		try{
			DirectDB.useDirectDB();
        	con = DirectDB.getConnection();
			cs = con.prepareCall(ACCOUNT_SP_CALLING_SIGNATURE);
			// Parameter 1 is the account entity name. The timestamp and output parameters follow
			// after it.
			cs.setString(1, entityName);
			cs.setTimestamp(2, sinceDate);
			cs.registerOutParameter(3, oracle.jdbc.driver.OracleTypes.NUMBER);
			cs.registerOutParameter(4, oracle.jdbc.driver.OracleTypes.NUMBER);
			cs.registerOutParameter(5, oracle.jdbc.driver.OracleTypes.VARCHAR);
			logger.debug("Before invoking SP with signature: "+ACCOUNT_SP_CALLING_SIGNATURE);
			cs.execute();
			logger.debug("After invoking SP with signature: "+ACCOUNT_SP_CALLING_SIGNATURE);

			// The entity name shifts every position by one, so the row count is in parameter 4
			// here, not 3.
			rowCount = cs.getLong(4);
		}catch (NamingException e) {
			logger.error("NamingException occured while getting connection",  e);
			throw new SQLException(e);
	    } finally {
	    	try {
	    		if (cs != null) {
	    			cs.close();
	    		}
	    		
	    	} catch (SQLException sqex) {
	    		sqex.printStackTrace();
	    	}
	    	DirectDB.clear();
	    }

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "DataCollectionUtil/collectAccountData"));
		return rowCount;
	}

	/**
	 * This method returns current date in the format "yyyy-MM-dd HH:mm:ss"
	 * with the seconds value incremented by 2.
	 *
	 * @return
	 */
	private String getCurrentDate(){

		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "DataCollectionUtil/getCurrentDate"));

		//Get and format current date
		java.util.Date d = new java.util.Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", SystemUtil.getDefaultLocale());
	    String dateAsOfNow = sdf.format(d);

	    //Increment seconds and form the reference timestamp
	    int ss = Integer.parseInt(dateAsOfNow.substring(dateAsOfNow.lastIndexOf(":")+1));
	    dateAsOfNow = dateAsOfNow.substring(0, dateAsOfNow.lastIndexOf(":")+1);
	    // Appends ss+2 as a plain integer with no carry or zero padding. For "2024-01-05 10:15:08"
	    // it gives "2024-01-05 10:15:10". For "...10:15:58" it gives "...10:15:60". For
	    // "...10:15:03" it gives "...10:15:5", a single digit.
	    dateAsOfNow = dateAsOfNow+(ss+2);

	    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "DataCollectionUtil/getCurrentDate"));
		return dateAsOfNow;
	}

	/**
	 * This method returns the key of the data collection schedule task
	 * or -1 if it cannot be found
	 *
	 * @param schIntf
	 * @return
	 */
	private long getScheduleTaskKey(tcSchedulerOperationsIntf schIntf){
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "DataCollectionUtil/getScheduleTaskKey"));

		long schTaskKey = -1;
		tcResultSet rs;

		Map filterCriteria = new HashMap();
		filterCriteria.put("Task Scheduler.Name", DC_SCHEDULE_TASK_NAME);
		try {
			rs = schIntf.findScheduleTasks(filterCriteria);
			// When no task matches, going to row 0 throws. The exception is caught and -1 is
			// returned.
			rs.goToRow(0);
			schTaskKey = rs.getLongValue("Task Scheduler.Key");

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "DataCollectionUtil/getScheduleTaskKey"));
		return schTaskKey;
	}

	/**
	 * This method truncates the staging tables
	 *
	 * @throws tcDataAccessException
	 * @throws tcClientDataAccessException
	 */
	private void truncateTables() throws tcDataAccessException, tcClientDataAccessException {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "DataCollectionUtil/truncateTables"));

		try{
			DirectDB.useDirectDB();
			// Extended properties come before users, and account attributes come before accounts.
			// Each child table is truncated before its parent.
			for(int i=0; i<TABLES_TO_TRUNCATE.length; i++){
				String tableName = TABLES_TO_TRUNCATE[i];
				logger.debug("Truncating table: "+tableName);
				// "reuse storage" keeps the space already allocated to the table for the next
				// load.
				String truncateStatement = "truncate table "+tableName + " reuse storage";
				this.dataProvider.writeStatement(truncateStatement);
			}
			// The finally block clears the mode again, so it is cleared on both the success and
			// failure paths.
			DirectDB.clear();
		}finally{
			DirectDB.clear();
		}

		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "DataCollectionUtil/truncateTables"));
	}

	/**
	 * This method gets the value of the specified property bypassing cache
	 * 
	 * @param dataProvider
	 * @param propertyName
	 * @return
	 * @throws tcDataSetException
	 * @throws tcDataAccessException
	 */
    public static String getPTYPropertyNoCache(tcDataProvider dataProvider, String propertyName) throws tcDataSetException, tcDataAccessException {
    	logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "DataCollectionUtil/getPTYPropertyNoCache"));

    	// This initial empty string is always overwritten or abandoned when an exception is
    	// thrown.
    	String propertyVal = "";
        PreparedStatementUtil psUtil = null;
        tcDataSet ds = null;
        
        psUtil = new PreparedStatementUtil();
        psUtil.setStatement(dataProvider, GET_PTY_PROPERTY);
        psUtil.setString(1, propertyName);
        psUtil.execute();
        ds = psUtil.getDataSet();
        // Reads the first matching row straight from the database rather than from a cache. A
        // keyword with no row in PTY has no row 0 to read.
        ds.goToRow(0);
        propertyVal = ds.getString("pty_value");
        
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "DataCollectionUtil/getPTYPropertyNoCache"));
        return propertyVal;
    }

    /**
     * It sets the value of the specified property
     *
     * @param propertyName
     * @param propertyValue
     * @throws tcDataSetException
     * @throws tcDataAccessException
     */
	public void setPTYProperty(String propertyName, String propertyValue) throws tcDataSetException, tcDataAccessException {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "DataCollectionUtil/setPTYProperty"));

		PreparedStatementUtil psUtil = null;
		tcDataSet ds = null;
		tcPTY pty = null;

		psUtil = new PreparedStatementUtil();
		psUtil.setStatement(this.dataProvider, GET_PTY_PROPERTY);
		psUtil.setString(1, propertyName);
		psUtil.execute();
		ds = psUtil.getDataSet();
		
		// Builds the update from the first row of the lookup, keyed by pty_key and the row version
		// just read. The save is therefore tied to the version seen here. If the keyword has no
		// PTY row, there is nothing to update.
		pty = new tcPTY(this.creator, ds.getString("pty_key"), ds.getByteArray("pty_rowver"));
		pty.setString("pty_value", propertyValue);
		pty.save();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "DataCollectionUtil/setPTYProperty"));
	}

	/**
	 * This method returns the exception call stack as a string
	 *
	 * @param exception
	 * @return
	 */
	public static String getExceptionStackTraceAsString(Exception exception) {
		StringWriter sw = new StringWriter();
		// Captures the full stack trace, including causes, as text.
		exception.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
