/*
 * Runs a scheduled sunset job that finds accounts and entitlement assignments whose end dates have
 * passed and hands each key to a worker thread. execute reads the job parameters into instance
 * fields, then processes accounts first and entitlement assignments second. Each pass fetches up
 * to batchsize keys above the last key seen, runs them on a fresh fixed-size thread pool, waits
 * for that pool, and moves the key cursor forward. The two fetch methods share appInstNames and
 * batchsize with execute and build Oracle ROWNUM-paginated queries. Both loops stop early once
 * hasTimeExpired or isStop reports true.
 */
package oracle.iam.provisioning.scheduletasks;

import com.selmedor.xl.dataobj.APIUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.OIMEnv;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.scheduler.vo.TaskSupport;

public class ProvisioningSunsetTask extends TaskSupport {

	long threadsize = 10;
	long batchsize = 100;
	String entityTypesToProcess = null;
	String appInstNames = null;
	/**
	 * Any value other than DISABLE widens the account query so that it also picks accounts that
	 * are already Disabled.
	 */
	String acctSunsetAction = "DISABLE";
	/**
	 * Long.MIN_VALUE is the sentinel that hasTimeExpired treats as no time limit.
	 */
	long maxExecutionTimeMins = Long.MIN_VALUE;
    /**
     * Cleared by the Process Entity Types parameter: ACCOUNT clears processEntFlag and ENTITLEMENT
     * clears processAcctFlag, compared case-insensitively; any other value leaves both on.
     */
    boolean processAcctFlag = true;
    boolean processEntFlag = true;
    long startTime = 0L;
    
	public void init() {
		startTime = System.currentTimeMillis();
	}

	@Override
	public void execute(HashMap hmParam) throws Exception {
		final String method = "execute";
		
        // With an LDAP data provider the job logs and returns before reading any parameter or
        // running any query.
        if (OIMEnv.isLDAPDataProvider()) {
            __.LOGGER.logp(Level.FINE, getClass().getName(), method, 
            "IAM-4068011", "Sunset of Accounts and entitlements");
            return;
        }
			
		// Reset here so the time limit counts from the start of this run, not from init.
		startTime = System.currentTimeMillis();

		if(hmParam.get("Account Sunset Action")!=null){
			acctSunsetAction= (String) hmParam.get("Account Sunset Action");
		}
		
		if(hmParam.get("Process Entity Types")!=null){
			entityTypesToProcess = (String) hmParam.get("Process Entity Types");
 		   
			if(entityTypesToProcess.equalsIgnoreCase("ACCOUNT"))
				processEntFlag=false;
 		   
			if(entityTypesToProcess.equalsIgnoreCase("ENTITLEMENT"))
				processAcctFlag=false;
		}	
		
		if (hmParam.get("Application Instance Name") != null){
			// Trimmed so that surrounding spaces don't defeat the empty and ALL checks in the
			// fetch methods.
			appInstNames = ((String) hmParam.get("Application Instance Name")).trim();
		}
		
 		try {
	 		  if(processAcctFlag){
	 			  // Key cursor: each batch asks only for oiu_key values above it, and it ends up
	 			  // holding the last key submitted. Since results are ordered by oiu_key, that is
	 			  // the batch's highest key, so with 100 keys per batch the next query starts
	 			  // after the 100th.
	 			  long oiuKey=0;
	 			  while(!this.hasTimeExpired(startTime, maxExecutionTimeMins) && !isStop()) {

				  //fetch account batch to process by the new threads
				  ArrayList<Long> acctKeys = getAccountBatchToProcess(1, batchsize, oiuKey, acctSunsetAction);   
				  // An empty batch ends only the account phase; control falls through to the
				  // entitlement phase instead of returning.
				  if(acctKeys.size()==0){
					  System.out.println("No account instances found");
					  break;
				  }
				  
		          //Get the blocking queue
		          BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();		  
		          
				  // initialize the pool size	  		    
				  ThreadPoolExecutor tpe = new ThreadPoolExecutor(
				      new Long(threadsize).intValue() /* core size */,
				      new Long(threadsize).intValue() /* max size */, 0L /* keep alive time */,
				      TimeUnit.SECONDS /* keep alive unit */, workQueue /* work queue/blocking queue */,
				      Executors.defaultThreadFactory()
				  );
			 
				  // A new pool of threadsize fixed threads is built for every batch. Its unbounded
				  // queue holds the tasks the threads can't start at once, so tpe.execute does not
				  // reject any key here.
				  for (int i = 0; i < acctKeys.size(); i++) {
					  oiuKey = acctKeys.get(i);
		    		  AccountSunsetThread sunsetThread = new AccountSunsetThread(oiuKey, acctSunsetAction);
		    		  tpe.execute(sunsetThread);
				  }
			      
				  // shutdown lets queued tasks finish but accepts no more. The wait loop below
				  // polls in 60-second slices, so a time limit or a stop request is noticed
				  // between slices.
				  tpe.shutdown();
			      
				  while (!hasTimeExpired(startTime, maxExecutionTimeMins) && !isStop() && !tpe.awaitTermination(60, TimeUnit.SECONDS)) {
				  }
				  
				  // Interrupts any workers still running if the wait ended early; after a normal
				  // termination there is nothing left to stop.
				  tpe.shutdownNow();
				  
	 			  }
	 		  }
	 		  if(processEntFlag){
	 			  long eaKey=0;
	 			  while (true) {

	 			  // Unlike in the account loop, expiry or a stop request here returns from
	 			  // execute.
	 			  if(hasTimeExpired(startTime, maxExecutionTimeMins) || isStop()) {
		 			  return;
	 			  }
	 			  //fetch entity batch to process by the new threads
				  ArrayList<Long> entKeys = getEntitlementBatchToProcess(1, batchsize, eaKey);
				  if(entKeys.size()==0){
					  System.out.println(" No entitlement instances found");
					  return;
				  }
	 			  
		          //Get the blocking queue
		          BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();		  
		          
				  // initialize the pool size
				  ThreadPoolExecutor tpe = new ThreadPoolExecutor(
				      new Long(threadsize).intValue() /* core size */,
				      new Long(threadsize).intValue() /* max size */, 0L /* keep alive time */,
				      TimeUnit.SECONDS /* keep alive unit */, workQueue /* work queue/blocking queue */,
				      Executors.defaultThreadFactory()
				  );
				  
				  for (int i = 0; i < entKeys.size(); i++) {
					  // Same cursor rule as oiuKey: the last, highest key of the batch becomes the
					  // lower bound for the next fetch.
					  eaKey = entKeys.get(i);
					  EntitlementSunsetThread sunsetThread = new EntitlementSunsetThread(entKeys.get(i));
					  tpe.execute(sunsetThread);
				  }
			      
				  tpe.shutdown();
			      
				  // Converts the minute limit to seconds for each awaitTermination wait.
				  long timeout = maxExecutionTimeMins * 60L;
				  while (!hasTimeExpired(startTime, maxExecutionTimeMins) && !isStop() && !tpe.awaitTermination(timeout, TimeUnit.SECONDS)) {
				  }
				  
				  tpe.shutdownNow();
	 		  
	 			  }
	 		  }
    	} catch (Exception e) {
            throw e;
        } catch (Throwable e) {
            throw e;
        }
	}
	
    /**
     * Returns up to endIndex - startIndex + 1 account keys above minOIUKey, in ascending order. It
     * selects accounts whose owner is Active, whose provisioning end date is at or before now and
     * whose temporal grant status is AFTER_SUNRISE or BEFORE_SUNSET. Each call opens and closes
     * its own connection.
     */
    public ArrayList<Long> getAccountBatchToProcess(long startIndex, long endIndex, long minOIUKey, String acctSunsetAction) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Connection conn = null;
        ArrayList<Long> acctbatch = new ArrayList<Long>();
    
        //Get current Date
        Date date = new Date(); 
        // The pattern matches the to_date mask in the SQL, so the comparison with now is at second
        // precision; the month name comes from the JVM's default locale.
        DateFormat formatter = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");
        String now = formatter.format(date);
        
        try {
            conn = Platform.getOperationalDS().getConnection();
            long acctKey = 0;
            List<String> pstmtArgs = new ArrayList<String>();
            
            String statusInSqlStr = "('Provisioned', 'Enabled')";
            // DISABLE selects only Provisioned and Enabled accounts; any other action also selects
            // Disabled ones.
            if(!acctSunsetAction.equals("DISABLE")){
            	statusInSqlStr = "('Provisioned', 'Enabled', 'Disabled')";
            }
            
            String sqlStr = "select oiu_key, ost.ost_key, ost.ost_status, oiu.oiu_prov_end_date, usr.usr_status from " +
            		"oiu, usr, ost where " +
            		"oiu.usr_key=usr.usr_key and oiu.ost_key=ost.ost_key and usr.usr_status = 'Active' and ost.ost_status in "+ statusInSqlStr +
            		" and oiu.oiu_prov_end_date <= to_date('"+ now + "', 'DD-Mon-YY HH24:MI:SS') " +
                    "and oiu.oiu_temporal_grant_status in ('AFTER_SUNRISE','BEFORE_SUNSET') and oiu.oiu_key > " + minOIUKey + 
            		" order by oiu_key";

            // A null, empty or ALL value keeps the unfiltered query. Otherwise the query joins
            // app_instance and adds the helper's name clause, and the values the helper places in
            // pstmtArgs are bound below.
            if (appInstNames != null && !appInstNames.equals("") && !appInstNames.equals("ALL")) {
	    		sqlStr = "select oiu_key, ost.ost_key, ost.ost_status, oiu.oiu_prov_end_date, usr.usr_status from " +
	       		      	"oiu, usr, ost, app_instance where " +
	    		      	"oiu.usr_key=usr.usr_key and oiu.ost_key=ost.ost_key and usr.usr_status = 'Active' " +
	    		      	"and ost.ost_status in "+ statusInSqlStr +
	  	         		" and oiu.oiu_prov_end_date <= to_date('"+ now + "', 'DD-Mon-YY HH24:MI:SS') " + 
	  	         		"and oiu.oiu_temporal_grant_status in ('AFTER_SUNRISE','BEFORE_SUNSET') " + 
	  	         		"and oiu.app_instance_key=app_instance.app_instance_key " + 
	    		      	APIUtils.getInClauseForString(appInstNames, "APP_INSTANCE_NAME", true, true, pstmtArgs) +
	    		      	" and oiu.oiu_key > " + minOIUKey + " order by oiu_key";
            }
            
			//Modify the SQL to add ROWNUM filter around q and rownum filter inside q.
 			String optimizerHint = "/*+ FIRST_ROWS("+batchsize+") */";
			// The inner query keeps rows whose ROWNUM is at most endIndex, and the outer one keeps
			// rnum from startIndex upward. With execute's arguments 1 and 100, that is the first
			// 100 matching keys. The FIRST_ROWS hint uses batchsize, not endIndex.
			String paginatedQuery = "select * from (select " + optimizerHint + " a.*, rownum  rnum from ("+sqlStr+") a where rownum <= "+endIndex+") where rnum >="+startIndex;
			
            System.out.println("Paginated SQL query:" + paginatedQuery);
            
			ps = conn.prepareStatement(paginatedQuery);
			for(int i=0; i<pstmtArgs.size(); i++){
				String dynamicArgValue = pstmtArgs.get(i).toString();
				// JDBC parameters are 1-based, so the first collected value binds to placeholder
				// 1.
				ps.setString(i+1, dynamicArgValue);
			}

            rs = ps.executeQuery();
            while (rs.next()) {
                acctKey = rs.getLong(1);
                acctbatch.add(acctKey);
            }
        } catch (SQLException sqle) {
            // Only SQLException is logged before being rethrown; other exceptions propagate
            // unlogged, and finally still closes the resources.
            __.LOGGER.logp(Level.SEVERE, getClass().getName(), "getUserBatchToProcess", "IAM-4068004");
            throw sqle;
        } finally {
            // Resources are closed in reverse order of opening. Each close failure is swallowed so
            // that the later closes still run.
            if (null != rs) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    // ignore
                }
            }
            if (null != ps) {
                try {
                    ps.close();
                } catch (SQLException e) {
                    // ignore
                }
            }
            if (null != conn) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    // ignore
                }
            }
           
        }//end finally
        return acctbatch;
    }
 
    /**
     * Returns up to endIndex - startIndex + 1 entitlement assignment keys above minEAKey, in
     * ascending order, with status Provisioned or Future_Grant and a valid-to date at or before
     * now. With an application instance filter, it reaches the instance through the assignment's
     * account row.
     */
    public ArrayList<Long> getEntitlementBatchToProcess(long startIndex, long endIndex, long minEAKey) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Connection conn = null;
        List<String> pstmtArgs = new ArrayList<String>();
        ArrayList<Long> entAssignbatch = new ArrayList<Long>();
        
        //Get current Date
        Date date = new Date(); 
        DateFormat formatter = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");
        String now = formatter.format(date);

        try {
            conn = Platform.getOperationalDS().getConnection();
            long entAssignKey = 0;

	        String sqlStr = "select ent_assign.ent_assign_key from " + 
				        	"ent_assign where ent_assign.ent_status in ('Provisioned','Future_Grant') " +
				        	"and ent_assign.valid_to_date <= to_date('" + now + "', 'DD-Mon-YY HH24:MI:SS') " +
				        	" and ent_assign.ent_assign_key > " + minEAKey + " order by ent_assign_key";
	    
			if (appInstNames != null && !appInstNames.equals("") && !appInstNames.equals("ALL")) {
			    sqlStr = "select ent_assign.ent_assign_key from " + 
	    			   "ent_assign, app_instance, oiu where ent_assign.ent_status in ('Provisioned','Future_Grant') " +
	    			   "and ent_assign.valid_to_date <= to_date('" + now + "', 'DD-Mon-YY HH24:MI:SS') " +
	    			   "and app_instance.app_instance_key=oiu.app_instance_key and oiu.oiu_key=ent_assign.oiu_key " +
	    			   APIUtils.getInClauseForString(appInstNames, "APP_INSTANCE_NAME", true, true, pstmtArgs) +
	    			   "and ent_assign.ent_assign_key > " + minEAKey + " order by ent_assign_key";
			}
	    
	 		//Modify the SQL to add ROWNUM filter around q and rownum filter inside q.
			String optimizerHint = "/*+ FIRST_ROWS("+batchsize+") */";
			// Same ROWNUM window as the account query: rows startIndex through endIndex of the
			// ordered result.
			String paginatedQuery = "select * from (select " + optimizerHint + " a.*, rownum  rnum from ("+sqlStr+") a where rownum <= "+endIndex+") where rnum >="+startIndex;
			 
	        System.out.println("Paginated SQL query:" + paginatedQuery);
	        ps = conn.prepareStatement(paginatedQuery);
	        for(int i=0;i<pstmtArgs.size();i++){
	        	String dynamicArgValue = pstmtArgs.get(i).toString();
	        	ps.setString(i+1, dynamicArgValue);
	        }
	        rs = ps.executeQuery();
	        while (rs.next()) {
	        	entAssignKey = rs.getLong(1);
	        	entAssignbatch.add(entAssignKey);
	        }
        } catch (SQLException sqle) {
            __.LOGGER.logp(Level.SEVERE, getClass().getName(), "getUserBatchToProcess", "IAM-4068004");
            throw sqle;
        } finally {
            if (null != rs) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    // ignore
                }
            }
            if (null != ps) {
                try {
                    ps.close();
                } catch (SQLException e) {
                    // ignore
                }
            }
            if (null != conn) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    // ignore
                }
            }
           
        }
        return entAssignbatch;
    }

	@Override
	public HashMap getAttributes() {
		return null;
	}

	@Override
	public void setAttributes() {
	}
	
    // Checks if the allowed run time of this task has expired.
	private boolean hasTimeExpired(long startTime, long maxExecutionTimeMins) {
		
		boolean timeExpired = false;
		
		// Long.MIN_VALUE means no limit was set, so the method returns false without consulting
		// ProvisioningUtil. Any larger value, including zero or a negative number, is passed on.
		if(maxExecutionTimeMins > Long.MIN_VALUE){
			timeExpired = ProvisioningUtil.hasTimeExpired(startTime, maxExecutionTimeMins);
		}
		return timeExpired;
	}
}
