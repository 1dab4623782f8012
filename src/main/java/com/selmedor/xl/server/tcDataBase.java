/*
 * Server-side data access object that ties the shared database layer to an EJB context and works
 * out which user is calling. The constructor fixes the user login: in a message-driven context the
 * given value is a user key, looked up in usr to get the login; the anonymous user becomes an
 * internal login; otherwise the value is the login itself. getUser then resolves the user key once
 * and keeps it, from a cache entry or the user manager service. getMemberOfList walks group
 * nesting level by level to collect every group key reachable from a user.
 */
package com.selmedor.xl.server;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcDataAccessExceptionCodes;
import com.selmedor.xl.dataaccess.tcDataAccessExceptionUtil;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.server._tcDataBaseIntfOperations;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.ejb.EJBContext;
import javax.ejb.MessageDrivenContext;

import oracle.iam.identity.exception.AccessDeniedException;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.UserLookupException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.SuperRuntimeException;

/**
* Abstract server-side database class that binds the data access layer
* to an EJB context and resolves the calling user.
*
*/
public abstract class tcDataBase
   extends com.selmedor.xl.dataaccess.tcDataBase
   implements
      tcOrbServerObject,
      _tcDataBaseIntfOperations
{

    public static String isPWord = "CRBASE";
    /**
     * Set only through setApplicationMode and reported by isConsoleApplication.
     */
    private boolean			   ibIsCommandLineApp = false;
    private EJBContext sessionContext = null;
    /**
     * Filled by the constructor in a message-driven context, otherwise on the first getUser call;
     * once set, getUser returns it without any lookup.
     */
    private String m_user_key = null;
    
    private static Logger logger = 
    Logger.getLogger("Xellerate.AccountManagement");
    /**
     * Login used in place of ContextManager.ANONYMOUSUSER.
     */
    private static String INTERNAL_USER = "OIMINTERNAL";

  public tcDataBase(EJBContext sessionCtx, String user)
  {
     super(sessionCtx);
    this.sessionContext = sessionCtx;
    if(sessionContext instanceof MessageDrivenContext)
    {
         // In a message-driven context the user is given by its key
         m_user_key = user;
         try {
            PreparedStatementUtil ps = new PreparedStatementUtil();
            String msQuery = "select usr_login from usr where USR_KEY=?";
            ps.setStatement(getDataBase(), msQuery);
            ps.setString(1, m_user_key);
            ps.execute();
            tcDataSet moDataSet = ps.getDataSet();
            // The first column of the first row is the login; no row means the key matches no
            // user.
            if(moDataSet.getRowCount() > 0) {
               String key = moDataSet.getString(0);
               this.setUserLogin(key);
            } else {
               throw new RuntimeException("Invalid user for key: " + m_user_key);
            }
         } catch(Exception ex) {
            // Every failure, including the invalid-key one above, is rethrown as a
            // RuntimeException carrying only the original toString text, so construction fails.
            throw new RuntimeException(ex.toString());
         }
    } else if(user != null && user.equals(ContextManager.ANONYMOUSUSER)) {
    	setUserLogin(INTERNAL_USER);
    } else {
       setUserLogin(user);
    }
  }

    public void removeInstance()
    {
        try
        {
            close();
        } catch(Exception e)
        {
        	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/removeInstance",
                    e.getMessage()), e);
        }
    }
 
    @Override
    public String getUser() throws tcDataAccessException, tcDataSetException{
    	
    	if(m_user_key != null)
    		return m_user_key;
    	String retval = null;
    	// The cache key is the query text with the upper-cased login appended; for login "jdoe" it
    	// ends in "'Deleted' JDOE".
    	String cacheKey = " select usr_key from usr where USR_LOGIN=? and USR_STATUS!='Deleted' "+ getUserLogin().toUpperCase();
    	if((retval = (String) CacheUtil.getCachedObject(cacheKey, "RecordExists")) != null) {
    		m_user_key = retval;
    		return retval;
    	}
        UserManager userMgr = Platform.getService(UserManagerInternal.class);    

	    Set<String> retAttrs = new HashSet<String>();

	    retAttrs.add(UserManagerConstants.AttributeName.STATUS.getId()); 

        User user;
		try {
			// Only the status attribute is requested; each lookup exception is wrapped in the
			// unchecked SuperRuntimeException.
			user = userMgr.getDetails(getUserLogin().toUpperCase(), retAttrs, true);
		} catch (AccessDeniedException e) {        			
        	throw new SuperRuntimeException(e);
		} catch (NoSuchUserException e) {
			throw new SuperRuntimeException(e);
		} catch (UserLookupException e) {
			throw new SuperRuntimeException(e);
		}    
        // The entity id as a string is stored both in the field and in the "RecordExists" cache
        // region, so later calls, here or on other instances with the same login, skip the
        // service.
        String key = (user.getEntityId() + "");
        m_user_key = key;
        CacheUtil.putObjectIntoCache(cacheKey, key, "RecordExists");
        return key;
         }
    	
	
    /**
     * Returns a comma-separated list of the keys of all groups the user belongs to,
     * directly or through nested groups.
     */
    public String getMemberOfList(String usrKey)
    {
        try
        {
            String qry = "select ugp.ugp_key, ugp.ugp_name"
            +" from ugp ugp, usg usg"
            +" where ugp.ugp_key=usg.ugp_key ";

            String qry1  = "";

            TreeSet moHashGroups     = new TreeSet();
            TreeSet moUsrGroups      = null;
            tcDataSetData qds  = null;
            tcDataSetData tcdataset = null;

            // A blank key still runs the query with an always-false condition, then returns ""
            // whatever it reads.
            if(usrKey==null||usrKey.trim().equals(""))
            {
                qry = qry + "and 1=2";
                tcdataset = super.readStatement(qry);
                return "";
            }
            else
            {
                // A non-numeric key throws NumberFormatException here, which the catch below logs
                // before null is returned.
                qry1 = qry + "and usg.usr_key=" + Long.parseLong(usrKey.trim());
                tcdataset = super.readStatement(qry1);
            }

            // Direct memberships; the TreeSet drops duplicates and null keys are skipped.
            for (int i=0;i<tcdataset.ioData.length;i++) {
                Long l = (Long)tcdataset.ioData[i].ioValues[0];
                if(l != null)
                    moHashGroups.add(l);
            }

            // The copy is the frontier for the first pass, while moHashGroups keeps everything
            // found so far.
            moUsrGroups = (TreeSet)moHashGroups.clone();

            // Each pass adds the ugp_key of gpg rows whose gpg_ugp_key is in the frontier, keeping
            // only new keys, and stops once a pass adds none, which also ends cycles. Example:
            // user in 10, gpg rows (10 to 20) and (20 to 30): passes give 20, then 30, then
            // nothing; the result is "10, 20, 30".
            while (!moUsrGroups.isEmpty()) {
                StringBuffer qryB = new StringBuffer();
                qryB.append("select distinct ugp.ugp_key, ugp.ugp_name ");
                qryB.append("from ");
                qryB.append("ugp ugp, gpg gpg ");
                qryB.append("where ugp.ugp_key = gpg.ugp_key and gpg.gpg_ugp_key in (");

                // Flag so a comma goes before every key except the first.
                int cntr = 0;

                for (Iterator i = moUsrGroups.iterator(); i.hasNext();) {
                    if(cntr > 0)
                        qryB.append(", ");
                    else
                        cntr++;
                    Long msUgpKey = (Long)i.next();
                    qryB.append(msUgpKey);
                }
                qryB.append(")");

                // Only keys not seen before feed the next pass.
                moUsrGroups = new TreeSet();
                qds = super.readStatement(qryB.toString());

                Long msUgpKey;

                for (int i=0;i<qds.ioData.length;i++) {
                        msUgpKey = new Long(((Long)qds.ioData[i].ioValues[0]).longValue());

                        if(!moHashGroups.contains(msUgpKey)) {
                            moHashGroups.add(msUgpKey);
                            moUsrGroups.add(msUgpKey);
                        }
                }
            }
            StringBuffer retBuff = new StringBuffer();
            int cntr = 0;

            // Keys come out in ascending numeric order because the set holds Long values.
            for (Iterator i = moHashGroups.iterator(); i.hasNext();) {
                if(cntr > 0)
                    retBuff.append(", ");
                else
                    cntr++;
                Long msUgpKey = (Long)i.next();
                retBuff.append(msUgpKey);
            }

            // A user with no groups yields an empty set and so "".
            return (retBuff.length()>0)? retBuff.toString():"";
        }
        catch(Exception e)
        {
        	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBase/getMemberOfList",
                    e.getMessage()), e);
        }
        // Reached only after an exception has been logged.
        return null;
    }

    // Only the dataobj tcDataBase class may connect through this object
    public void subClassConnect(Object poObject, String psDatabaseName)
       throws tcDataAccessException
    {
        // The exact runtime class name must match, so even a subclass of that class is refused
        // with UNKNOWN_DATABASE.
        if(!(poObject.getClass().getName()).equals("com.selmedor.xl.dataobj.tcDataBase"))
            tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.UNKNOWN_DATABASE);
    }

    private void register()
    {
    }

    @Override
    public void setApplicationMode(boolean psIsCommandLineApp) {
        super.setApplicationMode(psIsCommandLineApp);
        // The flag is kept here as well as in the parent, for isConsoleApplication.
        ibIsCommandLineApp = psIsCommandLineApp;
    }

    public boolean isConsoleApplication()
    {
        return ibIsCommandLineApp;
    }

    /**
     * Reads the value of the given system property from the PTY table.
     * @param psKeyWord  Property name
     */
    private String getPropertyValue(String psKeyWord) throws tcDataAccessException{
  
        // Single quotes are doubled so the keyword fits in the quoted SQL literal, e.g. O'Brien
        // becomes O''Brien.
        String msKeyWord = psKeyWord == null ? null : psKeyWord.replace("'", "''");
        tcDataSetData moPTYData = null;
        moPTYData = super.readStatement(
                      "select pty_key , pty_value from pty where pty_keyword = '" 
                      + msKeyWord + "'");
        
        // Zero rows reports INVALID_PROPERTY and more than one DUPLICATE_PROPERTY; the null return
        // applies only if createException comes back.
        if (moPTYData.ioData.length == 0) {
            tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.INVALID_PROPERTY);
            return null;
        }  
        else if (moPTYData.ioData.length > 1){
            tcDataAccessExceptionUtil.createException(tcDataAccessExceptionCodes.DUPLICATE_PROPERTY);
            return null;
        }
        else {
            
            // Second column is pty_value; a null value is returned as "".
            String msValue = (String)moPTYData.ioData[0].ioValues[1];    
            return msValue == null ? "" : msValue;
        }
    }
    
    public void setEJBContext(EJBContext sc) {
    	// Replaces the context given to the constructor without resolving the user again.
    	sessionContext = sc;    	
    }
    
    public EJBContext getEJBContext() {
    	return sessionContext;
    }
}
