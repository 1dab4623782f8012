/*
 * Static helpers used by the server-side APIs: they build SQL text fragments, run small keyed
 * lookups, decide group-based write and delete access, fill in an account's application instance
 * and type, and move requests and orchestrations forward. Most database work creates a
 * PreparedStatementUtil, binds values by position, executes it and reads a tcDataSet. Many lookups
 * return 0, -1, "" or null on a miss or error instead of throwing. Results of the access checks
 * are cached with CacheUtil, keyed on the acting user, target, and upper-cased operation. Other
 * state lives in ContextManager: setEncryptedUserKeyInContext must run before
 * skipAuthZForEventHandlerCalls can match a key, and clearEncryptedUserKeyFromContext blanks that
 * value again. Request status work runs from setOrchParametersBasedOnProcessTask, which merges
 * task statuses, updates the request, saves the orchestration and then releases a pending
 * orchestration step.
 */
package com.selmedor.xl.dataobj;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcColumnNotFoundException;
import Thor.API.Operations.tcGroupOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.crypto.tcCryptoException;
import com.selmedor.xl.crypto.tcCryptoUtil;
import com.selmedor.xl.dataaccess.tcClientDataAccessException;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.DirectDB;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import javax.naming.NamingException;

import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.exception.ConfigManagerException;
import oracle.iam.configservice.exception.NoSuchEntityException;
import oracle.iam.configservice.internal.api.ConfigManagerInternal;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.ApprovalObligation;
import oracle.iam.platform.authopss.api.AuthorizationResult;
import oracle.iam.platform.authopss.api.AuthorizationService;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationStep;
import oracle.iam.platform.utils.OIMEnv;
import oracle.iam.platform.utils.crypto.CryptoException;
import oracle.iam.platform.utils.crypto.CryptoUtil;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.request.api.RequestInternalService;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestContext;
import oracle.iam.request.vo.RequestSearchCriteria;

/**
 * This is a util class used by the api's to determine permissions.
 */

public class APIUtils implements Serializable {
    /**
     * Shared zero-length String array for callers that need an empty result without allocating
     * one.
     */
    public static String[] EMPTY_STRING_ARRAY = {};    
    /**
     * Every method in this class logs through this one "Xellerate.Server" logger, including the
     * entered and left debug messages.
     */
    private static com.selmedor.util.logging.Logger logger = Logger.getLogger("Xellerate.Server");

    /**
     * Per-thread override of the logged-in user name, read first by getLoggedInUser. A value set
     * here stays visible to any later work on the same thread until it is removed or replaced.
     */
    public static ThreadLocal<String> loggedInUserThreadLocal = new ThreadLocal<String>();

    /*
     * Creates a map of transaction values and task trigger types
     * 
     */
    private static final Map<String, String> TASKTRIGGER_MAP = createTaskTriggerMap();

    /**
     * Builds the request-model-to-trigger-type table that isChildTriggerTask uses. Each value is
     * compared with the upper-cased mil_trigger_type of a task. For example, the model "Revoke
     * Entitlement" selects tasks whose trigger type is DELETE.
     */
    private static Map<String, String> createTaskTriggerMap() {
        Map<String, String> takTriggerMap = new HashMap<String, String>();

        // Keys must match the request model names exactly, because isChildTriggerTask looks them
        // up with containsKey; any other model leaves the trigger type empty.
        takTriggerMap.put("Provision Entitlement", "INSERT");
        takTriggerMap.put("Modify Entitlement", "UPDATE");
        takTriggerMap.put("Revoke Entitlement", "DELETE");

        // The unmodifiable wrapper makes put or remove on the shared static map throw
        // UnsupportedOperationException, so no caller can change the table at run time.
        return Collections.unmodifiableMap(takTriggerMap);
    }
    
    public static final String BULK_TASK_COUNTER = "$bulkTaskCounter$";
    /**
     * ContextManager key for the encrypted logged-in user key. setEncryptedUserKeyInContext writes
     * it, clearEncryptedUserKeyFromContext blanks it, and getDecryptedValueFromContext reads it
     * back.
     */
    public static final String ACCESS_POLICY_ENCRYPT_DATA = "$AccessPolicyEncryptData$";
    public static final String ENCRYPTED_POL_KEY = "ENCRYPTED_POL_KEY";

    /**
     * The four temporal grant states that getTemporalGrantStatus chooses among and that are stored
     * in oiu_temporal_grant_status.
     */
    public static final String BEFORE_SUNRISE_STATUS = "BEFORE_SUNRISE";
    public static final String AFTER_SUNRISE_STATUS = "AFTER_SUNRISE";
    public static final String BEFORE_SUNSET_STATUS = "BEFORE_SUNSET";
    public static final String AFTER_SUNSET_STATUS = "AFTER_SUNSET";
    /**
     * Finds the orchestration rows recorded for an account key: ordinary application-instance
     * provisioning and access-policy resource provisioning. Its one placeholder is bound as text,
     * and getProcessIDForOIU runs it.
     */
    public static final String GET_PROCESS_ID_FOR_OIU = "select id from orchprocess where ENTITYID = ? and (( ENTITYTYPE = 'ApplicationInstance' and " + 
         "OPERATION = 'PROVISION')OR (ENTITYTYPE = 'Resource' and OPERATION = 'ACCESS_POLICY_BASED_PROVISION'))";
    
    /**
     * This function takes a tcDataSet and converts all the key values of that
     * particular field into a ArrayList.
     * 
     * @param ds
     * @param column
     *            column where the data key resides that needs to be converted
     *            ot the ArrayList
     * @return The ArrayList containig all the values converted from the dataSet
     * 
     */
    public static ArrayList dataSetToArrayList(tcDataSet ds, String column) {
        // Collects one column of every row as a list of strings. The result feeds getInClause,
        // where the values are appended unquoted.
        ArrayList array = new ArrayList();
        try {
            // An empty data set gives ["0"] rather than an empty list. An IN clause built from it
            // then reads "in (0)": it is valid SQL and matches no real key. For example, a user in
            // no groups gets "aad.ugp_key in (0)".
            if (ds.getRowCount() == 0) {
                array.add("0");
                return array;
            }
            // Visits every row in order, moving the cursor with goToRow before each read.
            // getRowCount is asked again on each pass.
            for (int i = 0; i < ds.getRowCount(); i++) {
                ds.goToRow(i);
                array.add(ds.getString(column));
            }
        }

        catch (tcDataSetException dse) {
            // A data set error is printed and not rethrown, so the caller gets whatever rows were
            // read before the failure.
            dse.printStackTrace();
        }

        return array;
    }

    public static String getInClause(List lst, String querySubject) {
        // The two-argument form always starts the clause with " and ".
        return getInClause(lst, querySubject, true);
    }

    /**
     * @param lst
     * @param querySubject
     * @param withAnd -
     *            whether the in clause must have the 'and' clause or not.
     * @return
     */
    public static String getInClause(List lst, String querySubject,
            boolean withAnd) {
        // Builds "[and] ( col in (v1,...) )" with the values appended as they are, unquoted, so it
        // suits numeric keys. Values are split into groups of at most 1000, the cap Oracle puts on
        // one IN list, and the groups are joined with "or". For example, 2500 keys give "( col in
        // (k0..k999) or col in (k1000..k1999) or col in (k2000..k2499) )". Callers should pass a
        // non-empty list. The comma-string overload and dataSetToArrayList both put "0" in place
        // of an empty list.
        StringBuffer buf = new StringBuffer(1024);
        // withAnd lets the fragment be appended directly after an existing where condition.
        if (withAnd) {
            buf.append(" and ");
        }
        // This opening parenthesis wraps all the ORed groups. The whole IN test therefore stays
        // one condition inside the surrounding "and".
        buf.append(" ( " + querySubject + " in (");
        for (int i = 0; i < lst.size(); i++) {
            if (i > 0) {
                // At every 1000th value (index 1000, 2000, ...) the current list is closed and a
                // new "or col in (" group is opened in place of a comma.
                if (i % 1000 == 0) {
                    buf.append(") or " + querySubject + " in (") ;
                }
                else {
                    buf.append(",");
                }
            }

            // Each element is appended through its string form, with no quotes and no escaping.
            buf.append(lst.get(i));
        }

        // Closes the last value group and then the outer parenthesis opened before the loop.
        buf.append(") )");
        return buf.toString();
    }

    public static String getInClause(String commaSeparatedList,
            String querySubject) {
        return getInClause(commaSeparatedList, querySubject, true);
    }

    /**
     * @param commaSeparatedValues
     * @param querySubject
     * @param withAnd -
     *            whether the in clause must have the 'and' clause or not.
     * @return
     */
    public static String getInClause(String commaSeparatedValues,
            String querySubject, boolean withAnd) {
        // Turns a comma-separated string into a trimmed list and hands it to the List form.
        ArrayList valuesList = new ArrayList();
        
        // StringTokenizer drops empty tokens, so "3,,5" gives [3, 5] and ", ," gives nothing.
        StringTokenizer tokenizer = new StringTokenizer(commaSeparatedValues, ",");
    
        while (tokenizer.hasMoreTokens()) {
            String value = tokenizer.nextToken();
            valuesList.add(value.trim());
        }
        
        // An empty or all-comma input becomes the single value "0", so the clause still reads "in
        // (0)".
        if(valuesList.size() == 0){
            valuesList.add("0");
        }
        
        return getInClause(valuesList, querySubject, withAnd);
    }

    /**
     * This function gets a in clause in the format '(23, 45, 67)' from a long
     * array list.
     * 
     * @param data
     *            A long[] with the values that need to be present in the clause
     * @return The formatted in clause
     */
    public static String getInClauseFromStringArray(long[] data,
            String querySubject) {
        // Unlike the String[] overload of the same name, this version adds no leading " and ". An
        // empty array gives " ( col in (0)) ".
        if (data.length == 0) {
            return new String(" ( " + querySubject + " in (0)) ");
        }

        // Same 1000-per-group splitting as getInClause, applied to the long values.
        StringBuffer buf = new StringBuffer(1024);
        buf.append(" ( " + querySubject + " in (");
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                if (i % 1000 == 0) {
                    buf.append(") or " + querySubject + " in (") ;
                }
                else {
                    buf.append(",");
                }
            }

            buf.append(data[i]);
        }

        buf.append(") )");
        return buf.toString();


    }

    public static String getInClauseFromSet(Set data,
            String querySubject) {
        // An empty set gives the "in (0)" form. Elements appear in the set's own iteration order.
        if (data != null && data.size() == 0) {
            return new String(" ( " + querySubject + " in (0)) ");
        }

        StringBuffer buf = new StringBuffer(1024);
        buf.append(" ( " + querySubject + " in (");
        // A set has no index, so this counter drives the comma-or-new-group decision that the
        // array versions take from the loop index.
        int i =0;
        for (Object o : data) {
            if (i > 0) {
                if (i % 1000 == 0) {
                    buf.append(") or " + querySubject + " in (") ;
                }
                else {
                    buf.append(",");
                }
            }

            buf.append(o);
            ++i;
        }

        buf.append(") )");
        return buf.toString();


    }

    /**
     * This function gets an 'and' in clause in the format '(23, 45, 67)' from
     * a string array.
     * 
     * @param data
     *            A String[] with the values that need to be present in the clause
     * @return The formatted in clause
     */
    public static String getInClauseFromStringArray(String[] data,
            String querySubject) {
        // This variant always adds a leading " and ", and appends the strings unquoted. An empty
        // array gives " and ( col in (0)) ".
        if (data.length == 0) {
            return new String(" and ( " + querySubject + " in (0)) ");
        }

        StringBuffer buf = new StringBuffer(1024);
        // The " and " prefix is written before the usual opening, so the output matches
        // getInClause(list, col, true).
        buf.append(" and ");
        buf.append(" ( " + querySubject + " in (");
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                if (i % 1000 == 0) {
                    buf.append(") or " + querySubject + " in (") ;
                }
                else {
                    buf.append(",");
                }
            }

            buf.append(data[i]);
        }

        buf.append(") )");
        return buf.toString();
    }

    /**
     * This function takes a tcMapping array as its parameter and generates the
     * SQL 'where' clause that can be used to compare byte data of columns with
     * values passed in via the tcMapping array
     * 
     * 
     * @param attributes
     *            the tcMapping array that requires to be converted to a 'where'
     *            clause
     * @return A string that is of the form and col_name1=value1 and col_name2 =
     *         value2 .....and col_namexn = valuen. The function also
     *         automatically handles the '*' wildcard
     */
    public static String getSQLWhereClause(tcMapping[] attributes) {

        // Builds one " and upper(name)=..." term per mapping, in array order. An empty array gives
        // "". Names are only trimmed and go in as given. Values are upper-cased and compared
        // against upper(name), so the match ignores case.
        StringBuffer whereClause = new StringBuffer(256);
        for (int i = 0; i < attributes.length; i++) {
            whereClause.append(" and ");
            // The attribute name becomes a column expression, so it must be a valid column of the
            // query it is appended to.
            String curAttribute = attributes[i].name.trim();

            // Upper-casing both the column and the value makes "Smith" match "SMITH".
            whereClause.append("upper(" + curAttribute + ")");
            // quotes are doubled so the value cannot end the SQL literal
            String curValue = attributes[i].value.toUpperCase().replace("'", "''");
            // A single '*' anywhere switches the whole term to LIKE, with every '*' turned into
            // '%'. For example, name "usr_login" and value "jo*n" give " and upper(usr_login) like
            // 'JO%N'". Under LIKE, any '%' or '_' already in the value also act as wildcards.
            if (curValue.indexOf("*") != -1) {
                whereClause.append(" like '");
                whereClause.append(curValue.replace('*', '%'));
                whereClause.append('\'');
            }
            else {
                // Without '*', the term is an exact comparison, for example " and
                // upper(usr_login)='JOHN'".
                whereClause.append("='");
                whereClause.append(curValue);
                whereClause.append('\'');
            }

        }
        return whereClause.toString();
    }

    /**
     * @param db
     * @param actionType
     * @return
     * @throws tcAPIException
     */
    public static String[] getStatusFromLookup(tcDataProvider db, String actionType)
            throws tcAPIException {
        // Reads the comma-separated status list for one action key from the
        // Lookup.Object.Status.Filter lookup. It returns null when the lookup has no such entry.
        // The split pieces are not trimmed here; getStatusCondition trims each one as it appends
        // it.
        String[] statuses = null;
        String lookupResult = "";
        tcDataSet dataSet = new tcDataSet();
        // Both the lookup code and the encoded value are bound, so the action key only selects a
        // row.
        String lookupQuery = "select lkv_decoded from lkv, lku where lkv.lku_key = lku.lku_key and lku.LKU_TYPE_STRING_KEY = ? and lkv_encoded = ?";
        try {
            PreparedStatementUtil statement = new PreparedStatementUtil();
            statement.setStatement(db, lookupQuery);
            statement.setString(1, "Lookup.Object.Status.Filter");
            statement.setString(2, actionType);
            statement.execute();
            dataSet = statement.getDataSet();

            // lkv_decoded is read without moving the cursor, and only that one value is split.
            if (dataSet.getRowCount() > 0) {
                lookupResult = dataSet.getString("lkv_decoded");
                // Splitting "Ordered, Pending Approval" gives "Ordered" and " Pending Approval",
                // with the leading space still present.
                statuses = lookupResult.split(",");
            }
        }

        catch (tcDataSetException e) {
            // Both failure types are wrapped in tcAPIException, with the lookup name added to the
            // message.
            throw new tcAPIException(
                    "Error getting object statuses from Lookup.Object.Status.Filter "
                            + e.getMessage(), e);
        }
        catch (tcDataAccessException e) {
            throw new tcAPIException(
                    "Error getting object statuses from Lookup.Object.Status.Filter "
                            + e.getMessage(), e);
        }

        return statuses;
    }

    /**
     * This function gets the user login of a particular user whose usr_key is
     * passed into it. The function exists, because some calls are made to set a
     * username and some are made to a usr_key. In order to match up the two and
     * send one parameter to the next step of costly query, we need to convert
     * the field into the other.
     * 
     * @param db
     * @param usrKey
     *            The particular usr_key whose user_login is needed
     * @return The user login that corresponds to the usr_key passed in
     */
    public static String getUserLogin(tcDataProvider db, String usrKey) {
        // Gives the login for a user key, upper-cased.
        String sql = "SELECT USR_LOGIN FROM USR WHERE USR_KEY=?";
        try {
            PreparedStatementUtil statement = new PreparedStatementUtil();
            statement.setStatement(db, sql);
            statement.setString(1, usrKey);
            statement.execute();
            tcDataSet ds = statement.getDataSet();
            // Zero rows or more than one row gives null, as does any data access or data set
            // failure, so callers cannot tell a missing user from an error.
            if (ds.getRowCount() != 1) {
                return null;
            }
            // The login is upper-cased; for example "jdoe" comes back as "JDOE".
            return ds.getString("usr_login").toUpperCase();
        }
        catch (tcDataAccessException e) {
            return null;
        }
        catch (tcDataSetException e) {
            return null;
        }
    }

    public static String getLoggedInUser(tcDataProvider db) 
    throws tcDataAccessException, tcDataSetException, tcClientDataAccessException{
  
       // The login comes from one of three places. A value in loggedInUserThreadLocal wins over
       // db.getUser(). When LDAP is the data provider, the context's user preference replaces
       // whatever was chosen.
       String actualLoggedInUser = null;       
       actualLoggedInUser = loggedInUserThreadLocal.get();
       String loggedUser = null;
       // A null thread-local value means no override was set for this thread.
       if(actualLoggedInUser != null) {
           loggedUser = actualLoggedInUser;
       } else {
           loggedUser = db.getUser();
       }      
       //when LDAP is the data provider, the logged in user is taken from the context
        if(OIMEnv.isLDAPDataProvider()) {
            loggedUser = (String)ContextManager.getUserPreference(
                ContextManager.USERDETAILS.HASHKEY.getKey()
                );
        }         
       
       return loggedUser;  
    }
    
    /**
     * Following function gets the string which could be used to prepare query condition like<br>
     * and ost_status in ('Ordered','Pending Approval') or and ost_status not in ('Ordered','Pending Approval')
     *  depending on current status
     *  
     * Note: This function works only for Enable, Disable, Revoke and Modify Action type.
     */
        public static String getStatusCondition(tcDataProvider db, String actionType, String[] statusesIn, String[] statusesNotIn) throws tcAPIException
        {
            // Builds an object-status filter for the four supported action types. Enable gives
            // "and ost_status in (...)", and Disable, Revoke and Modify give "and ost.ost_status
            // not in (...)", so a query using the second form needs the alias ost. The values from
            // the lookup come first, followed by caller values that are not already present. For
            // example, Enable with lookup value "Disabled" and statusesIn {"Ordered"} gives "and
            // ost_status in ('Disabled','Ordered') ".
            StringBuffer sbuf = new StringBuffer();
            String[] statusesFromLookup = null;
            List statusList = new ArrayList();
            
            // The lookup key is the action plus "(in)", for example "Enable(in)".
            if(actionType.equals("Enable")){
               statusesFromLookup = getStatusFromLookup(db, actionType + "(in)" );
                // The opening quote of the first value is written here, and every later value adds
                // ",'" before itself.
                sbuf.append("and ost_status in ('");
                for(int i=0; i < statusesFromLookup.length; i++) {
                    statusesFromLookup[i].trim();
                          
                    if(i!=0) {
                        sbuf.append(",'");
                    }
                    sbuf.append(statusesFromLookup[i].trim());
                    sbuf.append("'");
                                statusList.add(statusesFromLookup[i]);
                 }
                // Caller statuses are trimmed and skipped when already present, so a status in
                // both lists appears once.
                if(statusesIn.length > 0) {
                    for(int i=0; i < statusesIn.length; i++){
                       String status = statusesIn[i].trim();       
                       if( !statusList.contains(status) ) { 
                                  sbuf.append(",'");
                                  sbuf.append(statusesIn[i].trim());
                                  sbuf.append("'");
                       } 
                    }
                } 
                            sbuf.append(')');    
            }
            else if(actionType.equals("Disable") || actionType.equals("Revoke") || actionType.equals("Modify")){ 
           // The lookup key is the action plus "(not in)", for example "Revoke(not in)".
           statusesFromLookup = getStatusFromLookup(db, actionType + "(not in)" );
                // This branch qualifies the column as ost.ost_status, while the Enable branch uses
                // plain ost_status.
                sbuf.append("and ost.ost_status not in ('");
                for(int i=0; i < statusesFromLookup.length; i++) {
                    statusesFromLookup[i].trim();
                           
                    if(i!=0) {
                       sbuf.append(",'");
                    }
                    sbuf.append(statusesFromLookup[i].trim());
                    sbuf.append("'");
                                statusList.add(statusesFromLookup[i]);
                  }
                if(statusesNotIn.length > 0) {
                   for(int i=0; i < statusesNotIn.length; i++) {
                      String status = statusesNotIn[i].trim();       
                      if( !statusList.contains(status) ) { 
                                     sbuf.append(",'");
                                     sbuf.append(statusesNotIn[i].trim());
                                     sbuf.append("'");
                      } 
                   }
                } 
                    sbuf.append(')');                   
            }else { 
                 // Any other action type, including a different case such as "enable", is
                 // rejected, because equals is case-sensitive.
                 throw new tcAPIException("actionType should be Enable,Disable,Revoke or Modify");  
            }  
            
            // The trailing space lets the caller append the next clause directly.
            sbuf.append(' ');
            return sbuf.toString();
    }

    /**
     * Following function gets the PTY property value from PTY table.
     * 
     * @param propertyName
     * @param defaultValue
     * @return
     */

    public static String getPTYProperty(tcDataProvider dataProvider, String propertyName,
            String defaultValue){
        // Looks up a system property by keyword. Zero rows return defaultValue. A data set error
        // returns "", not the default.
        String propertyVal = "";
        try{
            // quotes are doubled so the name cannot end the SQL literal
            String query = "select pty_value from pty where pty_keyword='"
                    + (propertyName == null ? null : propertyName.replace("'", "''")) + "'";
            // The query text is used both as the SQL and as the cache key in the
            // "SystemProperties" cache. A repeated call for the same keyword therefore builds the
            // same key and may be served from the cache.
            tcDataSet tmpDataset = CacheUtil.getSetCachedQuery(dataProvider, query, query, "SystemProperties");
            

            // Only the no-row case falls back to the caller's default.
            if(tmpDataset.getRowCount() == 0){
                return defaultValue;
            }
            propertyVal = tmpDataset.getString("pty_value");
        }catch(tcDataSetException dse){
            // The error is printed and the method returns the "" it started with.
            dse.printStackTrace();
        }
        return propertyVal;
    }

    /**
     * Returns the osi assigned date clause. For Oracle, the assigned date must
     * be after getDate()-openTasksPendingApprovalsDuration months and for All
     * other databases, the assigned date be must be after
     * getDate()-openTasksPendingApprovalsDuration month
     * 
     * @param dataProvider
     * @param openTasksPendingApprovalsDuration
     * @return
     */
    public static String getOsiAssignedDateClause(tcDataProvider dataProvider,
            long openTasksPendingApprovalsDuration) {
        // Builds a clause that keeps task instances assigned within the last N months, using
        // whichever date function the database product supports. For example, N = 3 on Oracle
        // gives " and osi.osi_assigned_date > ADD_MONTHS(sysdate, -3) ". The clause refers to the
        // alias osi.
        StringBuffer sbuf = new StringBuffer(64);
        try {
            // The product name is compared with "Oracle" ignoring case. Any other product gets the
            // DATEADD and GETDATE form.
            if (dataProvider.getDatabaseProductName().equalsIgnoreCase("Oracle")) {
                sbuf.append(" and osi.osi_assigned_date > ADD_MONTHS(sysdate, -"
                        + openTasksPendingApprovalsDuration + ") ");
            }
            else {
                // DATEADD with the Mm unit subtracts months from the current date on databases
                // that use this syntax.
                sbuf
                        .append(" and osi.osi_assigned_date > DATEADD(Mm, -"
                                + openTasksPendingApprovalsDuration + ", GETDATE()) ");
            }
        }
        catch (tcDataAccessException dae) {
            // If the product name cannot be read, the method returns "", and the caller's query
            // runs without a date limit.
            dae.printStackTrace();
        }
        catch (tcClientDataAccessException cdae) {
            cdae.printStackTrace();
        }
        return sbuf.toString();
    }

    /**
     * Returns the osi assigned date clause. For Oracle, the assigned date must
     * be after getDate()-dayLimitDuration Days and for All
     * other databases, the assigned date be must be after
     * getDate()-dayLimitDuration day
     * 
     * @param dataProvider
     * @param dayLimitDuration
     * @return
     */
    public static String getOsiAssignedDayLimitClause(tcDataProvider dataProvider,
            long dayLimitDuration) {
        // Day-based version of getOsiAssignedDateClause. For example, 7 on Oracle gives " and
        // osi.osi_assigned_date > TO_DATE (sysdate -7) ", and elsewhere DATEADD(Dd, -7,
        // GETDATE()). Errors give "".
        StringBuffer sbuf = new StringBuffer(64);
        try {
            if (dataProvider.getDatabaseProductName().equalsIgnoreCase("Oracle")) {
                // On Oracle the day count is subtracted directly from sysdate.
                sbuf.append(" and osi.osi_assigned_date > TO_DATE (sysdate -"
                        + dayLimitDuration + ") ");
            }
            else {
                sbuf.append(" and osi.osi_assigned_date > DATEADD(Dd, -"
                        + dayLimitDuration + ", GETDATE()) ");
            }
        }
        catch (tcDataAccessException dae) {
            dae.printStackTrace();
        }
        catch (tcClientDataAccessException cdae) {
            cdae.printStackTrace();
        }
        return sbuf.toString();
    }

    /**
     * Following function checks the request for permission to perform any
     * operation on on account passed.
     * 
     * @param dataProvider
     * @param usrKey
     * @param targetUsrKey
     * @param operation
     * @return
     */
    public static boolean isOperationAllowed(tcDataProvider dataProvider,
            long usrKey, long targetUsrKey, String operation) {

        // Decides whether usrKey may write to or delete the target user, through the aad rows of
        // the target's organization that belong to groups usrKey is in. The answer for a supported
        // operation is cached under the "API" name and returned from there on later calls.
        boolean retVal = false;
        // Key format is acting user, target user and upper-cased operation; for example
        // "12_34_WRITE". "write" and "WRITE" therefore share one entry.
        String cacheKey = usrKey + "_" + targetUsrKey + "_"
                + operation.toUpperCase();
        // A hit returns the stored answer without touching the database.
        Boolean permission = (Boolean) CacheUtil.getCachedObject(cacheKey, "API");

        if (permission != null) {
            return permission.booleanValue();
        }
        // feches the groups that the particular logged in user is a member of
        ArrayList msMemberOf = dataSetToArrayList(tcUSR.getMemberOf(
                dataProvider, Long.toString(usrKey)), "ugp_key");
        // The group list is fetched before the operation is checked. A user with no groups yields
        // ["0"], which gives "aad.ugp_key in (0)".
        try {

            String query = "";
            // Write access is granted when any matching aad row allows either write or delete.
            if (operation.equalsIgnoreCase("write")) {
                query = "select aad_write as wperm, aad_delete as dperm from aad aad, usr usr "
                        + " where aad.act_key=usr.act_key "
                        + " and usr.usr_key=" + targetUsrKey + " "
                        + getInClause(msMemberOf, "aad.ugp_key");
            }
            else if (operation.equalsIgnoreCase("delete")) {
                // Delete access needs aad_delete on a matching row.
                query = "select aad_delete as perm from aad aad, usr usr "
                        + " where aad.act_key=usr.act_key "
                        + " and usr.usr_key=" + targetUsrKey + " "
                        + getInClause(msMemberOf, "aad.ugp_key");
            }
            else {
                // Any other operation returns false at once, and the result is not cached.
                return false;
            }

            // The target key is a long, so only digits enter this concatenated query.
            tcDataSet ds = new tcDataSet();
            ds.setQuery(dataProvider, query);
            ds.executeQuery();

            for (int i = 0; i < ds.getRowCount(); i++) {
                ds.goToRow(i);

                // The first row that allows the operation ends the loop; any single group that
                // grants it is enough.
                if (operation.equalsIgnoreCase("write")) {
                    String wperm = ds.getString("wperm");
                    String dperm = ds.getString("dperm");
                    if (wperm.equalsIgnoreCase("1")
                            || dperm.equalsIgnoreCase("1")) {
                        retVal = true;
                        break;
                    }
                }
                else if (operation.equalsIgnoreCase("delete")) {
                    String perm = ds.getString("perm");
                    if (perm.equalsIgnoreCase("1")) {
                        retVal = true;
                        break;
                    }
                }
            }
        }
        catch (tcDataSetException dse) {
            dse.printStackTrace();
        }

        // Denials are cached too, including a denial caused by a data set error, so repeated
        // checks for the same key stay off the database.
        CacheUtil.putObjectIntoCache(cacheKey, new Boolean(retVal), "API");
        return retVal;
    }

    /**
     * Following function gets beneficiary user key corresponding to the
     * orc_key/sch_key/oiu_key passed.
     * 
     * @param dataProvider
     * @param key
     * @param tableName
     * @return
     */
    public static long getTargetUserKey(tcDataProvider dataProvider, long key,
            String tableName) {
        // Returns the usr_key behind an orc, sch or oiu key, chosen by tableName ignoring case. It
        // returns 0 when no row is found or a query fails.
        long usrKey = 0;
        String query = "";
        // For "orc" the user is read directly from the process instance row.
        if (tableName.equalsIgnoreCase("orc")) {
            query = "select usr_key from orc where orc_key=?";
        }
        else if (tableName.equalsIgnoreCase("sch")) {
            // For "sch" the task is traced through osi to its process instance, and that
            // instance's user is returned.
            query = "select orc.usr_key from orc orc, sch sch, osi osi where " +
                    "sch.sch_key = osi.sch_key and osi.orc_key=orc.orc_key " +
                    "and sch.sch_key=?";
        }
        else if (tableName.equalsIgnoreCase("oiu")) {
            query = "select usr_key from oiu where oiu_key=?";
        }
        try {
            
            PreparedStatementUtil statement = new PreparedStatementUtil();
            statement.setStatement(dataProvider, query);
            statement.setLong(1, key);
            statement.execute();
            tcDataSet ds = new tcDataSet();
            ds = statement.getDataSet();
            // Only the first row is used.
            if (ds.getRowCount() > 0) {
                ds.goToRow(0);
                usrKey = ds.getLong("usr_key");
            }

        }
        catch (tcDataSetException dse) {
            dse.printStackTrace();
        }
        catch (tcDataAccessException dae) {
            dae.printStackTrace();
        }

        return usrKey;
    }
        public static String getInClauseForString(List lst, String querySubject, 
                boolean withAnd, boolean isInClause) {
            // Same shape as getInClause with isInClause, but each value is wrapped in single
            // quotes, so it suits text columns. The values are not escaped. For example, ["A","B"]
            // with isInClause true gives " and  ( col in ('A','B') )".
            StringBuffer buf = new StringBuffer(1024);
            if (withAnd) {
                buf.append(" and ");
            }
            // The keyword comes after the column: " in (" for inclusion, " not in(" for exclusion.
            buf.append(" ( " + querySubject);
            if(isInClause)
                buf.append(" in (");
            else
                buf.append(" not in(");
            for (int i = 0; i < lst.size(); i++) {
                getMiniInClause(buf, i, querySubject, isInClause);
                // getMiniInClause has already written the separator or the group break for this
                // index, so only the quoted value is added here.
                buf.append("'");
                buf.append(lst.get(i));
                buf.append("'");
            }
                
            buf.append(") )");
            return buf.toString();
        }

        public static String getInClauseForString(String commaSeparatedValues,
                String querySubject, boolean withAnd,
                boolean isInClause, List<String> pstmtArgs) {
            // Splits and trims like the other comma overloads. It then returns a fragment with "?"
            // placeholders and adds the values to pstmtArgs.
            ArrayList valuesList = new ArrayList();
            
            StringTokenizer tokenizer = new StringTokenizer(commaSeparatedValues, ",");
        
            while (tokenizer.hasMoreTokens()) {
                String value = tokenizer.nextToken();
                valuesList.add(value.trim());
            }
            
            if(valuesList.size() == 0){
                valuesList.add("0");
            }
            
            // An empty input becomes the single bind value "0".
            return getInClauseForString(valuesList, querySubject, withAnd, isInClause, pstmtArgs);
        }
        
        public static String getInClauseForString(List lst, String querySubject, 
                boolean withAnd, boolean isInClause, List <String> pstmtArgs) {
            // Emits one "?" per value and appends each value to pstmtArgs in the same order. The
            // caller binds pstmtArgs in order after any placeholders already in its query. List
            // elements must be Strings, because of the cast below.
            StringBuffer buf = new StringBuffer(1024);
            if (withAnd) {
                buf.append(" and ");
            }
            buf.append(" ( " + querySubject);
            if(isInClause)
                buf.append(" in (");
            else
                buf.append(" not in(");
            for (int i = 0; i < lst.size(); i++) {
                getMiniInClause(buf, i, querySubject, isInClause);
                // The placeholder replaces the literal, so the value text never enters the SQL.
                buf.append("?");
                // Arguments are added in clause order, so their positions line up with the "?"
                // marks just written.
                pstmtArgs.add((String)lst.get(i));
            }
                
            buf.append(") )");
            return buf.toString();
        }
        
        public static String getInClauseForString(String commaSeparatedValues,
                String querySubject, boolean withAnd,
                boolean isInClause) {
            // Comma-string form of the quoted, non-parameterized getInClauseForString, with "0"
            // standing in for an empty input.
            ArrayList valuesList = new ArrayList();
            
            StringTokenizer tokenizer = new StringTokenizer(commaSeparatedValues, ",");
        
            while (tokenizer.hasMoreTokens()) {
                String value = tokenizer.nextToken();
                valuesList.add(value.trim());
            }
            
            if(valuesList.size() == 0){
                valuesList.add("0");
            }
            
            return getInClauseForString(valuesList, querySubject, withAnd, isInClause);
        }
        
        public static String getInClause(String commaSeparatedValues,
                String querySubject, boolean withAnd,
                boolean isInClause) {
            // Comma-string form of the unquoted getInClause with isInClause. An empty input
            // becomes "0".
            ArrayList valuesList = new ArrayList();
            
            StringTokenizer tokenizer = new StringTokenizer(commaSeparatedValues, ",");
        
            while (tokenizer.hasMoreTokens()) {
                String value = tokenizer.nextToken();
                valuesList.add(value.trim());
            }
            
            if(valuesList.size() == 0){
                valuesList.add("0");
            }
            
            return getInClause(valuesList, querySubject, withAnd, isInClause);
        }
        
    public static String getInClause(List lst, String querySubject, 
                               boolean withAnd, boolean isInClause) {


        // Unquoted version with a choice of IN or NOT IN. Group breaks and commas come from
        // getMiniInClause.
        StringBuffer buf = new StringBuffer(1024);
        if (withAnd) {
            buf.append(" and ");
        }
        buf.append(" ( " + querySubject);
        if(isInClause)
            buf.append(" in (");
        else
            buf.append(" not in(");
        for (int i = 0; i < lst.size(); i++) {
            getMiniInClause(buf, i, querySubject, isInClause);

            // The value is appended as is, with no quotes, so this overload is meant for numeric
            // keys.
            buf.append(lst.get(i));
        }

        buf.append(") )");
        return buf.toString();
    }

    /**
     * @param buf
     * @param i
     * @param querySubject
     * @param isInClause
     * @return
     */
    private static StringBuffer getMiniInClause(StringBuffer buf, int i, String querySubject, boolean isInClause) {
        // Writes what goes between values. It writes nothing before the first value and a comma
        // between values. At every 1000th index it closes the group and opens a new one for the
        // same column. IN groups are joined with "or", so a value in any group matches. NOT IN
        // groups are joined with "and", so a value in any group is excluded. For example, index
        // 1000 with isInClause false appends ") and col not in(".
        if (i > 0) {
            // Index 1000, 2000 and so on start a new group instead of adding a comma.
            if (i % 1000 == 0) {
                if(isInClause){
                    buf.append(") or " + querySubject);
                    buf.append(" in (");
                }else{
                    // Joining the NOT IN groups with "and" keeps the combined condition true only
                    // for values in none of the groups.
                    buf.append(") and " + querySubject);
                    buf.append(" not in(");
                }
            }
            else {
                buf.append(",");
            }
        }
        return buf;
    }
    
    

    /**
     * Following function checks the request for permission to perform any
     * operation on the user or organization of the process instance passed.
     * 
     * @param dataProvider
     * @param usrKey
     * @param plOrcKey
     * @param operation
     * @return
     * @throws tcClientDataAccessException 
     * @throws tcDataAccessException 
     * @throws tcDataSetException 
     */
    public static boolean isOperationAllowedOrc(tcDataProvider dataProvider,
            long usrKey, long plOrcKey, String operation) throws tcDataSetException, tcDataAccessException, tcClientDataAccessException {

        // Checks access to the user, or failing that the organization, that owns the process
        // instance. A non-zero usr_key is used first, then act_key. The two cases use separate
        // cache keys, with "_Usr_" or "_Org_" in the middle, and the user case reads the groups of
        // usrKey.
        boolean access = false;
        tcDataSet orcDataSet = new tcDataSet();
        // Fetch the user and organization of the process instance
        orcDataSet.setQuery(dataProvider, "select usr_key, act_key from orc where orc_key="+plOrcKey);
        // The orc row supplies both the owner and the organization of the process instance.
        orcDataSet.executeQuery();
        long moUsrKey = orcDataSet.getLong("usr_key");
        long moOrgKey = orcDataSet.getLong("act_key");
        String cacheKey = null;
        String query = "";
        ArrayList msMemberOf;
        if(moUsrKey != 0){
            // if usr_key exist then check permission on user
            // create cache key as usr_key+ms_usr_key+whether Usr or Org value
            cacheKey = usrKey+"_"+moUsrKey+"_Usr_"+operation.toUpperCase();
            // A cached answer for this acting user, owner and operation skips both the group
            // lookup and the aad query.
            Boolean permission = (Boolean)CacheUtil.getCachedObject(cacheKey, "API");
            if(permission != null){
                return permission.booleanValue();
            }
            // fetches the groups that the particular logged in user is a member of
            msMemberOf = dataSetToArrayList(tcUSR.getMemberOf(
                    dataProvider, Long.toString(usrKey)), "ugp_key");
            // Same rule as isOperationAllowed: write passes on aad_write or aad_delete, delete
            // needs aad_delete, and other operations return false uncached. Here the owner key is
            // bound instead of concatenated.
            if(operation.equalsIgnoreCase("write")){
                query = "select aad_write as wperm, aad_delete as dperm from aad aad, usr usr "
                        + " where aad.act_key=usr.act_key "
                        + " and usr.usr_key=? " 
                        + getInClause(msMemberOf, "aad.ugp_key");
            }else if(operation.equalsIgnoreCase("delete")){
                query = "select aad_delete as perm from aad aad, usr usr "
                    + " where aad.act_key=usr.act_key "
                    + " and usr.usr_key=? " 
                    + getInClause(msMemberOf, "aad.ugp_key");
            }else{
                return false;
            }
            
            // The single placeholder in the query is the owner's usr_key.
            PreparedStatementUtil statement = new PreparedStatementUtil();
            statement.setStatement(dataProvider, query);
            statement.setLong(1, moUsrKey);
            statement.execute();
            // check the aad entry
            tcDataSet ds = statement.getDataSet();
            // The first row that grants the operation ends the loop.
            for ( int i=0; i < ds.getRowCount(); i++){
              ds.goToRow(i);
              if (operation.equalsIgnoreCase("write")){
                  String wperm = ds.getString("wperm");
                  String dperm = ds.getString("dperm");
                  if (wperm.equalsIgnoreCase("1") || dperm.equalsIgnoreCase("1")){
                      access = true;
                      break;
                  }
              }else if(operation.equalsIgnoreCase("delete")){
                  String perm = ds.getString("perm");
                  if (perm.equalsIgnoreCase("1")){
                      access = true;
                      break;
                  }
              }            
            }
            
            
        }else if(moOrgKey != 0){
            // otherwise check permission on the organization
            // create cache key as usr_key+moOrgKey+whether Usr or Org value
            cacheKey = usrKey+"_"+moOrgKey+"_Org_"+operation.toUpperCase();
            // The organization branch is reached only when usr_key is 0. It checks aad_write for
            // the groups of the data provider's user, whatever the operation.
            Boolean permission = (Boolean)CacheUtil.getCachedObject(cacheKey, "API");
            if(permission != null){
                return permission.booleanValue();
            }
            // A new data set is created, so the aad rows are not read through the orc data set.
            orcDataSet = new tcDataSet();
            // fetches the groups that the particular logged in user is a member of
            msMemberOf = dataSetToArrayList(tcUSR.getMemberOf(
                    dataProvider, dataProvider.getUser()), "ugp_key");
            // moOrgKey is a long, so only digits are concatenated into this query.
            String accessQuery = "select aad_write from aad where act_key="+moOrgKey+" " + getInClause(msMemberOf, "ugp_key");
                orcDataSet.setQuery(dataProvider, accessQuery);
                orcDataSet.executeQuery();
                // Access is granted as soon as any group's aad_write is "1".
                for ( int i=0; i < orcDataSet.getRowCount(); i++){
                    orcDataSet.goToRow(i);
                    String wperm = orcDataSet.getString("aad_write");
                    if (wperm.equalsIgnoreCase("1")){
                        access = true;
                        break;
                    }                    
                }
        }   
        // cache the result for later calls
        CacheUtil.putObjectIntoCache(cacheKey, new Boolean(access), "API");
        // When both usr_key and act_key are 0, neither branch runs and false is returned.
        return access;
    }

    /**
     * Following function gets beneficiary org key corresponding to the
     * orc_key passed.
     * 
     * @param dataProvider
     * @param Orckey
     * @param tableName
     * @return
     */
    public static long getTargetACTKey(tcDataProvider dataProvider, long Orckey,
            String tableName) {
        // Returns the act_key of a process instance. Only tableName "orc" is handled, and the
        // method returns 0 when no row is found or the query fails.
        long moOrgKey  = 0;
        String query = "";
        // The table name is compared ignoring case, so "ORC" is accepted too.
        if (tableName.equalsIgnoreCase("orc")) {
            query = "select act_key from orc where orc_key=?";
        }
        try {
            PreparedStatementUtil statement = new PreparedStatementUtil();
            statement.setStatement(dataProvider, query);
            statement.setLong(1, Orckey);
            statement.execute();
            tcDataSet ds = new tcDataSet();
            ds = statement.getDataSet();
            if (ds.getRowCount() > 0) {
                ds.goToRow(0); 
                moOrgKey = ds.getLong("act_key");
            }

        }
        catch (tcDataSetException dse) {
            dse.printStackTrace();
        }
        catch (tcDataAccessException dae) {
            dae.printStackTrace();
        }

        return moOrgKey;
    }   
    
    /**
     * Following function checks the request for permission to perform any
     * operation on on Organization passed.
     * 
     * @param dataProvider
     * @param usrKey
     * @param moOrgKey
     * @param operation
     * @return
     * @throws tcClientDataAccessException 
     * @throws tcDataAccessException 
     * @throws tcDataSetException 
     */
    public static boolean isOperationAllowedAct(tcDataProvider dataProvider,
            long usrKey, long moOrgKey, String operation) throws tcDataSetException, tcDataAccessException, tcClientDataAccessException {

        // Checks write access to an organization for the groups of the data provider's user. It
        // uses the same cache key format as the organization branch of isOperationAllowedOrc, for
        // example "12_56_Org_WRITE", so a result stored by either method answers the other.
        boolean access = false;
                String cacheKey = null;
                // The operation is upper-cased, so different spellings of one operation share an
                // entry.
                cacheKey = usrKey+"_"+moOrgKey+"_Org_"+operation.toUpperCase();
            // A hit returns without the group lookup or the aad query.
            Boolean permission = (Boolean)CacheUtil.getCachedObject(cacheKey, "API");
            if(permission != null){
                return permission.booleanValue();
            }
            // fetches the groups that the particular logged in user is a member of
            ArrayList msMemberOf = dataSetToArrayList(tcUSR.getMemberOf(
                    dataProvider, dataProvider.getUser()), "ugp_key");
            // The organization key is bound as the only placeholder, and the group filter is
            // appended as an unquoted IN clause.
            String accessQuery = "select aad_write from aad where act_key= ?  " + getInClause(msMemberOf, "ugp_key");
            PreparedStatementUtil statement = new PreparedStatementUtil();
            statement.setStatement(dataProvider, accessQuery);
            statement.setLong(1, moOrgKey);
            statement.execute();
            tcDataSet orcDataSet = new tcDataSet();
            orcDataSet = statement.getDataSet();
                // Only aad_write is consulted; the first "1" grants access.
                for ( int i=0; i < orcDataSet.getRowCount(); i++){
                    orcDataSet.goToRow(i);
                    String wperm = orcDataSet.getString("aad_write");
                    if (wperm.equalsIgnoreCase("1")){
                        access = true;
                        break;
                    }                   
                }
                     

        // cache the result for later calls
        CacheUtil.putObjectIntoCache(cacheKey, new Boolean(access), "API");
        return access;
    }
    
    
    /**
     * This method updates the account with application instance key and account type
     * @param dp
     * @param accountID
     * @throws Exception
     */
    public static void updateAccountWithAppInstanceAndType(tcDataProvider dp, long accountID)  throws Exception {
        // Two ordered steps. The application instance key is resolved and saved first, because the
        // account type is worked out per user and per application instance.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "APIUtils/updateAccountWithAppInstanceAndType"));
        // Returns -1 when the instance cannot be found, derived or created.
        long appInstanceKey = updateAccountWithAppInstanceKey(dp, accountID);
        // Without an instance key the type is not set, and the method returns after a warning.
        if(appInstanceKey == -1){
            logger.warn("APIUtils/updateAccountWithAppInstanceAndType:: Application instance for accountID = " + accountID + " does not exist, or cannot be derived. Cannot set the account type.");
            return;
        }
        // The type is computed against the key just resolved, not the key as it was before this
        // call.
        updateAccountType(dp, accountID, appInstanceKey);
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "APIUtils/updateAccountWithAppInstanceAndType"));
    }
    
    /*
     * Sets the application instance key on the account and returns it, or -1 if it cannot be derived
     */
    private static long updateAccountWithAppInstanceKey(tcDataProvider dp, long accountID) throws Exception {
        // Resolves and stores an account's app_instance_key. The steps are: read the oiu row; keep
        // a key that is already set; find the account's process form; find that form's IT resource
        // field; read the IT resource key from the form row; read the resource object key; then
        // find or create a non-deleted application instance for that pair. Every failed step
        // returns -1 after a warning.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "APIUtils/updateAccountWithAppInstance"));
        // -1 is the failure value, which the caller checks.
        long appInstanceKey = -1;
        try{
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            // The full oiu row is read here. Later steps use its current key and its oiu_rowver.
            String query = "select * from oiu where oiu_key=?";
            psUtil.setStatement(dp, query);
            psUtil.setLong(1, accountID);
            psUtil.execute();
            tcDataSet ds = psUtil.getDataSet();
            // A missing account returns -1 at once.
            if(ds.getRowCount() <= 0){
                logger.warn("APIUtils/updateAccountWithAppInstance:: Account with accountID = " + accountID + " not found");
                return -1;
            }
            //check if app instance key is already set. If so do not query for it from database
            appInstanceKey = ds.getLong("app_instance_key");
            // Any positive stored key is returned unchanged, and nothing is saved.
            if(appInstanceKey > 0){
                logger.debug("APIUtils/updateAccountWithAppInstance:: Found app_instance_key=" + appInstanceKey + " for accountID = " + accountID);
                return appInstanceKey;
            }
            
            // The process form is found through the process definition of the account's orc row.
            PreparedStatementUtil psUtil1 = new PreparedStatementUtil();
            // Returns the form's key and name. The name is used below as a table name.
            String query1 = "select sdk.sdk_key, sdk.sdk_name " +
                                " from sdk ,tos, orc, oiu " +
                                "  where tos.tos_key=orc.tos_key " +
                                "  and orc.orc_key=oiu.orc_key " + 
                                " and tos.sdk_key=sdk.sdk_key " +
                                " and oiu.oiu_key=? ";
            
            psUtil1.setStatement(dp, query1);
            psUtil1.setLong(1, accountID);
            psUtil1.execute();
            tcDataSet ds1 = psUtil1.getDataSet();
            if(ds1.getRowCount() <= 0){
                logger.warn("APIUtils/updateAccountWithAppInstance:: Account with accountID = " + accountID + " does not have a process form");
                logger.warn("APIUtils/updateAccountWithAppInstance:: Cannot set app_instance_key on accountID = " + accountID);
                return -1;
            }
            // Only the first form row is used.
            ds1.goToRow(0);
            long sdkKey = ds1.getLong("sdk_key");
            String sdkName = ds1.getString("sdk_name");
            // "" means no single IT resource field could be identified; see
            // getITResourceFieldOnForm.
            String itResourceFieldName = getITResourceFieldOnForm(dp, sdkKey);
            // Without that field the IT resource key cannot be read, so the account is left
            // without an instance key.
            if("".equals(itResourceFieldName.trim())){
                logger.warn("APIUtils/updateAccountWithAppInstance:: No IT resource field found on form with key = " + sdkKey);
                return -1;
            }
            PreparedStatementUtil psUtil2 = new PreparedStatementUtil();
            // The form table and field names are concatenated as identifiers, because a
            // placeholder can stand only for a value. Both come from the sdk and sdc rows read
            // above.
            String query2 = "select " + itResourceFieldName + " from " + sdkName + ", orc, oiu "
                            + " where " +  sdkName + ".orc_key = orc.orc_key " 
                            + " and orc.orc_key=oiu.orc_key "
                            + " and oiu.oiu_key=?";
            psUtil2.setStatement(dp, query2);
            psUtil2.setLong(1, accountID);
            psUtil2.execute();
            tcDataSet ds2 = psUtil2.getDataSet();
            // Exactly one form row is needed. Zero or several rows leave the IT resource unknown.
            if(ds2.getRowCount() == 0){
                logger.warn("APIUtils/updateAccountWithAppInstance:: No data found for account with accountID=" + accountID + " and form name = " + sdkName);
                logger.warn("APIUtils/updateAccountWithAppInstance:: Cannot set app_instance_key on acocuntID=" + accountID);
                return -1;
            } else if(ds2.getRowCount() > 1){
                logger.warn("APIUtils/updateAccountWithAppInstance:: Too many rows found for account with accountID=" + accountID + " and form name = " + sdkName);
                logger.warn("APIUtils/updateAccountWithAppInstance:: Cannot set app_instance_key on acocuntID=" + accountID);
                return -1;
            }
            // By this point the row count is exactly 1, so svrKey is always read from that row.
            long svrKey = 0;
            if(ds2.getRowCount() == 1){
                ds2.goToRow(0);
                svrKey = ds2.getLong(itResourceFieldName);
            }
            // The resource object is found through the account's obi row.
            PreparedStatementUtil psUtil3 = new PreparedStatementUtil();
            String query3 = "select obj_key from obi, oiu " +
                           " where obi.obi_key=oiu.obi_key " +
                           " and oiu.oiu_key=?";
            psUtil3.setStatement(dp, query3);
            psUtil3.setLong(1, accountID);
            psUtil3.execute();
            tcDataSet ds3 = psUtil3.getDataSet();
            // The account is expected to have an obi row; only the first is read.
            ds3.goToRow(0);
            long objKey = ds3.getLong("obj_key");
                PreparedStatementUtil psUtil4 = new PreparedStatementUtil();
                // Matches the instance by both the IT resource and the resource object, and skips
                // instances marked soft-deleted.
                String query4 = "select * from app_instance where itresource_key = ? " +
                      " and object_key= ? and app_instance.app_instance_is_soft_delete!='1'";
                psUtil4.setStatement(dp, query4);
                psUtil4.setLong(1, svrKey);
                psUtil4.setLong(2, objKey);
                psUtil4.execute();
                tcDataSet ds4 = psUtil4.getDataSet();
                // When no instance exists, one is created for this pair; see
                // createApplicationInstance.
                if(ds4.getRowCount() == 0){
                    logger.warn("APIUtils/updateAccountWithAppInstance:: Could not find Application  instance corresponding to IT resource key=" + svrKey + " and resource object key = " + objKey);
                    // A create failure comes back as -1 and ends the method without updating the
                    // account.
                    appInstanceKey = createApplicationInstance(dp, objKey, svrKey);
                    if(appInstanceKey == -1){
                        logger.warn("APIUtils/updateAccountWithAppInstance:: Could not create application instance for resource object key = " + objKey + " and IT resource key = " + svrKey);
                        logger.warn("APIUtils/updateAccountWithAppInstance:: Cannot set app_instance_key on acocuntID=" + accountID);
                        return -1;
                    }
                } else{
                    // With more than one matching instance, the first row returned is used.
                    ds4.goToRow(0);
                    appInstanceKey = ds4.getLong("app_instance_key");
                }
                // The account is saved with the row version read by the first query.
                tcOIU oiu = new tcOIU((tcOrbServerObject)dp, String.valueOf(accountID), ds.getByteArray("oiu_rowver"));
                oiu.setString("app_instance_key", appInstanceKey + "");
                // Handlers are disabled before this save and before every other tcOIU save in this
                // class.
                oiu.disableHandlers();
                oiu.save();
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "APIUtils/updateAccountWithAppInstance"));
            return appInstanceKey;
        } catch(Exception ex){
            // Any failure is logged with its stack trace and rethrown unchanged to the caller.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/updateAccountWithAppInstance", ex.getMessage()), ex);
            throw ex;
        }
    }    
    
    public static void updateAccountType(tcDataProvider dp, long accountID, long appInstanceKey) throws Exception {
        // The type depends on the account's status, its service-account flag and the user's other
        // accounts on the same instance; see getOiuType.
        String oiuType = getOiuType(dp, accountID, appInstanceKey);
        // Computing the type can already have promoted another account to Primary, before this
        // account's own type is written.
        setAccountType(dp, accountID, oiuType);
    }

    private static void setAccountType(tcDataProvider dp, long accountID, String type)
        throws Exception {
        // The account is loaded with a null row version, unlike the save in
        // updateAccountWithAppInstanceKey.
        tcOIU  oiu = new tcOIU((tcOrbServerObject) dp, String.valueOf(accountID), null);
        oiu.setString("account_type", type);
        // Provisioning mechanism decides whether the start date is filled in below.
        String provMech = oiu.getString("OIU_PROV_MECHANISM");
        // Only accounts provisioned through reconciliation get a start date filled in here.
        if (provMech != null && provMech.equalsIgnoreCase("RECONCILIATION")) {
            Timestamp startDate = oiu.getTimestamp("OIU_PROV_START_DATE");
            // A missing start date, or one equal to the epoch (time 0), is replaced by the
            // account's creation time.
            if (startDate == null || startDate.getTime() == 0) {
                Timestamp createDate = oiu.getTimestamp("OIU_CREATE");
                oiu.setTimestamp("OIU_PROV_START_DATE", createDate);
            }

        }
        // The type, and any start date filled in, are saved together in one save.
        oiu.disableHandlers();
        oiu.save();
    }

    public static void setAccountStartAndEndDate(tcDataProvider dp,
        String accountID,
        Date startDate,
        Date endDate)
        throws Exception {
        // Stores the provisioning start and end dates and recomputes the temporal grant status
        // from them. A null date clears the stored value.
        tcOIU  oiu = new tcOIU((tcOrbServerObject) dp, accountID, null);
        java.sql.Date startDateVal = null;
        java.sql.Date endDateVal = null;
        // java.util.Date values are converted to java.sql.Date from the same millisecond value.
        if (startDate != null) {
            startDateVal = new java.sql.Date(startDate.getTime());

        }
        if (endDate != null) {
            endDateVal = new java.sql.Date(endDate.getTime());

        }
        // Both dates are always written, so a null argument overwrites an existing date with null.
        oiu.setDate("oiu_prov_start_date", startDateVal);
        oiu.setDate("oiu_prov_end_date", endDateVal);

        // The status is worked out from the stored status plus the new dates; see
        // getTemporalGrantStatus.
        String temporalStatus = getTemporalGrantStatus(dp, accountID, startDate, endDate);
        oiu.setString("oiu_temporal_grant_status", temporalStatus);
        oiu.disableHandlers();
        oiu.save();
    }
    
    public static void setTemporalGrantStatus(tcDataProvider dp,
        String accountID,   String temporalStatus)
        throws Exception {
        // Writes only the temporal grant status and leaves the dates as they are.
        tcOIU  oiu = new tcOIU((tcOrbServerObject) dp, accountID, null);
        java.sql.Date startDateVal = null;
        java.sql.Date endDateVal = null;
        
        oiu.setString("oiu_temporal_grant_status", temporalStatus);
        oiu.disableHandlers();
        oiu.save();
    }

    public static String getTemporalGrantStatus(tcDataProvider dp, String accountID, Date startDate,
        Date endDate)
        throws Exception {
        // Chooses the temporal grant status from the stored status and the new dates, compared
        // with the current time.
        Date currentDate = new Date(System.currentTimeMillis());
        // Reads the status stored on the account; it may be null.
        String temporalGrantAction = getCurrentTemporalGrantStatus(dp,accountID);

        // With no stored status, a future start date gives BEFORE_SUNRISE; otherwise a future end
        // date gives BEFORE_SUNSET; otherwise the status stays as read. For example, a start date
        // of tomorrow gives BEFORE_SUNRISE. A start date of yesterday with an end date next week
        // gives BEFORE_SUNSET.
        if (temporalGrantAction == null || temporalGrantAction.trim().equals("")) {
            // The start date is checked first, so a future start wins even when an end date is
            // also set.
            if (startDate != null && startDate.after(currentDate)) {
                temporalGrantAction = BEFORE_SUNRISE_STATUS;

            } else if (endDate != null && endDate.after(currentDate)) {
                temporalGrantAction = BEFORE_SUNSET_STATUS;

            }
        } else if(temporalGrantAction.equals(AFTER_SUNSET_STATUS) && endDate != null && endDate.after(currentDate)){
            // An account already past sunset whose end date has moved into the future is set to
            // BEFORE_SUNRISE. In every other case with a stored status, that status is returned
            // unchanged.
            temporalGrantAction = BEFORE_SUNRISE_STATUS;
        }
        return temporalGrantAction;
    }

    private static String getCurrentTemporalGrantStatus(tcDataProvider dp, String accountID)
        throws Exception {
        // Returns null for a null or blank account id, and when the oiu row count is not exactly
        // one.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "APIUtils/getOiuType"));
       
        String temporalGrantStatus = null;

        // Checking for blank first avoids parsing "" as a number.
        if (accountID != null && !accountID.trim().equals("")) {
            PreparedStatementUtil psUtil1 = new PreparedStatementUtil();
            String query1 = "select oiu_temporal_grant_status from oiu where oiu_key=?";
            psUtil1.setStatement(dp, query1);
            // A non-numeric id throws NumberFormatException from Long.valueOf, and the exception
            // reaches the caller.
            psUtil1.setLong(1, Long.valueOf(accountID));
            psUtil1.execute();
            tcDataSet ds1 = psUtil1.getDataSet();

            // Only a single matching row is trusted; zero or several rows give null.
            if (ds1.getRowCount() == 1) {
                ds1.goToRow(0);
                temporalGrantStatus = ds1.getString("oiu_temporal_grant_status");
            }
        }
        return temporalGrantStatus;
    }


   
    /**
     * Decides the account type in a fixed order: Unknown, then Revoked, then service account, then
     * Primary or Other. The first check that returns a non-empty value decides the type. The order
     * matters: a revoked service account becomes Other, not ServiceAccount.
     */
    private static String getOiuType(tcDataProvider dp, long accountID, long appInstanceKey) throws Exception {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "APIUtils/getOiuType"));
        String oiuType = "";
        
        // Get the usr_key of account
        PreparedStatementUtil psUtil1 = new PreparedStatementUtil();
        // The account's user is needed for the checks that compare this account with the user's
        // other accounts.
        String query1 = "select usr_key from oiu where oiu_key=?";
        psUtil1.setStatement(dp, query1);
        psUtil1.setLong(1, accountID);
        psUtil1.execute();
        tcDataSet ds1 = psUtil1.getDataSet();
        // The account row is expected to exist; only the first row is read.
        ds1.goToRow(0);
        long usrKey = ds1.getLong("usr_key");
        
        // Check is Unknown status
        oiuType = checkUnknownStatus(dp, accountID);
        // Each check returns "" to mean "not this case", so the next check runs only on an empty
        // string.
        if(!oiuType.isEmpty()){
            return oiuType;
        } 
        
        // Check is Revoked status
        oiuType = checkRevokedStatus(dp, accountID, usrKey, appInstanceKey);
        // A revoked account becomes Other, and another of the user's accounts on the same instance
        // may be promoted to Primary first.
        if(!oiuType.isEmpty()){
            return oiuType;
        } 
        
        // Check is service account
        oiuType = checkServiceAccount(dp, accountID, usrKey, appInstanceKey);
        // A service account gets its own type, and the same promotion step runs for the user's
        // other accounts.
        if(!oiuType.isEmpty()){
            return oiuType;
        } 

        // Is there already a primary account?
        PreparedStatementUtil psUtil2 = new PreparedStatementUtil();
        // Looks for a different account of the same user and instance that is already Primary and
        // not revoked. The comparison upper-cases both sides, so "primary" and "Primary" match.
        String query2 = "select oiu.oiu_key, oiu.account_type, oiu.app_instance_key " +
             " from oiu oiu,ost ost " +
             " where UPPER(oiu.account_type) = '"+ Account.ACCOUNT_TYPE.Primary.getId().toUpperCase() + "' " +
             " and oiu.app_instance_key=? " +
              " and oiu.usr_key=?"+
              " and oiu.oiu_key <> ?"+
              " and ost.ost_key= oiu.ost_key " +
              " and ost.ost_status !='Revoked'";
        
        psUtil2.setStatement(dp, query2);
        psUtil2.setLong(1, appInstanceKey);
        psUtil2.setLong(2, usrKey);
        psUtil2.setLong(3, accountID);
        
        psUtil2.execute();
        tcDataSet ds2 = psUtil2.getDataSet();
        // Any such account makes this one Other. With none, this account becomes the Primary.
        if(ds2.getRowCount() > 0){
            oiuType = Account.ACCOUNT_TYPE.Other.getId();
        } else {
            oiuType =  Account.ACCOUNT_TYPE.Primary.getId() ;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "APIUtils/getOiuType"));
        return oiuType;
    }
    
    /**
     * An account whose object status is not Provisioned, Disabled, Enabled or Revoked is typed
     * Unknown. Otherwise the method returns "".
     */
    private static String checkUnknownStatus(tcDataProvider dp, long accountID) throws Exception {
        // Check is Unknown status
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        // The status list is fixed in the SQL text, so any other status, such as a pending one,
        // counts as unknown.
        String query = "select oiu.oiu_key, oiu.account_type, oiu.app_instance_key " +
        " from oiu oiu,ost ost " +
        " where ost.ost_key = oiu.ost_key " + 
        " and ost.ost_status not in ('Provisioned','Disabled','Enabled','Revoked') " +
        " and oiu.oiu_key = ?";
        
        psUtil.setStatement(dp, query);
        psUtil.setLong(1, accountID);
        psUtil.execute();
        
        tcDataSet ds = psUtil.getDataSet();
        // Any returned row means the account's status is outside the four listed.
        if(ds.getRowCount() > 0){
            return Account.ACCOUNT_TYPE.Unknown.getId();
        } 
        // "" tells getOiuType to go on to the next check.
        return "";
     }

    /**
     * If the account's status is Revoked, another of the user's accounts on this instance is
     * promoted when needed, and Other is returned. Otherwise it returns "".
     */
    private static String checkRevokedStatus(tcDataProvider dp, long accountID, long usrKey, long appInstanceKey) throws Exception {
        // Check is Revoked status
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        // The status text is matched exactly against 'Revoked'.
        String query = "select oiu.oiu_key, oiu.account_type, oiu.app_instance_key " +
        " from oiu oiu,ost ost " +
        " where ost.ost_key = oiu.ost_key " + 
        " and ost.ost_status = 'Revoked' " +
        " and oiu.oiu_key = ?";
        
        psUtil.setStatement(dp, query);
        psUtil.setLong(1, accountID);
        psUtil.execute();
        
        tcDataSet ds = psUtil.getDataSet();
        if(ds.getRowCount() > 0){
            // The promotion runs before this account's type is saved by the caller, so the user
            // does not keep a revoked Primary.
            setNextPrimaryAccount(dp, accountID, usrKey, appInstanceKey);
            return Account.ACCOUNT_TYPE.Other.getId();
        } 
        return "";
     }

    /**
     * An account whose oiu_serviceaccount is '1' is typed ServiceAccount, after the same promotion
     * step as a revoked account.
     */
    private static String checkServiceAccount(tcDataProvider dp, long accountID, long usrKey, long appInstanceKey) throws Exception {
        // Check is service account
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        // Only the flag value '1' counts; any other value falls through to the Primary-or-Other
        // decision.
        String query = "select oiu.oiu_key, oiu.account_type, oiu.app_instance_key " +
        " from oiu oiu " +
        " where oiu_serviceaccount = '1' " + 
        " and oiu.oiu_key = ?";
        
        psUtil.setStatement(dp, query);
        psUtil.setLong(1, accountID);
        psUtil.execute();
        
        tcDataSet ds = psUtil.getDataSet();
        if(ds.getRowCount() > 0){
            setNextPrimaryAccount(dp, accountID, usrKey, appInstanceKey);
            return Account.ACCOUNT_TYPE.ServiceAccount.getId();
        } 
        return "";
     }
    
    /**
     * Makes sure the user keeps a Primary account on this instance when the given account stops
     * being one. If another active Primary exists, nothing changes. Otherwise the earliest-created
     * active Other account is set to Primary. For example, if B and C are active Other accounts
     * and B was created first, B becomes Primary.
     */
    private static void setNextPrimaryAccount(tcDataProvider dp, long accountID, long usrKey, long appInstanceKey) throws Exception {
        // Check is Is there a primary account, if not set one
        PreparedStatementUtil psUtil1 = new PreparedStatementUtil();
        // Active here means Provisioned, Enabled or Disabled. The given account is excluded by
        // key.
        String query1 = "select oiu.oiu_key, oiu.account_type, oiu.app_instance_key " +
             " from oiu oiu , ost ost "+
             " where ost.ost_key = oiu.ost_key "+
             " and UPPER(oiu.account_type) = '"+ Account.ACCOUNT_TYPE.Primary.getId().toUpperCase() + "' " +
             " and ost.ost_status in ('Provisioned','Enabled','Disabled') "+
             " and oiu.app_instance_key=? " +
              " and oiu.usr_key=?"+
              " and oiu.oiu_key <> ?"  ;
        
        psUtil1.setStatement(dp, query1);
        psUtil1.setLong(1, appInstanceKey);
        psUtil1.setLong(2, usrKey);
        psUtil1.setLong(3, accountID);
        
        psUtil1.execute();
        tcDataSet ds1 = psUtil1.getDataSet();
        // An active Primary already exists, so nothing needs to change.
        if(ds1.getRowCount() > 0){
            return;
        }
        //Is there a other account?
        PreparedStatementUtil psUtil2 = new PreparedStatementUtil();
        // Ordering by oiu_create ascending puts the oldest active Other account on the first row.
        String query2 = "select oiu.oiu_key, oiu.account_type, oiu.app_instance_key " +
             " from oiu oiu , ost ost where ost.ost_key = oiu.ost_key " +
             " and UPPER(oiu.account_type) = '"+ Account.ACCOUNT_TYPE.Other.getId().toUpperCase() + "' " +
             " and ost.ost_status in ('Provisioned','Enabled','Disabled') "+
             " and oiu.app_instance_key=? " +
              " and oiu.usr_key=?"+
              " and oiu.oiu_key <> ?" +
              " order by oiu_create asc" ;
        
        psUtil2.setStatement(dp, query2);
        psUtil2.setLong(1, appInstanceKey);
        psUtil2.setLong(2, usrKey);
        psUtil2.setLong(3, accountID);
        
        psUtil2.execute();
        tcDataSet ds2 = psUtil2.getDataSet();
        // With no active Other account, the user is left without a Primary on this instance.
        if(ds2.getRowCount() > 0){
            ds2.goToRow(0);
            long oiuKey = ds2.getLong("oiu_key");
            // setAccountType saves the promoted account; if it was provisioned by reconciliation,
            // it may also fill in its start date.
            setAccountType(dp, oiuKey, Account.ACCOUNT_TYPE.Primary.getId());
        } 
        return;
     }    
    
    /**
     * This method makes a jdbc call to determine if a resource is disconnected
     * or not. If the state is disconnected, then it returns true otherwise it
     * returns false.
     * 
     * @param dp
     *            The dataprovider used to make the query to the database
     * @param orcKey
     *            The request key whose resource state needs to be checked. It
     *            is a string rather than numeric, so, that the calling methods
     *            can pass in values without worrying whether it is a numeric or
     *            string request.
     * @return An indication of whether the resource in the request is
     *         Disconnected or not, i.e. an indication of whether the request is
     *         disconnected or not.
     */
    public static boolean isDisconnectedResource(tcDataProvider dp, String orcKey) {
        // Returns true only when the process instance maps to exactly one resource object row and
        // that object's type is "Disconnected", ignoring case. Zero rows, several rows and errors
        // all give false.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "APIUtils/isDisconnectedResource"));
        boolean disconnected = false;
        try {

            // Set up a query in order to extract the object type of the
            // resource
            PreparedStatementUtil statement = new PreparedStatementUtil();
            // Joins the account to its resource object through obi to read the object type.
            statement
                    .setStatement(dp, "select obj.obj_name, obj.obj_type "
                            + " from oiu, obi, obj "
                            + " where oiu.obi_key = obi.obi_key "
                            + " and obi.obj_key = obj.obj_key "
                            + " and oiu.orc_key=?");
            // The orc key is bound as a string, so callers can pass it in text form.
            statement.setString(1, orcKey);
            statement.execute();
            tcDataSet ds = statement.getDataSet();
            // If there is only one row returned, then go to the first row and
            // determine the type
            if (ds.getRowCount() == 1) {
                // Only a single matching row reaches this check.
                ds.goToRow(0);
                // Putting the literal first means a null obj_type compares as false instead of
                // failing.
                if ("Disconnected".equalsIgnoreCase(ds.getString("obj_type"))) {
                    disconnected = true;
                }
            }
        }
        // If there is an error, then log it and return disconnected as false
        catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("Error occurred while getting obj_type for resource associated with orc_key=" + orcKey, e);
            }
            // Any failure is reported as not disconnected, after logging.
            disconnected = false;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "APIUtils/isDisconnectedResource"));
        return disconnected;
    }

    /**
     * This method retrieves the mil key of the manual entitlement revoke task
     * in the sdk.
     * 
     * @param dp
     *            - the data provider used in query of table
     * @param sdkKey
     *            - the key of the child form to which the task is tied
     * @return The mil key of the revoke entitlement task for this
     *         application/resource
     * 
     */
    public static String getMilKeyOfRevokeEntTask(tcDataProvider dp, long sdkKey) {
        // Returns the mil_key of a task on the given child form whose trigger type is DELETE,
        // ignoring case, or "0" when there is none or the query fails.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "APIUtils/getMilKeyOfRevokeEntTask"));
        String milKey = "0";
        try {
            PreparedStatementUtil statement = new PreparedStatementUtil();
            // Tasks are matched to the form through mil_child_table_name, which must equal the
            // form's sdk_name.
            statement
                    .setStatement(dp,
                            "select distinct mil.mil_key from mil mil, sdk sdkchild "
                                    + "where sdkchild.sdk_key=? and mil.mil_child_table_name=sdkchild.sdk_name "
                                    + "and upper(mil.mil_trigger_type)='DELETE'");
            statement.setLong(1, sdkKey);
            statement.execute();
            tcDataSet ds = statement.getDataSet();
            // If any revoke entitlement task is found, take the first one

            if (ds.getRowCount() > 0) {
                // When several tasks match, the first row returned is used.
                ds.goToRow(0);
                milKey = ds.getString("mil_key");

            }
        }
        catch (Exception e) {
            // Errors are logged and the method returns "0".
            logger.error(
                    "Error occurred while getting manual entitlement revoke task for resource associated with sdk_key="
                            + sdkKey, e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "APIUtils/getMilKeyOfRevokeEntTask"));
        return milKey;
    }

    /**
     * This method retrieves the sdk key for the form with the given form name
     * 
     * @param dp
     *            - the data provider used in query of table
     * @param sdkName
     *            - the name of the form
     * @return The sdk key for the given form name
     * 
     */
    public static String getFormKeyFromName(tcDataProvider dp, String sdkName) {
        // Returns the key of the form with the given name, or "0" when the name matches no form,
        // matches several forms, or the query fails.
        String sdkKey = "0";
        try {
            PreparedStatementUtil statement = new PreparedStatementUtil();
            // LIKE is used, so '%' or '_' in the name act as wildcards. That is why more than one
            // form can match.
            statement.setStatement(dp, "select sdk_key from sdk where sdk_name like ? ");
            statement.setString(1, sdkName);
            statement.execute();
            tcDataSet ds = statement.getDataSet();
            // Only an unambiguous single match returns a key.
            if (ds.getRowCount() == 1) {
                ds.goToRow(0);
                sdkKey = ds.getString("sdk_key");
            }
        }
        catch (Exception e) {
            logger.error("Error occurred while getting sdk_key for form " + sdkName, e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "APIUtils/getFormKeyFromName"));
        return sdkKey;
    }

    /**
     * This method retrieves the ITRsourceLookup field name on a form with the
     * given form key
     * 
     * @param dp
     *            - the data provider used in query of table
     * @param sdkKey
     *            - the form key of the form used in query
     * @return The ITResourceLookupfield name on the form whom sdk_key is given
     * 
     */
    public static String getITResourceFieldOnForm(tcDataProvider dp, long sdkKey)
            throws Exception {
        // Finds the name of the form field that holds the IT resource, looking only at fields of
        // the form's active version. A field with the ITResource property is preferred. If none
        // has it, a sole field of type ITResourceLookupField is used. Every ambiguous or empty
        // case returns "".
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "APIUtils/getITResourceFieldOnForm"));
        String fieldName = "";
        // Get the form properties from SDP table
        PreparedStatementUtil psUtil1 = new PreparedStatementUtil();
        // The first query needs both the ITResource property row and the field type
        // ITResourceLookupField.
        String query1 = "select sdc.sdc_key, sdc.sdc_name " +
                        "from sdk, sdc, sdp " +
                        " where sdk.sdk_key=sdc.sdk_key " +
                        " and sdc.sdc_key=sdp.sdc_key " +
                        " and sdp.sdp_property_name='ITResource' and sdc.sdc_field_type='ITResourceLookupField' " +
                        " and sdk.sdk_active_version=sdc.sdc_version " +
                        " and sdk.sdk_key=?";
        psUtil1.setStatement(dp, query1);
        psUtil1.setLong(1, sdkKey);
        psUtil1.execute();
        tcDataSet ds1 = psUtil1.getDataSet();
        // No property match falls through to the type-only search below.
        if(ds1.getRowCount() == 0){
            logger.warn("No fields having ITResouce property found in form with sdk_key=" + sdkKey);
        } else if(ds1.getRowCount() > 1){
            // Several fields with the property return "" at once, with no fallback to the second
            // query.
            logger.warn("More than one fields having ITResource property found on form with sdk_key=" + sdkKey);
            logger.warn("Configuration for form with sdk_key=" + sdkKey + " seems to be incorrect");
            return fieldName;
        }
        // Exactly one property match is the answer.
        if(ds1.getRowCount() == 1){
            ds1.goToRow(0);
            fieldName = ds1.getString("sdc_name");
            return fieldName;
        }
        // If the ITResouce property is not present in SDP table then check if the field is of ITResourceLookupField type
        PreparedStatementUtil psUtil2 = new PreparedStatementUtil();
        // Fallback search: every field of type ITResourceLookupField on the active version, with
        // or without the property.
        String query2 = "select sdc.sdc_key, sdc.sdc_name " +
                        "from sdk, sdc " +
                        " where sdk.sdk_key=sdc.sdk_key " +
                        " and sdc.sdc_field_type='ITResourceLookupField' " + 
                        " and sdk.sdk_active_version=sdc.sdc_version " +
                        " and sdk.sdk_key=?";
        psUtil2.setStatement(dp, query2);
        psUtil2.setLong(1, sdkKey);
        psUtil2.execute();
        tcDataSet ds2 = psUtil2.getDataSet();
        // Zero or several candidates return "", since the field cannot be chosen uniquely.
        if(ds2.getRowCount() == 0){
            logger.warn("No fields of type ITResourceLookupField found in form with sdk_key=" + sdkKey);
            return fieldName;
        } else if(ds2.getRowCount() > 1){
            logger.warn("More than fields of type ITResourceLookupField found on form with sdk_key=" + sdkKey);
            logger.warn("Cannot figure out the ITResource field uniquely");
            return fieldName;
        }
        if(ds2.getRowCount() == 1){
            ds2.goToRow(0);
            fieldName = ds2.getString("sdc_name");
            return fieldName;
        }
        // Each case above returns before this point, so the closing debug message is never logged.
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "APIUtils/getITResourceFieldOnForm"));
        return fieldName;
    }
    
    /**
     * @param dataProvider
     * @param sdkKey
     * @return true if the form exists
     */
    public static boolean checkIfFormExists(tcDataProvider dataProvider, long sdkKey ) {
        // True when a form with this key exists. Query failures are printed and give false.
        boolean ret = false;
        try{
            
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(dataProvider, "select sdk_key from sdk where sdk_key=?");
            psUtil.setLong(1, sdkKey);
            psUtil.execute();
            tcDataSet ds = psUtil.getDataSet();
            if (ds.getRowCount() > 0) {
                ret = true;
            }
        }catch(tcDataSetException dse){
            ret = false;
            dse.printStackTrace();
        }catch(tcDataAccessException dae){
            ret = false;
            dae.printStackTrace();
        }
        
        return ret;
    }

    /**
     * This method checks if the given form version is valid or not.
     * @param dataProvider
     * @param sdkKey
     * @param version
     * @param checkIfActive
     * @return boolean value, True if the version exists and is (or is not, if checkIfActive is false) the active version, False otherwise
     */
    public static boolean checkFormVersion(tcDataProvider dataProvider, long sdkKey, int version, boolean checkIfActive) {
        // Checks whether the form has a sdl row whose current version equals version, and whether
        // that version is the active one (checkIfActive true) or not (false). For example, with
        // active version 2, asking for version 3 with checkIfActive false returns true if that sdl
        // row exists.
        boolean ret = false;
        try{
            
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            // The form key fills the first placeholder and version the second.
            String query = "select sdk.sdk_key, sdl.sdl_key from sdk, sdl where " +
                    "  sdk.sdk_key=sdl.sdk_key and sdk.sdk_key=? and sdl_current_version = ?";
            // Both branches add exactly one more placeholder, so the third bind below fits either
            // branch.
            if(checkIfActive){
                query += " and sdk_active_version=?";
            } else{
                // A form with no active version also passes the "not active" test.
                query += " and (sdk_active_version is null or sdk_active_version!=?)";
            }
            
            psUtil.setStatement(dataProvider, query);
            psUtil.setLong(1, sdkKey);
            psUtil.setInt(2, version);
            // The same version number fills the active-version placeholder.
            psUtil.setInt(3, version);
            psUtil.execute();
            tcDataSet ds = psUtil.getDataSet();
            if (ds.getRowCount() > 0) {
                ret = true;
            }
        }catch(tcDataSetException dse){
            ret = false;
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/checkFormVersion", dse.getMessage()), dse);
        }catch(tcDataAccessException dae){
            ret = false;
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/checkFormVersion", dae.getMessage()), dae);
        }
        
        return ret;
    }
	

    /**
     * This method checks if the given form version is valid or not.
     * @param dataProvider
     * @param sdkKey
     * @param version
     * @param checkIfActive
     * @param checkIfLatest
     * @return boolean value, True if the version exists and matches the active and latest checks, False otherwise
     */
    public static boolean checkFormVersion(tcDataProvider dataProvider, long sdkKey, int version, boolean checkIfActive, boolean checkIfLatest) {
        // Same check as the four-argument form, plus a condition on whether the version is also
        // the form's latest version.
        boolean ret = false;
        try{
            
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            String query = "select sdk.sdk_key, sdl.sdl_key from sdk, sdl where " +
                    "  sdk.sdk_key=sdl.sdk_key and sdk.sdk_key=? and sdl_current_version = ?";
            if(checkIfActive){
                query += " and (sdk_active_version=?)";
            } else{
                query += " and (sdk_active_version is null or sdk_active_version!=?)";
            }
            // This adds the fourth placeholder in both branches, again bound to version.
            if(checkIfLatest){
                query += " and (sdk_latest_version=?)";
            } else{
               // A null sdk_latest_version makes the "!=" test unknown in SQL, so such a form
               // fails the not-latest check.
               query += " and (sdk_latest_version!=?)";
            }
            
            psUtil.setStatement(dataProvider, query);
            psUtil.setLong(1, sdkKey);
            psUtil.setInt(2, version);
            psUtil.setInt(3, version);
            // The four binds follow the order in which the placeholders were appended: key, then
            // version three times.
            psUtil.setInt(4, version);
            psUtil.execute();
            tcDataSet ds = psUtil.getDataSet();
            if (ds.getRowCount() > 0) {
                ret = true;
            }
        }catch(tcDataSetException dse){
            ret = false;
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/checkFormVersion", dse.getMessage()), dse);
        }catch(tcDataAccessException dae){
            ret = false;
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/checkFormVersion", dae.getMessage()), dae);
        }
        
        return ret;
    }
    
    /**
     * This method gets the parent form key of a child form
     * @param dataProvider
     * @param sdkKey
     * @return the parent form key, or 0 if none is found
     */
    public static long getParentFormKey(tcDataProvider dataProvider, long sdkKey) {
        // Returns the parent form key of a child form, or 0 when there is none or a query fails.
        long parentKey = 0;
        try{
            
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            String query = "select sdh_parent_key from sdh where " +
                           " sdh.sdh_child_key=?";

            psUtil.setStatement(dataProvider, query);
            psUtil.setLong(1, sdkKey);
            
            psUtil.execute();
            tcDataSet ds = psUtil.getDataSet();
            // Only the first sdh row is used.
            if (ds.getRowCount() > 0) {
                ds.goToRow(0);
                parentKey = ds.getLong("sdh_parent_key");
            }
        }catch(tcDataSetException dse){
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getParentFormKey", dse.getMessage()), dse);
        }catch(tcDataAccessException dae){
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getParentFormKey", dae.getMessage()), dae);
        }
        
        return parentKey;
    }
    
    /**
     * This method gets active form versionf for given form key
     * @param dataProvider
     * @param sdkKey
     * @return the active version, or -1 if not found
     */
    public static int getActiveFormVersion(tcDataProvider dataProvider, long sdkKey) {
        // Returns the form's active version, or -1 when the sdk row count is not exactly one or
        // the query fails.
        int sdkVer = -1;
        try{
            
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            String query = "select sdk_active_version from sdk where " +
                    " sdk_key=?";
            psUtil.setStatement(dataProvider, query);
            psUtil.setLong(1, sdkKey);
            psUtil.execute();
            tcDataSet ds = psUtil.getDataSet();
            // The value is read without moving the cursor.
            if (ds.getRowCount() == 1) {
                sdkVer = ds.getInt("sdk_active_version");
            }
        }catch(tcDataSetException dse){
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getActiveFormVersion", dse.getMessage()), dse);
        }catch(tcDataAccessException dae){
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getActiveFormVersion", dae.getMessage()), dae);
        }
        return sdkVer;
    }
    

    /**
     * This method gets latest form version for given form key
     * @param dataProvider
     * @param sdkKey
     * @return the latest version, or -1 if not found
     */
    public static int getLatestFormVersion(tcDataProvider dataProvider, long sdkKey) {
        // Same as getActiveFormVersion but reads sdk_latest_version. It returns -1 when not
        // exactly one row is found or on error.
        int sdkVer = -1;
        try{
            
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            String query = "select sdk_latest_version from sdk where " +
                    " sdk_key=?";
            psUtil.setStatement(dataProvider, query);
            psUtil.setLong(1, sdkKey);
            psUtil.execute();
            tcDataSet ds = psUtil.getDataSet();
            if (ds.getRowCount() == 1) {
                sdkVer = ds.getInt("sdk_latest_version");
            }
        }catch(tcDataSetException dse){
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getLatestFormVersion", dse.getMessage()), dse);
        }catch(tcDataAccessException dae){
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getLatestFormVersion", dae.getMessage()), dae);
        }
        return sdkVer;
    }	

    /**
     * This method checks if the given form is a child form or not
     * @param dataProvider
     * @param sdkKey
     * @return boolean value, True if the form is a child form, False otherwise
     */
    public static boolean checkIfChildForm(tcDataProvider dataProvider, long sdkKey) {
        // A form counts as a child form when it appears as sdh_child_key in any sdh row. Errors
        // give false.
        boolean ret = false;
        try{
            
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            String query = "select * from sdh where " +
                    "  sdh.sdh_child_key=?";

            psUtil.setStatement(dataProvider, query);
            psUtil.setLong(1, sdkKey);
            
            psUtil.execute();
            tcDataSet ds = psUtil.getDataSet();
            if (ds.getRowCount() > 0) {
                ret = true;
            }
        }catch(tcDataSetException dse){
            ret = false;
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/checkIfChildForm", dse.getMessage()), dse);
        }catch(tcDataAccessException dae){
            ret = false;
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/checkIfChildForm", dae.getMessage()), dae);
        }
        
        return ret;
    }
    	

    
    /**
     * This method creates a new application instance of type DOBBased for
     * the given resource object and IT resource.
     * 
     * @param dp DataProvider
     * @param objKey Key of the resource object
     * @param svrKey Key of the IT resource
     * @return the key of the created application instance, or -1 if it could not be created
     * @throws Exception
     */
    private static long createApplicationInstance(tcDataProvider dp, long objKey,
        long svrKey)
        throws Exception {
        // Creates a DOBBased application instance for a resource object and IT resource pair,
        // named from their names; see getAppInstanceName. It returns the new key, or -1 when the
        // service call fails. Failures in the two name lookups are not caught and reach the
        // caller.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "APIUtils/createApplicationInstance"));
        //get application instance service object
        ApplicationInstanceService  appInstanceService =
            Platform.getService(ApplicationInstanceService.class);

        // The object row is expected to exist; its name becomes part of the instance name.
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        String query = "select obj_name from obj where obj_key=?";
        psUtil.setStatement(dp, query);
        psUtil.setLong(1, objKey);
        psUtil.execute();
        tcDataSet ds1 = psUtil.getDataSet();
        ds1.goToRow(0);
        String objName = ds1.getString("obj_name");

        // A new statement is used for the IT resource name lookup.
        psUtil = new PreparedStatementUtil();
        query = "select svr_name from svr where svr_key=?";
        psUtil.setStatement(dp, query);
        psUtil.setLong(1, svrKey);
        psUtil.execute();
        tcDataSet ds2 = psUtil.getDataSet();
        ds2.goToRow(0);
        String svrName = ds2.getString("svr_name");


        // The generated name is used as both the name and the display name.
        String appInstanceName = getAppInstanceName(objName, svrName);
        // The two trailing arguments are passed as empty strings.
        ApplicationInstance appInstance =
            new ApplicationInstance(appInstanceName, appInstanceName,
                appInstanceName + " Description", objKey, svrKey, "", "");
        // The type is set before the instance is added.
        appInstance.setType(ApplicationInstance.TYPE.DOBBased);
        ApplicationInstance createdAI = null;
        long appInstanceKey = -1;
        // Only the service call is guarded, so a failed create maps to -1 for
        // updateAccountWithAppInstanceKey to check.
        try {
            createdAI = appInstanceService.addApplicationInstance(appInstance);
            appInstanceKey = createdAI.getApplicationInstanceKey();

        } catch (Exception ex) {
            // The key is set back to -1 in case the failure happened after addApplicationInstance
            // returned.
            appInstanceKey = -1;
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/createApplicationInstance", ex.getMessage()), ex);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "APIUtils/createApplicationInstance"));
        return appInstanceKey;
    }    
     /**
     * This method checks the given string against the max character allowed
     * for application instance name and accordingly returns a string to be 
     * used as application instance name.
     * 
     * @param objName The resource object name used in generating app name
     * @param svrName The IT resource name used in generating app name
     */
    private static String getAppInstanceName(String objName, String svrName) {
        // Picks the longest readable name that stays under 256 characters, trying each form in
        // turn. First the full prefix with " and IT Resource: ", then a shorter prefix, then the
        // shortest prefix with " and ITRes ", then "svr::obj", then "svr::obj" with all spaces
        // removed. As a last resort, "svr::obj" is cut to 255 characters. For example, object "AD
        // User" (7) and IT resource "AD IT Resource" (14) give 50 + 7 + 18 + 14 = 89 characters.
        // That fits, so the result is "Auto Generated Application Instance for Resource: AD User
        // and IT Resource: AD IT Resource".
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "APIUtils/getAppInstanceName"));
        // Each test uses "<", so every result is at most 255 characters.
        final int APPINSTANCE_LENGTH = 256;
        String pre1 = "Auto Generated Application Instance for Resource: ";
        String pre2 = "Auto Generated AppInstance for Resource: ";
        String pre3 = "Auto Generated AppInstance for RO ";
        
        String mid1 = " and IT Resource: ";
        String mid2 = " and ITRes ";
        
        // The unprefixed fallback names the IT resource first, then the object.
        String appInstanceName = svrName + "::" + objName;
        // All spaces are removed, which shortens only names that contain spaces.
        String appInstanceNameTrunc = appInstanceName.replaceAll(" ", "");
        String ret = "";
        
        // If full name with all words and separator is within size limit, return full name
        if(pre1.length()+objName.length()+mid1.length()+svrName.length() < APPINSTANCE_LENGTH) {
            // The first form keeps both names in full with the longest labels.
            ret = pre1+objName+mid1+svrName;
        } 
        // Otherwise try a shorter prefix
        else if(pre2.length()+objName.length()+mid1.length()+svrName.length() < APPINSTANCE_LENGTH) {
            // The same words with a shorter prefix.
            ret = pre2+objName+mid1+svrName;
        }
        // Otherwise try the shortest prefix and separator
        else if(pre3.length()+objName.length()+mid2.length()+svrName.length() < APPINSTANCE_LENGTH) {
            // Shortest prefix and separator.
            ret = pre3+objName+mid2+svrName;
        } 
        else {
            // if the prefixed names are too long, use svrName and objName with '::' as separator
            if (appInstanceName.length() < APPINSTANCE_LENGTH) {
                // With the labels dropped, only the two names and "::" remain.
                ret = appInstanceName;
            } else {
                // If that is still more than the limit, use it without whitespaces
                if (appInstanceNameTrunc.length() < APPINSTANCE_LENGTH) {
                    // Without spaces the name may fit when the spaced form did not; otherwise it
                    // is cut to 255 characters.
                    ret = appInstanceNameTrunc;
                } else {
                // Otherwise cut svrName::objName to the size limit
                    ret = appInstanceName.substring(0, APPINSTANCE_LENGTH - 1);

                }
            }
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "APIUtils/getAppInstanceName"));
        return ret;
    }    
    
    /**
     * This method retrieves the account object from the parameters of the
     * provisioning orchestration of the account.
     * 
     * @param dp DataProvider
     * @param oiuKey Oiu Key of the account
     */
    public static Account getAccountFromOrchestration(tcDataProvider dp, long oiuKey){
        // Looks at each orchestration recorded for the account key and returns the Account held in
        // the first one whose parameters contain one. It returns null when none does or an error
        // occurs.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "APIUtils/getAccountFromOrchestration"));
        Account objAccount = null;
        try{
            PreparedStatementUtil psUtil2 = new PreparedStatementUtil();
            // Same text as GET_PROCESS_ID_FOR_OIU.
            String query2 = "select id from orchprocess where ENTITYID = ? and (( ENTITYTYPE = 'ApplicationInstance' and " + 
                 "OPERATION = 'PROVISION')OR (ENTITYTYPE = 'Resource' and OPERATION = 'ACCESS_POLICY_BASED_PROVISION'))";
            psUtil2.setStatement(dp, query2);
            // ENTITYID is text, and holds other orchestrations' ids that are no numbers
            psUtil2.setString(1, String.valueOf(oiuKey));
            psUtil2.execute();
            tcDataSet ds2 = psUtil2.getDataSet();
            // Another orchestration may be recorded under the same key (a request's, under the key of
            // its application instance): the account's is the one that carries it.
            for (int i = 0; i < ds2.getTotalRowCount() && objAccount == null; i++) {
                ds2.goToRow(i);
                long processId = ds2.getLong("id");
                logger.info("APIUtils/getAccountFromOrchestration: processId: " + processId);
                // Each row's orchestration is loaded through the engine; a null orchestration is
                // skipped.
                OrchestrationEngine orchEngine = Platform.getService(OrchestrationEngine.class);
                        AbstractGenericOrchestration orchestration = orchEngine.getOrchestration(processId);
                        if (null != orchestration) {
                            HashMap orchParameters = orchestration.getParameters();
                            if(null != orchParameters && orchParameters.containsKey("Account") && orchParameters.get("Account") instanceof Account){
                                objAccount = (Account) orchParameters.get("Account");
                            }
                        }
            }
        }catch(Exception ex){
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getAccountFromOrchestration", ex.getMessage()), ex);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "APIUtils/getAccountFromOrchestration"));
        return objAccount;
    }
    
    /**
     * This method retrieves the Oiu Key of account which has dependency on the account.
     * 
     * @param orcKey ORC Key of the account
     */
    public static long getDependentAppInstanceOIUKey(tcDataProvider dp, String orcKey){
        // Returns the oud oiu_key for the account of the given process instance, or -1 when there
        // is none or any error occurs, including a non-numeric orc key.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "APIUtils/getDependentAppInstanceOIUKey"));
        long oiuKey = -1;
        try{
            PreparedStatementUtil psUtil1 = new PreparedStatementUtil();
            // An account appears only if it has an oud row.
            String query1 = "SELECT OUD.OIU_KEY FROM OUD OUD, OIU OIU WHERE OUD.OIU_KEY = OIU.OIU_KEY AND OIU.ORC_KEY= ?";
            psUtil1.setStatement(dp, query1);
            // Long.parseLong on a non-numeric key throws. The catch below turns that into -1.
            psUtil1.setLong(1, Long.parseLong(orcKey));
            psUtil1.execute();
            tcDataSet ds1 = psUtil1.getDataSet();

            // Only the first row is used.
            if (ds1.getRowCount() > 0) {
                ds1.goToRow(0);
                oiuKey = ds1.getLong("OIU_KEY");
            }
            logger.info("APIUtils/getDependentAppInstanceOIUKey: oiuKey: " + oiuKey);
        }catch(Exception ex){
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getDependentAppInstanceOIUKey", ex.getMessage()), ex);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "APIUtils/getDependentAppInstanceOIUKey"));
        return oiuKey;
    }

    /**
     * This method returns the task fulfullment failure reason 
     * 
     * @param dp DataProvider
     * @param schKey Key of the failed task
     * @param requestKey Request Key of the failed request
     */
    public static String getTaskFailureReason(tcDataProvider dp, String schKey, String requestKey) {
        // Builds a readable failure reason from the response code and description recorded on a
        // task that is in status 'R', for one task and one request. The text is "Request
        // fulfillment failed as fulfillment task failed with response code <code> and description:
        // <desc>". With no row, a fixed "No failure reason found" text naming the request is
        // returned. On an exception the result is "".
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "APIUtils/getTaskFailureReason"));
        
                PreparedStatementUtil psUtil = new PreparedStatementUtil();
                // The task's sch status and the response's sta status must both be 'R'. The
                // response is also tied to the task's milestone and to the response recorded on
                // osi.
                String query1 = "select rsc.rsc_data, rsc.rsc_desc from osi osi,sch sch, rsc rsc, sta sta where osi.sch_key = sch.sch_key "+
                " and osi.mil_key = rsc.mil_key and sta.sta_status ='R' and sch.sch_status = sta.sta_status and rsc.sta_key = sta.sta_key "+
                " and osi.rsc_key=rsc.rsc_key and osi.sch_key = ? and osi.request_key = ?";
                String taskfailureReason = "";
                try{
                    psUtil.setStatement(dp, query1);
                    psUtil.setString(1, schKey);
                    psUtil.setString(2, requestKey);
                    psUtil.execute();
                    tcDataSet ds1 = psUtil.getDataSet();
                    
                    // No matching response is logged as an error and turned into a fallback text.
                    if(ds1.getRowCount() == 0){
                        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getTaskFailureReason: No response code and response data found for task instance key " + schKey + " and request key "+ requestKey));
                        taskfailureReason = "No failure reason found for fulfillment task for request " + requestKey;
                    }
                    
                    // Only the first matching response is reported.
                    if(ds1.getRowCount() > 0){
                        ds1.goToRow(0);
                            String rscData = ds1.getString("rsc_data");
                            String rscDesc= ds1.getString("rsc_desc");
                            taskfailureReason =  "Request fulfillment failed as fulfillment task failed with response code "+rscData 
                            +" and description: "+rscDesc;
                    }
                    
                }catch(Exception ex){
                    // On an exception, the "" set before the query is returned.
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getTaskFailureReason", ex.getMessage()), ex);
                }
                logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "APIUtils/getTaskFailureReason"));

            return taskfailureReason;
        }


    /**
     * Returns the map of task keys to the object status they lead to, for the
     * resource object of the given process instance.
     * 
     * @param dataProvider
     * @param orcKey
     * @return
     */
    public static Map getTaskMapFromProcessInstance(tcDataProvider dataProvider, String orcKey) {

        // Returns a map from task key to the object status that the task's completion leads to,
        // for the resource object of a process instance. It returns null when the object cannot be
        // found or has no such tasks. Only completions (sta 'C') into Enabled, Provisioned,
        // Revoked or Disabled count, and tasks named "Reconciliation..." are left out.
        Map milMap = null;
        String milKey = "";
        String ostStatus = "";
        String query=null;
        
        // "" means the process instance has no resolvable resource object.
        String objKey = getObjectFromProcessInstance(dataProvider, orcKey);
        // No object gives the still-null map.
        if (objKey.equals("")) {
            return milMap;
        }

        // check if the mil list exists in cache, if not add it
        String cacheKey = "MIL_TO_OST_KEY_MAP" + objKey;
        // The map is kept per resource object key, so all process instances of one object share
        // it.
        milMap = (HashMap) CacheUtil.getCachedObject(cacheKey, "ProcessDefinition");
        if (milMap != null) {
            return milMap;
        }

        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        // Walks from the object through its process definitions to the tasks, and through mst to
        // the statuses those tasks set on completion.
        query = "select mil.mil_key, ost.ost_key, ost.ost_status " +
                    "from obj obj, tos tos, pkg pkg, mil mil, ost ost, mst mst, sta sta " +
                    "where obj.obj_key   = pkg.obj_key " +
                    "and pkg.pkg_key     = tos.pkg_key " +
                    "and mil.tos_key     = tos.tos_key " +
                    "and obj.obj_key     = ost.obj_key " +
                    "and mst.mil_key     = mil.mil_key " +
                    "and mst.sta_key     = sta.sta_key " +
                    "and mst.ost_key     = ost.ost_key " +
                    "and sta.sta_status  = 'C' " +
                    "and ost.ost_status in ('Enabled', 'Provisioned','Revoked','Disabled') " +
                    "and mil.mil_name not like 'Reconciliation%' " +
                    "and obj.obj_key    = ?";
        
        try {
            psUtil.setStatement(dataProvider,query);
            psUtil.setString(1, objKey);
            psUtil.execute();
            
            tcDataSet ds1 = psUtil.getDataSet();
            int rowCount = ds1.getRowCount();
            // The map is created only when there are rows, so an object with no qualifying tasks
            // gives null.
            if (rowCount > 0) {
                milMap = new HashMap();
            }
            // A task key that appears on several rows keeps the status of its last row.
            for (int i=0;i<rowCount;i++) {
                ds1.goToRow(i);
                milKey = ds1.getString("mil_key");
                ostStatus = ds1.getString("ost_status");
                milMap.put(milKey, ostStatus);
            }
            CacheUtil.putObjectIntoCache( cacheKey , milMap,"API");

        } catch (Exception ex) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getObjectFromProcessInstance", ex.getMessage()), ex);
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "APIUtils/getObjectFromProcessInstance"));
        return milMap;
    }

    /**
     * Returns the resource object key of the given process instance.
     * 
     * @param dataProvider
     * @param orcKey
     * @return
     */
    private static String getObjectFromProcessInstance(tcDataProvider dataProvider, String orcKey) {

        // Returns the obj_key of a process instance's account as text, or "" when there is none or
        // the query fails.
        String objKey = "";
        
        // Goes from the account through obi to obj. Only the first row is used.
        String query = "select obj.obj_key from oiu oiu," +
            		   "obi obi, obj obj " +
            		   "where oiu.obi_key   = obi.obi_key " +
            		   "and obi.obj_key   = obj.obj_key " +
            		   "and oiu.orc_key   = ?";
        
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        
        try {
            psUtil.setStatement(dataProvider, query);
            psUtil.setString(1, orcKey);
            psUtil.execute();
            
            tcDataSet ds1 = psUtil.getDataSet();
            
            // Zero rows leave the "" default.
            if(ds1.getRowCount() > 0){
                ds1.goToRow(0);
                objKey = ds1.getString("obj_key");
            }

            
            } catch (Exception ex) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getObjectFromProcessInstance", ex.getMessage()), ex);
            }
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "APIUtils/getObjectFromProcessInstance"));
            return objKey;    
        }

	/**
	 * @param reqKey
	 * @return
	 */
    public static Request getRequestVOFromRequestKey(String reqKey) {
        // Fetches a request by its numeric key through RequestService. It returns null unless
        // exactly one request is found. A non-numeric key and a service error are both logged and
        // give null.
        Request request = null;
        RequestService requestService  = Platform.getService(RequestService.class);
        try {
            // A non-numeric key throws NumberFormatException, which the second catch handles.
            long requestKey = Long.valueOf(reqKey);
            RequestSearchCriteria searchCriteria = new RequestSearchCriteria();
            // There is only one expression, so the OR conjunction does not change the match.
            searchCriteria.setConjunctionOp(RequestSearchCriteria.Operator.OR);
            searchCriteria.addExpression("reqKey", Long.valueOf(requestKey), RequestSearchCriteria.Operator.EQUAL);
            List<Request> requestSearchResults = requestService.search(searchCriteria, null, null);
            // Zero results, or more than one, are logged as errors.
            if(requestSearchResults.size() == 1) {
                request = requestSearchResults.get(0);
            } else {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getRequestVOFromRequestKey", "Details for the request with id " + reqKey + " could not be fetched"));
            }
        } catch (RequestServiceException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getRequestIDFromKey", "Request details from request key " + reqKey + " could not be fetched"));
        } catch (NumberFormatException nfe) {
            // This message names getRequestIDFromKey, not this method.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getRequestIDFromKey", "Request details from request key " + reqKey + " could not be fetched"));
        }
        return request;
    }

    /**
     * Fetches the ost_key of the account of the given process instance
     * @param dataProvider Dataprovider to perform the querying
     * @param orcKey Process instance key
     * @return The ost_key of the account, or an empty string if not found
     */
    public static String getOstStatusForProcessInstance(tcDataProvider dataProvider, String orcKey){
        // Returns the account's ost_key, not the status text, as a string. It returns "" when the
        // process instance has no account or the query fails.
        String ostKey = "";
        String query = "select ost_key from oiu oiu " + " where oiu.orc_key =?";

        PreparedStatementUtil psUtil = new PreparedStatementUtil();

        try {
            psUtil.setStatement(dataProvider, query);
            psUtil.setString(1, orcKey);
            psUtil.execute();
            tcDataSet ds1 = psUtil.getDataSet();
           
            if (ds1.getRowCount() > 0) {
                ds1.goToRow(0);
                // Only the first account row is used.
                ostKey = ds1.getString("ost_key");
            }

        } catch (Exception ex) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getOstStatusForProcessInstance", ex.getMessage()), ex);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "APIUtils/getOstStatusForProcessInstance"));
        return ostKey;  
       }

    /**
     * Returns the custom user attributes from the configuration service. Lookup failures are
     * rethrown as tcAPIException.
     */
    public static Map getUserEntityUDFs() throws tcAPIException{
        try {
            ConfigManagerInternal configMgr = Platform.getService(ConfigManagerInternal.class);
            // Passes the USER entity, the CUSTOM property set and true to getAttributes.
            return configMgr.getAttributes(Constants.Entity.USER, Constants.Properties.CUSTOM, Boolean.valueOf(true));
        } catch (NoSuchEntityException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcObjectOperationsBean/getAssociatedUsers"));
			throw new tcAPIException(e.getMessage(), e);
		} catch (ConfigManagerException e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcObjectOperationsBean/getAssociatedUsers", "An error occured while getting user attributes using ConfigManagerInternal/getAttributes"));
			throw new tcAPIException(e.getMessage(), e);
		}
    }
    
    /**
     * This method checks whether the task being fetched is triggered by 
     * entitlement operation or not, i.e. whether its trigger type matches
     * the INSERT, UPDATE or DELETE type of the request model.
     * 
     * @param dataProvider Dataprovider to perform the querying
     * @param milKey
     * @param requestModel
     * @return True if task is triggered by entitlement operation, false otherwise
     */
    public static boolean isChildTriggerTask(tcDataProvider dataProvider,
            String milKey, String requestModel) {

        // Tells whether a task's trigger type matches the one that TASKTRIGGER_MAP gives for the
        // request model. For example, "Modify Entitlement" needs a task whose upper-cased
        // mil_trigger_type is UPDATE. Errors give false.
        String triggerType = "";
        boolean isChildTriggerTask = false;
        
        // An unknown model keeps "", which is then bound as the trigger type.
        if(TASKTRIGGER_MAP.containsKey(requestModel)){
            triggerType = TASKTRIGGER_MAP.get(requestModel);
        }
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        tcDataSet qds = new tcDataSet();

        try {

            // Query to check the task against the trigger type
            String query = "select mil_name " + "  from mil"
                    + "  where mil_key= ? and upper(mil_trigger_type) = ?";

            // The task key and the expected trigger type are both bound values.
            psUtil.setStatement(dataProvider, query);
            psUtil.setString(1, milKey);
            psUtil.setString(2, triggerType);
            psUtil.execute();

            qds = psUtil.getDataSet();
            // Any returned row means the task has the expected trigger type.
            if(!qds.isEmpty()){
                isChildTriggerTask =  true;
            }

        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcScheduleItem/isChildTriggerTask", e.getMessage()), e);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcScheduleItem/isChildTriggerTask"));
        }

        return isChildTriggerTask;
    }
    
    /**
     * This method checks whether the task being fetched is parent trigger task or not. 
     * Parent trigger task is the kind of task which gets triggerred when account/resource
     * provision, disable, enable and revoke, i.e. whose completion leads to the
     * object status expected for the request model.
     * 
     * @param dataProvider Dataprovider to perform the querying
     * @param milKey
     * @param orcKey
     * @param requestModel
     * @return
     */
    public static boolean isParentTriggerTask(tcDataProvider dataProvider, String milKey, String orcKey, String requestModel) {

        // Tells whether a task's completion leads to the object status that the request model
        // expects. For example, "Disable Account" expects Disabled, so a task mapped to Disabled
        // in getTaskMapFromProcessInstance returns true.
        String expectedObjectStatus = "";

        // The map is built, or taken from the cache, before the model is examined.
        Map milMap = getTaskMapFromProcessInstance(dataProvider, orcKey);

        boolean isParentTriggerTask = false;

        
        // get the expected object status based on request model
        if( ( "Provision ApplicationInstance".equalsIgnoreCase(requestModel) ) ||
                ( "Access Policy Based Application Instance Provisioning".equalsIgnoreCase(requestModel) ) ||
                ( "Provision Resource".equalsIgnoreCase(requestModel) ) ||
                ( "Self-Request Resource".equalsIgnoreCase(requestModel) )) {
            // The four provisioning models all expect Provisioned.
            expectedObjectStatus = "Provisioned"; 
        }else if( ( "Enable Account".equalsIgnoreCase(requestModel) ||
                ( "Enable Provisioned Resource".equalsIgnoreCase(requestModel) ) )){
            expectedObjectStatus = "Enabled";
        }else if( ( "Disable Account".equalsIgnoreCase(requestModel) ) ||
                ( "Disable Provisioned Resource".equalsIgnoreCase(requestModel) ) ){
            expectedObjectStatus = "Disabled";
        }else if( ( "Revoke Account".equalsIgnoreCase(requestModel) ) ||
                ( "De-Provision Resource".equalsIgnoreCase(requestModel)) ){
            expectedObjectStatus = "Revoked";
        }
        
        // A null map, or a task that is not in it, gives false.
        if( !(milMap == null || !milMap.containsKey(milKey)) ){            
            
            if(milMap.get(milKey) != null){
                String ostStatus = (String) milMap.get(milKey);
                // The map holds only the four non-empty statuses, so a model outside the lists
                // above, which expects "", never matches.
                if(expectedObjectStatus.equalsIgnoreCase(ostStatus)){
                    isParentTriggerTask = true;
                }
            }                    
        }
        return isParentTriggerTask;
    }


    /**
     * This method calls back orchestration engine for request model specific provisioning handler.
     * Its called after request failure so that orchestration engine 
     * marks those POSTPROCESS steps as complete which were waiting for task completion.
     * 
     *  
     * @param dataProvider Dataprovider to perform the querying
     * @param request Request VO
     * @param eventHandlerName
     * @param schStatus
     */
    public static void invokeCallbackProvisioningHandler(tcDataProvider dataProvider,
            Request request, String eventHandlerName, String schStatus) {

        // Releases the pending POSTPROCESS step named eventHandlerName in the request's
        // orchestration. The step is vetoed when the task status is "X". When no such step is
        // pending, nothing is sent.
        long eventId = -1;
        String requestID = request.getRequestID();
        long processId = request.getOrchID();
        
        OrchestrationEngine orchEngine = Platform.getService(OrchestrationEngine.class);
        // getStatus returns every step of the orchestration, and each one is tested below.
        List<OrchestrationStep> orchStepsList = orchEngine.getStatus(processId);

        for (OrchestrationStep orchStep : orchStepsList) {
            // A step matches on stage POSTPROCESS, status PENDING and the given event name, all
            // compared ignoring case.
            if ("POSTPROCESS".equalsIgnoreCase(orchStep.getStage().getName())
                    && ("PENDING")
                            .equalsIgnoreCase(orchStep.getStatus().name())
                    && (eventHandlerName).equalsIgnoreCase(orchStep
                            .getEventName())) {
                // The loop does not stop at a match, so when several steps match, the last one is
                // released.
                eventId = orchStep.getEventId();
            }
        }

        logger.debug("Calling back orchestration engine for request id: "
                + requestID + " and event id: " + eventId);
        // -1 means no matching pending step was found.
        if (eventId != -1) {
            EventResult eventResult = new EventResult();
            // A rejected task ("X") vetoes the step; any other status releases it without a veto.
            if((("X")).equalsIgnoreCase(schStatus)){
                eventResult.setVeto(true);
            }
            orchEngine.setEventResult(processId, eventId, eventResult);
        }
        return;
    }
    
    
    /**
     * Updates the request status to given new request status and 
     * sets request failure reason to the one passed by tasks during their failures  
     * @param request Request VO which needs to be updated with request status and failure reason
     * @param newRequestStatus The new request status which will be set on the request 
     * @param requestFailureReason The failure reason to be updated to request
     */
    public static void updateRequestStatusAndFailureReason(Request request, String newRequestStatus, String requestFailureReason){
        // Updates a request's stored status and error text through RequestInternalService. Service
        // errors are logged, not rethrown.
        RequestInternalService requestInternalService  = Platform.getService(RequestInternalService.class);
        String requestId = request.getRequestID();
        String currentRequestStatus = request.getRequestStatus();
        
        try {
            // A null or blank new status leaves the status alone.
            if(newRequestStatus != null && !newRequestStatus.trim().equals("")) {
                // The comparison uses the status held in the given Request object, ignoring case,
                // so an update is skipped when the two match.
                if(!newRequestStatus.equalsIgnoreCase(currentRequestStatus)){
                    requestInternalService.updateRequestStatus(requestId, newRequestStatus);
                }
            } 
            // The failure reason is written only when it is non-empty; it does not depend on
            // whether the status changed.
            if(requestFailureReason != null && !requestFailureReason.equals("")){
                requestInternalService.updateRequestWithError(requestId, requestFailureReason);
            }
        } catch (RequestServiceException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/updateRequestStausAndFailureReason", e.getMessage()), e);
        }
        return;
    }
    
    /**
     * This method closes the given request. This call is typically to close the 
     * request in case of request approval rejection. Once request was
     * rejected then request could remain in PENDING_CLOSE or PENDING_CLOSE_FAIL 
     * states and must be moved to CLOSED state.
     * @param request
     */
    public static void closeRequest(Request request){
        // Closes the request through RequestInternalService and logs any service error instead of
        // throwing.
        RequestInternalService requestInternalService  = Platform.getService(RequestInternalService.class);
        String reqId = request.getRequestID();
        
        try {
            // Only the request id is passed; the rest of the Request object is not used.
            requestInternalService.closeRequest(reqId);
        
        } catch (RequestServiceException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/closeRequest", e.getMessage()), e);
        }
        return;
    }

    /**
     * Finds if form represented by sdkKey passed in the parameter defines an 
     * entitlement  field -  Only one entitlement field is supported
     *
     * 
     * @param child SDK Key to be checked for Entitlement field definition 
     * @return boolean true if given sdk defines entitlment field, false otherwise
     */
    public static boolean hasEntitlementField(tcDataProvider dataProvider, String childSdkKey){
        
        // True when any field of the form's active version has the Entitlement property set to
        // TRUE, ignoring case. Several such fields still give true. Errors give false.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "APIUtils/hasEntitlementField"));
        boolean hasEntitlementField = false;
        
        try {
            // The form key is bound as a string, and only fields of the active version are
            // examined.
            String checkEntQuery = "select sdc.sdc_key " +
            " from sdk,sdc,sdp where sdk.sdk_key = ?" + 
            " and sdk.sdk_key = sdc.sdk_key" +
            " and sdk.sdk_active_version=sdc.sdc_version"+
            " and sdc.sdc_key=sdp.sdc_key" + 
            " and sdp.sdp_property_name='Entitlement'" + 
            " and UPPER(sdp.sdp_property_value) = 'TRUE'";
            
            PreparedStatementUtil statement = new PreparedStatementUtil();
            statement.setStatement(dataProvider, checkEntQuery);
            statement.setString(1, childSdkKey);
            statement.execute();
            tcDataSet checkIfEntDS = statement.getDataSet();
            
            // Any qualifying field is enough.
            if(checkIfEntDS.getRowCount() > 0 ){
                hasEntitlementField = true;
            }
        } catch (tcDataSetException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/hasEntitlementField", "Error occured while checking if entitlement field is defined for form with child key " + childSdkKey));
            hasEntitlementField = false;
        } catch (tcDataAccessException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/hasEntitlementField", "Error occured while checking if entitlement field is defined for form with child key " + childSdkKey));
            hasEntitlementField = false;
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "APIUtils/hasEntitlementField"));
        
        return hasEntitlementField;
        
    }
    
    /**
     * <b>Description</b><br>
     * This method retrieves the user login from user key
     * <br>
     * <b>Parameters</b><br>
     * @param userKey User Key
     * @return String userLogin
     */
    public static String getUserLoginFromKey(String userKey) {
        // Returns the login for a user key from the user manager, asking only for the login and
        // key attributes. It returns "" for a null or empty key, a user without a login, or any
        // error.
        UserManagerInternal userManagerInternal = Platform.getService(UserManagerInternal.class);
        
        String userID = "";
        Set<String> set  = new HashSet();
        set.add(UserManagerConstants.AttributeName.USER_LOGIN.getId());
        set.add(UserManagerConstants.AttributeName.USER_KEY.getId());
        Identity user;
        
        // Returns early for a null or "" key, without calling the user manager.
        if(!(null!= userKey && !"".equals(userKey))){
            return userID;
        }
        try {
            // The key is passed with false as the third argument; getUserDetails passes a login
            // with true.
            user = userManagerInternal.getDetails(userKey, set, false);
            if(user!=null && user.getAttribute(UserManagerConstants.AttributeName.USER_LOGIN.getId())!=null){
                userID= user.getAttribute(UserManagerConstants.AttributeName.USER_LOGIN.getId()).toString(); 
            }
        } catch(Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getUsrLoginFromKey",e.getMessage()));
        }
        return userID;
    }

    /**
     * Copies the request-tracking parameters from the stored orchestration into the given one. It
     * does nothing when processId is not positive.
     */
    public static void updateOrchestrationParamForRequestStatus(long processId,
            Orchestration orchestration) {
        // processId must be positive; 0 or a negative id skips the whole copy.
        if ( processId > 0 ) {
            OrchestrationEngine orchEngine = Platform.getService(OrchestrationEngine.class);
            AbstractGenericOrchestration orchestrationFromDB = orchEngine.getOrchestration(processId);
            Object objIsTaskStatusComplete = null;
            String taskStatus = "";
            String requestStatusToSet = "";
            String taskFailureReason ="";
            HashMap<String, String> updateScheduleItemsKeyToStatusMap = null;
            // taskStatus is copied whenever the key exists. A value that is not a String is copied
            // as "".
            if (orchestrationFromDB.getParameters().containsKey("taskStatus")) {
                objIsTaskStatusComplete = orchestrationFromDB
                        .getParameters().get("taskStatus");
                // A null or non-String stored value leaves taskStatus as "".
                if (objIsTaskStatusComplete != null && objIsTaskStatusComplete instanceof String) {
                    taskStatus = (String) orchestrationFromDB
                            .getParameters().get("taskStatus");
                }
                // Adding the parameter even when it is blank keeps the key present in the target
                // orchestration.
                orchestration.addParameter("taskStatus",
                        taskStatus);
            }
            // RequestStatus and FailureReason are copied only when their stored values are not
            // null.
            if(orchestrationFromDB.getParameters().containsKey("RequestStatus") && orchestrationFromDB
                    .getParameters().get("RequestStatus") !=null){
                requestStatusToSet = (String) orchestrationFromDB
                    .getParameters().get("RequestStatus");
                orchestration.addParameter("RequestStatus",requestStatusToSet);
            }
            if(orchestrationFromDB.getParameters().containsKey("FailureReason") && orchestrationFromDB
                    .getParameters().get("FailureReason") !=null){
                taskFailureReason = (String) orchestrationFromDB
                    .getParameters().get("FailureReason");
                orchestration.addParameter("FailureReason",taskFailureReason);
            }
            
            // The task key to status map is copied as the same object, not as a copy.
            if(orchestrationFromDB.getParameters().containsKey("updateScheduleItemsKeyToStatusMap") && orchestrationFromDB
                    .getParameters().get("updateScheduleItemsKeyToStatusMap") !=null){
                updateScheduleItemsKeyToStatusMap = (HashMap<String, String>) orchestrationFromDB
                    .getParameters().get("updateScheduleItemsKeyToStatusMap");
                orchestration.addParameter("updateScheduleItemsKeyToStatusMap",updateScheduleItemsKeyToStatusMap);
            }
        }
    }

    /**
     * Gets the current request key from the context. It looks first in the "requestData" map, then
     * at the REQUEST_KEY value, and returns "" when neither gives a key.
     */
    public static String getRequestKeyFromContext() {
        String requestKey = "";
        HashMap<String, ContextAware> requestContext = (HashMap<String, ContextAware>)ContextManager.getValue("requestData");
        
        // The map entry is used only when it exists and is not null; its object value is converted
        // to text.
        if(requestContext != null && requestContext.containsKey("requestKey") && requestContext.get("requestKey") != null ){
            requestKey = requestContext.get("requestKey").getObjectValue().toString();
        }
        
        // The fallback runs only when the first source gave nothing.
        if (requestKey == null || "".equalsIgnoreCase(requestKey)) {
        
            Object o = ContextManager.getValue("REQUEST_KEY");
            if (o != null) {
                // REQUEST_KEY is read as a Long, and only positive values are used.
                Long requestKeyLong = (Long) o;
                if(requestKeyLong > 0){
                    requestKey = requestKeyLong.toString();
                }
            
            }
        }
        
        return requestKey;
    }
    
    /**
     * This method gets the orchestration object from request
     * @param request
     * @return
     */
    public static AbstractGenericOrchestration getOrchestrationFromRequest(Request request){
        // Loads the orchestration whose id the request records; the engine may return null.
        long processID = request.getOrchID();
        OrchestrationEngine orchEngine = Platform.getService(OrchestrationEngine.class);
        return orchEngine.getOrchestration(processID);
    }

    /**
     * This method gets the updatescheduleitemsKeyToStatus Map from orchestration
     * @param request
     * @return the map, or null if the request is not a Modify Account request or has no such map
     */
    public static HashMap<String,String> getSchKeyToStatusMapFromOrch(Request request){
        // Returns the stored map of update tasks to statuses for a "Modify Account" request. Any
        // other model, a missing key or a null value gives null.
        AbstractGenericOrchestration orchestration = getOrchestrationFromRequest(request);
        boolean isUpdateTask=false;
        HashMap<String, String> updateScheduleItemsKeyToStatusMap = null;
        // The model check comes first, so other models never read the orchestration parameters.
        if("Modify Account".equalsIgnoreCase(request.getRequestModelName()) && orchestration.getParameters().containsKey("updateScheduleItemsKeyToStatusMap") 
                && orchestration.getParameters().get("updateScheduleItemsKeyToStatusMap") !=null){
            updateScheduleItemsKeyToStatusMap= (HashMap<String, String>) orchestration
            .getParameters().get("updateScheduleItemsKeyToStatusMap");
        }
        return updateScheduleItemsKeyToStatusMap;
    }

   
    /**
     * Updates a request from the statuses of its update tasks, using trigger type 1 and no single
     * task.
     */
    public static void updateOrchParametersBasedOnUpdateTaskStatus(
            tcDataProvider dataProvider,
            HashMap<String, String> updateScheduleItemsKeyToStatusMap,
            String requestKey) {
            // A null or blank key returns without a lookup.
            if(requestKey != null && !requestKey.trim().equals("")){
                Request request = getRequestVOFromRequestKey(requestKey);
                // Trigger type 1 selects the branch that reads the map of update task statuses.
                long tasktriggerType = 1;
                // Nothing is done for an unknown request, or for one already in "Request
                // Completed".
                if(request != null && !"Request Completed".equalsIgnoreCase(request.getRequestStatus()))
                    APIUtils.setOrchParametersBasedOnProcessTask(dataProvider,tasktriggerType,requestKey,request, updateScheduleItemsKeyToStatusMap, null);
            }
        }

    
    
    /**
     * This method updates the request status and failure reason and the
     * orchestration parameters of the request based on the status of the
     * process task (trigger type 0) or of the update tasks (trigger type 1).
     * 
     *  
     * @param dataProvider Dataprovider to perform the querying
     * @param taskTriggerType
     * @param requestKey
     * @param request Request VO
     * @param schKeyToStatusMapForUpdateTasks
     * @param schItem
     */
    public static void setOrchParametersBasedOnProcessTask(tcDataProvider dataProvider,
            long taskTriggerType, String requestKey, Request request,HashMap<String, String> schKeyToStatusMapForUpdateTasks ,tcScheduleItem schItem) {
        // Moves a request forward from task outcomes. Trigger type 0 looks at the single task in
        // schItem. Trigger type 1 looks at the merged map of update task statuses, in the order R,
        // then X, then C, UC or MC, then S. A failure (R) sets one of the two "Fulfillment Failed"
        // statuses and the reason. A rejection (X) closes the request and sets "Request Approved
        // Fulfillment Rejected". Completion only marks the task found. When something is found and
        // the orchestration exists, the parameters are saved, and the CheckProvisioningStatus step
        // is released unless the status is R or S.
        boolean foundTask=false;
        String requestStatusToSet = "";
        String taskFailureReason = "";
        long processID = request.getOrchID();
        OrchestrationEngine orchEngine = Platform.getService(OrchestrationEngine.class);
        AbstractGenericOrchestration orchestration = APIUtils.getOrchestrationFromRequest(request);
        
        String schStatus="";
        // -1 is kept when there is no schItem, so trigger type 1 without a task always sets
        // "Request Approved Fulfillment Failed".
        long ioRetryCount = -1;
        String schKey = "";
        // Statuses already stored in the orchestration are merged with the new ones first, so
        // tasks reported in earlier calls still count.
        schKeyToStatusMapForUpdateTasks = getMergedschKeyToStatusMapForUpdateTasks(schKeyToStatusMapForUpdateTasks,processID);
        // Each field is read only when it is not null, so missing values keep their "" or -1
        // defaults.
        if(schItem!=null){
            if(!schItem.isNull("sch_status")){
                 schStatus = schItem.getString("sch_status");
            }
            if(!schItem.isNull("sch_key")){
                schKey = schItem.getString("sch_key");
            }
            // The retry counter comes from the task's osi row.
            if(!schItem.ioOSI.isNull("osi_retry_counter")){
                ioRetryCount = schItem.ioOSI.getLong("osi_retry_counter");
            }
            
        }
            //handle parent trigger type tasks using only schStatus
            if(taskTriggerType == 0){
                // Status codes are compared ignoring case.
                if(("R").equalsIgnoreCase(schStatus)){
                    foundTask = true;
                    taskFailureReason = APIUtils.getTaskFailureReason(dataProvider, schKey,requestKey);
                    // A retry counter of 0 selects the "After Max Retry" wording; any other value,
                    // including -1, selects plain "Fulfillment Failed".
                    if(ioRetryCount == 0){
                        requestStatusToSet = "Request Approved Fulfillment Failed After Max Retry";
                    }else{
                        requestStatusToSet = "Request Approved Fulfillment Failed";
                    }
                        APIUtils.updateRequestStatusAndFailureReason(request, requestStatusToSet, taskFailureReason);
                }else if(("X").equalsIgnoreCase(schStatus)){
                    // A rejection leaves taskFailureReason "", so only the status is written.
                    foundTask = true;
                    requestStatusToSet = "Request Approved Fulfillment Rejected";
                    // The request is closed before its status is updated.
                    APIUtils.closeRequest(request);
                    APIUtils.updateRequestStatusAndFailureReason(request, requestStatusToSet, taskFailureReason);
                }else if(("C").equalsIgnoreCase(schStatus) || ("UC").equalsIgnoreCase(schStatus) || ("MC").equalsIgnoreCase(schStatus)){
                    logger.debug(LoggerMessages.getMessage("DataDebugMethod", "APIUtils/setOrchParametersBasedOnProcessTask:", "schStatus", schStatus));
                    // Completion variants C, UC and MC set no request status. The later
                    // orchestration update and callback still run.
                    foundTask = true;
                }    
            }else if(taskTriggerType == 1){
                // One failed update task is enough to fail the request, whatever the other tasks
                // report.
                if(schKeyToStatusMapForUpdateTasks.containsValue("R")){
                    foundTask = true;
                    schStatus = "R";
                    // Every key in the merged map is visited, not only the failed ones.
                    Set ScheduleTaskKeySet=schKeyToStatusMapForUpdateTasks.keySet();
                    StringBuffer sbTaskFailureReason = new StringBuffer();
                    //Run over the loop and find all the tasks that failed
                    for (Iterator i = ScheduleTaskKeySet.iterator(); i.hasNext();) {
                        String key = (String) i.next();
                        String value = schKeyToStatusMapForUpdateTasks.get(key);
                        // Each task's reason text is joined to the others with a newline.
                        taskFailureReason = APIUtils.getTaskFailureReason(dataProvider, key,requestKey);
                        sbTaskFailureReason = sbTaskFailureReason.append(taskFailureReason+"\n");
                    }
                    
                    // The retry counter comes from schItem, which is -1 when no task was passed.
                    if(ioRetryCount == 0){
                        requestStatusToSet = "Request Approved Fulfillment Failed After Max Retry";
                    }else{
                        requestStatusToSet = "Request Approved Fulfillment Failed";
                    }
                    APIUtils.updateRequestStatusAndFailureReason(request, requestStatusToSet, sbTaskFailureReason.toString());
                }else if(schKeyToStatusMapForUpdateTasks.containsValue("X")){
                    // A rejection outranks completion and S, but not a failure.
                    schStatus = "X";
                    foundTask = true;
                    requestStatusToSet = "Request Approved Fulfillment Rejected";
                    APIUtils.closeRequest(request);
                    APIUtils.updateRequestStatusAndFailureReason(request, requestStatusToSet, taskFailureReason);
                }else if(schKeyToStatusMapForUpdateTasks.containsValue("C") || schKeyToStatusMapForUpdateTasks.containsValue("UC") ||
                    schKeyToStatusMapForUpdateTasks.containsValue("MC"))
                {
                    // Any completion variant is recorded as plain "C", so the callback below sends
                    // no veto.
                    schStatus = "C";
                    foundTask = true;
                }else if(schKeyToStatusMapForUpdateTasks.containsValue("S")){
                    // S is recorded but, like R, skips the provisioning callback below.
                    schStatus = "S";
                    foundTask = true;
                }
            }
           

        //update the orchestration with request status and failure reason
        if(foundTask && orchestration != null ){
            // RequestStatus is "" for completions, since no request status was chosen for them.
            orchestration.addParameter("RequestStatus", requestStatusToSet);
            orchestration.addParameter("FailureReason",taskFailureReason);
            orchestration.addParameter("taskStatus",schStatus);
            orchestration.addParameter("updateScheduleItemsKeyToStatusMap",schKeyToStatusMapForUpdateTasks);
            // The parameters are saved to the engine before the callback runs, so the released
            // step sees the new values.
            orchEngine.updateOrchestration(request.getOrchID(), orchestration);
        
            // Only the step with this event name is looked for.
            String eventHandlerName = "CheckProvisioningStatus";
            //call back the provisioning handler unless the task status is R or S
            if (!("R".equalsIgnoreCase(schStatus)
                    || ("S").equalsIgnoreCase(schStatus))) {
                // R and S leave the step pending; every other found status releases it, with a
                // veto for X.
                invokeCallbackProvisioningHandler(dataProvider, request, eventHandlerName, schStatus);
            }
        }
    }

    /**
     * Merges the new task-to-status entries into the map stored on the orchestration, where new
     * entries replace old ones for the same task. For example, stored {"11":"C","12":"C"} plus new
     * {"11":"R"} gives {"11":"R","12":"C"}. A null or empty input is returned as is, and any error
     * returns the input map.
     */
    private static HashMap<String, String> getMergedschKeyToStatusMapForUpdateTasks(
            HashMap<String, String> schKeyToStatusMapForUpdateTasks, long processID) {
        // With nothing new to merge, the orchestration is not loaded.
        if (schKeyToStatusMapForUpdateTasks == null || schKeyToStatusMapForUpdateTasks.isEmpty()) {
            return schKeyToStatusMapForUpdateTasks;
        }else{
            // Starts as the input map; it is replaced only when a stored map exists.
            HashMap<String, String> toreturn =  schKeyToStatusMapForUpdateTasks;
            OrchestrationEngine orchEngine = Platform.getService(OrchestrationEngine.class);
            try{
                AbstractGenericOrchestration orchestrationFromDB = orchEngine.getOrchestration(processID);
                // A stored map is needed before anything is merged.
                if(orchestrationFromDB.getParameters().get("updateScheduleItemsKeyToStatusMap") != null){
                    HashMap<String,String> temp = (HashMap<String, String>) orchestrationFromDB.getParameters().get("updateScheduleItemsKeyToStatusMap");
                    // The check on toreturn repeats the test at the top, so only the null check on
                    // temp can change the outcome here.
                    if(temp != null && !toreturn.isEmpty()){
                        // putAll writes into the stored map object itself, and that object becomes
                        // the result.
                        temp.putAll(schKeyToStatusMapForUpdateTasks);
                        toreturn = temp;
                    }
                }
            }catch (Exception ex) {
                // Errors are logged and the unmerged input map is returned.
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getMergedschKeyToStatusMapForUpdateTasks", ex.getMessage()), ex);
            }
            
            return  toreturn;
        }
        
    }
    
    /**
     * Formats a duration as HH:MM:SS, with a "<days>d" prefix when it is at least one day. For
     * example, 3723000 ms gives "01:02:03", and 90061000 ms (1 day, 1 h, 1 min, 1 s) gives
     * "1d01:01:01".
     */
    public static String covertMilliSecToReadbleFormat(long durationInMillis){
        String res = "";
        // Each unit is whole units of the total minus what the next larger unit already covers.
        // That leaves hours 0 to 23 and minutes and seconds 0 to 59.
        long days = TimeUnit.MILLISECONDS.toDays(durationInMillis);
        // For 90061000 ms: 25 total hours minus 24 for the day gives 1 hour.
        long hours = TimeUnit.MILLISECONDS.toHours(durationInMillis) - 
                TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(durationInMillis));
            long minutes = TimeUnit.MILLISECONDS.toMinutes(durationInMillis) - 
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationInMillis));
            long seconds = TimeUnit.MILLISECONDS.toSeconds(durationInMillis) - 
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationInMillis));
        
        // Under one day the day field is left out entirely.
        if(days == 0){
            res = String.format("%02d:%02d:%02d", hours, minutes,seconds);
        }else{
            // The day count is not padded, while the other fields are zero-padded to two digits.
            res = String.format("%dd%02d:%02d:%02d", days, hours, minutes,seconds);
        }
        return res;
    }

    /**
     * This method checks if loggedinUser has specified(resourceType and action) privileges on benficiaryUser.
     * @param loggedinUsrKey
     * @param resourceType
     * @param beneficiaryUsrKey
     * @param action
     * @return
     * 
     */

    public static boolean hasOperationAccess(String loggedinUsrKey, PolicyConstants.Resources resourceType, 
            String beneficiaryUsrKey, PolicyConstants.Actions action){
        // Asks the authorization service whether the user may perform the action on the
        // beneficiary. Only isAllowed counts; obligations such as required approval are not
        // examined. AccessDeniedException gives false.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "APIUtils/hasAccess: "));
        boolean hasAccess = false;
        AuthorizationService  authorizationService = Platform.getService(AuthorizationService .class); 
        
        try {
            // The action is always passed here, unlike hasOESAuthZAccess, which may pass a request
            // context instead.
            AuthorizationResult accessResults = authorizationService.hasAccess(loggedinUsrKey, resourceType, beneficiaryUsrKey, action);
            
            // Only an explicit allow sets the result.
            if(accessResults.isAllowed()){

                hasAccess = true;
            }
        } catch (AccessDeniedException e) {
            // The denial is logged as an error and the method returns false.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/hasOESAuthZAccess", "Error occured while checking authorization for logged in user: " + loggedinUsrKey
                    + " resource: " + resourceType.getId() +
                    " beneficiary user: " + beneficiaryUsrKey + " operation: " + action.getId()));
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "APIUtils/hasOESAuthZAccess: " + hasAccess));
        return hasAccess;
    }

    public static boolean hasOESAuthZAccess(String loggedinUsrKey, PolicyConstants.Resources resourceType, 
            String beneficiaryUsrKey, PolicyConstants.Actions action){
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "APIUtils/hasOESAuthZAccess: "));
        // Grants access only when authorization allows it without requiring approval. When an
        // encrypted request id is in the context, the check uses a request context built from it
        // instead of the action.
        boolean hasAccess = false;
        AuthorizationService  authorizationService = Platform.getService(AuthorizationService .class); 
        
        try {
            RequestContext operationContext = null;
            AuthorizationResult accessResults;
            // The three "enc" values are read from the context as they are; they are only passed
            // through.
            String requestId = (String)ContextManager.getValue("encRequestId");
            if(requestId != null ) {
                operationContext = new RequestContext();
                operationContext.setRequestId(requestId);
                operationContext.setLoginUserId((String)ContextManager.getValue("encLoginUserId"));
                operationContext.setLoginUserRole((String)ContextManager.getValue("encLoginUserRole"));
                // The request-context form does not pass the action.
                accessResults = authorizationService.hasAccess(loggedinUsrKey, resourceType, beneficiaryUsrKey, operationContext);
            } else {
            
                // With no request id in the context, the check uses the action.
                accessResults = authorizationService.hasAccess(loggedinUsrKey, resourceType, beneficiaryUsrKey, action);
            }

            // A refusal returns false before any obligation is examined.
            if(!accessResults.isAllowed()){
                return hasAccess;
            }
            
            // Access is already allowed here, so the first test fails only when obligations exist.
            // The second fails only when an APPROVAL_REQUIRED obligation is present. The cast in
            // the third test is therefore reached only with that obligation present, and grants
            // access when it reports that approval is not required.
            if((accessResults.isAllowed() && !accessResults.hasObligations()) ||
                    (accessResults.hasObligations() && accessResults.getObligation(PolicyConstants.Obligations.APPROVAL_REQUIRED.getId()) == null) ||
                           !((ApprovalObligation)accessResults.getObligation(PolicyConstants.Obligations.APPROVAL_REQUIRED.getId())).approvalRequired()){
                hasAccess = true;
            } 
            
        } catch (AccessDeniedException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/hasOESAuthZAccess", "Error occured while checking authorization for logged in user: " + loggedinUsrKey
                    + " resource: " + resourceType.getId() +
                    " beneficiary user: " + beneficiaryUsrKey + " operation: " + action.getId()));
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "APIUtils/hasOESAuthZAccess: " + hasAccess));
        return hasAccess;
    }
/**
 * Sets oiu_update to the database's current time for every account row of the process instance.
 * Any failure is logged and rethrown.
 */
public static void updateOiuUpdateOnChildFormUpdate(tcDataProvider db, long orcKey) throws Exception {
    // sysdate is evaluated by the database, so the timestamp comes from the database clock, not
    // the application server.
    String updateOiuQuery = "update oiu set oiu_update=sysdate where orc_key= ?";
    try {
        PreparedStatementUtil statement = new PreparedStatementUtil();
        statement.setStatement(db, updateOiuQuery);
        statement.setLong(1, orcKey);
        statement.executeUpdate();
    } catch(Exception ex){
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/updateOiuUpdateOnChildFormUpdate", ex.getMessage()), ex);
        throw ex;
    }
   }

    /**
     * Loads a user through the user manager by login, asking only for the user key. Errors are
     * logged and rethrown.
     */
    public static User getUserDetails(String userLogin) throws Exception {
        try {
            Set<String> userAttributes = new HashSet();
            userAttributes.add(UserManagerConstants.AttributeName.USER_KEY.getId());
        
            UserManagerInternal userManager =Platform.getService(UserManagerInternal.class);
            // The login goes through String.valueOf, so a null login is passed as the text "null".
            return userManager.getDetails(String.valueOf(userLogin), userAttributes, true);
        } catch(Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getUserDetails", e.getMessage()), e);
            throw e;
        }
    }    
    
    /**
     * Looks up a group by key and returns its name, or "" when findGroups returns no rows. Both
     * API exceptions are logged and rethrown.
     */
    public static String getGroupName(tcGroupOperationsIntf grpOps, String groupKey) throws tcAPIException, tcColumnNotFoundException {
        Map attrMap = new HashMap();
        attrMap.put("Groups.Key", groupKey);                
        String groupName = "";
    
        try {
            // The search map holds only "Groups.Key".
            tcResultSet grpResultSet = grpOps.findGroups(attrMap);
            for (int i=0; i<grpResultSet.getRowCount(); i++) {
                groupName = grpResultSet.getStringValue("Groups.Group Name");
            }
        } catch (tcAPIException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getGroupName", e.getMessage()), e);
            throw e;
        } catch (tcColumnNotFoundException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getGroupName", e.getMessage()), e);
            throw e;
        }
        return groupName;
    }
    
    /**
     * Reverse of getGroupName: looks up by "Groups.Group Name" and returns "Groups.Key", or ""
     * when there is no match.
     */
    public static String getGroupKey(tcGroupOperationsIntf grpOps, String groupName) throws tcAPIException, tcColumnNotFoundException {
        Map attrMap = new HashMap();
        attrMap.put("Groups.Group Name", groupName);                
        String groupKey = "";
    
        try {
            tcResultSet grpResultSet = grpOps.findGroups(attrMap);
            for (int i=0; i<grpResultSet.getRowCount(); i++) {
                groupKey = grpResultSet.getStringValue("Groups.Key");
            }
        } catch (tcAPIException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getGroupKey", e.getMessage()), e);
            throw e;
        } catch (tcColumnNotFoundException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "APIUtils/getGroupKey", e.getMessage()), e);
            throw e;
        }
        return groupKey;
    }    
    
    /**
     * Puts the logged-in user's key, encrypted, into the context under ACCESS_POLICY_ENCRYPT_DATA.
     * skipAuthZForEventHandlerCalls can then recognise that user's own calls.
     */
    public static void setEncryptedUserKeyInContext() throws tcCryptoException {
        String loggedInUserKey = null;
        // The key is taken from the context's user details.
        loggedInUserKey = (String)ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
        // The same "DBSecretKey" alias and UTF-8 encoding are used by
        // getDecryptedValueFromContext, so the two must stay in step.
        String strEncrypted = tcCryptoUtil.encrypt(loggedInUserKey, "DBSecretKey", "UTF-8");

        // The value is wrapped as a ContextAwareString, with true as the third argument.
        ContextManager.setValue(
            APIUtils.ACCESS_POLICY_ENCRYPT_DATA, new ContextAwareString(strEncrypted), true);          
    }    

    /**
     * Blanks the stored value instead of removing it. getDecryptedValueFromContext treats a blank
     * value as absent.
     */
    public static void clearEncryptedUserKeyFromContext() {
        if(ContextManager.getValue(APIUtils.ACCESS_POLICY_ENCRYPT_DATA) != null) {
            // Only an existing entry is overwritten.
            ContextManager.setValue(
                APIUtils.ACCESS_POLICY_ENCRYPT_DATA, new ContextAwareString(""), true);
        }
    }
    
    
    /**
     * True only when userKey equals the decrypted key in the context, ignoring case. With no value
     * in the context, a null userKey, or any decryption error, the result is false.
     */
    public static boolean skipAuthZForEventHandlerCalls(String userKey) {
        boolean skipAuthZ = false;
        try {
            String decryptedKey = APIUtils.getDecryptedValueFromContext();
            // A null decrypted value never matches, so a cleared context never skips
            // authorization.
            if(userKey != null && userKey.equalsIgnoreCase(decryptedKey)) {
                skipAuthZ = true;
            }
        } catch(Exception e) {
            // Every exception leads to false, so the authorization check then runs.
            skipAuthZ = false;
        }
        return skipAuthZ;
    }    

    
    /**
     * Returns the decrypted context value, or null when the value is absent or blank. Decryption
     * errors reach the caller as tcCryptoException.
     */
    public static String getDecryptedValueFromContext() throws tcCryptoException{
        String strEncrypted = null;
        String strDecrypted = null;
        
        // The value is read twice: once to test for presence, once to use it.
        if(ContextManager.getValue(APIUtils.ACCESS_POLICY_ENCRYPT_DATA) != null) {
            strEncrypted  = (String) ContextManager.getValue(APIUtils.ACCESS_POLICY_ENCRYPT_DATA);
            
            // A blank value, as left by clearEncryptedUserKeyFromContext, is not decrypted.
            if (strEncrypted != null && !strEncrypted.trim().equals("")) {
                strDecrypted = tcCryptoUtil.decrypt(strEncrypted, "DBSecretKey", "UTF-8");
            }
        }
        return strDecrypted;
    }
    
    /**
     * This method calculates the encrypted value 
     * @param value value to be encrypted
     * @return String encrypted value
     */
    public static String getEncryptedValue(String value) throws CryptoException {
        // Uses the platform CryptoUtil rather than tcCryptoUtil, with the same "DBSecretKey" alias
        // and UTF-8 encoding.
        return CryptoUtil.encrypt(value, "DBSecretKey", "UTF-8");
    }

    /**
     * True when the account key has a row in oud. A non-numeric key or a query error gives false.
     */
    public static boolean checkDependentAppInstanceOIUKey(tcDataProvider dp, String oiuKey) {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                "APIUtils/checkDependentAppInstanceOIUKey"));
        boolean blnDependentOiu = false;
        try {

            PreparedStatementUtil psUtil1 = new PreparedStatementUtil();
            // Any oud row for this account key counts.
            String query1 = "SELECT OUD.OIU_KEY FROM OUD OUD WHERE OUD.OIU_KEY = ?";
            psUtil1.setStatement(dp, query1);
            // parseLong throws on a non-numeric key, and the catch turns that into false.
            psUtil1.setLong(1, Long.parseLong(oiuKey));
            psUtil1.execute();
            tcDataSet ds1 = psUtil1.getDataSet();
            // If any row is found, then there was atleast one oiu_key

            if (ds1.getRowCount() > 0) {
                blnDependentOiu = true;
            }
            logger.info("APIUtils/checkDependentAppInstanceOIUKey: oiuKey: "
                    + oiuKey);
        } catch (Exception ex) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "APIUtils/checkDependentAppInstanceOIUKey", ex.getMessage()), ex);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
                "APIUtils/checkDependentAppInstanceOIUKey"));
        return blnDependentOiu;
    }
    
    /**
     * Returns the provisioning orchestration id for an account, or -1 when there is none or any
     * error occurs. A single matching row is taken as it is. With several rows, the first whose
     * orchestration holds an Account parameter is chosen.
     */
    public static long getProcessIDForOIU(tcDataProvider dp, String oiuKey) {
        
       long processID = -1;
                    
        PreparedStatementUtil psUtil2 = new PreparedStatementUtil();
        try {
            psUtil2.setStatement(dp,GET_PROCESS_ID_FOR_OIU);
            // Parsing and re-formatting gives the key its canonical numeric text, so "007" is
            // looked up as "7". Non-numeric input throws and ends as -1.
            psUtil2.setString(1, String.valueOf(Long.parseLong(oiuKey)));
            psUtil2.execute();
            tcDataSet ds2 = psUtil2.getDataSet();
            // of several orchestrations under the key, the account's (see getAccountFromOrchestration)
            for (int i = 0; i < ds2.getTotalRowCount() && processID == -1; i++) {
                ds2.goToRow(i);
                // With one row, the orchestration is not loaded. With several, each is loaded
                // until one holds an Account.
                if (ds2.getTotalRowCount() == 1 || Platform.getService(OrchestrationEngine.class)
                        .getOrchestration(ds2.getLong("id")).getParameters().get("Account") instanceof Account) {
                    processID = ds2.getLong("id");
                }
                logger.info("APIUtils/getAccountFromOrchestration: processId: "
                        + processID);
            }
            
        } catch (Exception ex) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "APIUtils/invokePendingEventHandler", ex.getMessage()), ex);
        }
        return processID;
    }
    
    /**
     * This method calls back orchestration engine for dependent oiu pending 
     * provisioning handler. Its called after request success so that 
     * orchestration engine marks those POSTPROCESS steps as complete which 
     * were waiting for pending event handler completion.
     * 
     *  
     * @param processId
     */
    public static void invokePendingAccountHandler(long processId) {

        // Releases the pending POSTPROCESS step named AccountDependencyPostProcessHandler by
        // sending a result with processing wait turned off. If no such step is pending, nothing is
        // sent.
        long eventId = -1;
       
        OrchestrationEngine orchEngine = Platform.getService(OrchestrationEngine.class);
        List<OrchestrationStep> orchStepsList = orchEngine.getStatus(processId);

        // As in invokeCallbackProvisioningHandler, the last matching pending step wins.
        for (OrchestrationStep orchStep : orchStepsList) {
            if ("POSTPROCESS".equalsIgnoreCase(orchStep.getStage().getName())
                    && ("PENDING")
                            .equalsIgnoreCase(orchStep.getStatus().name())
                    && ("AccountDependencyPostProcessHandler").equalsIgnoreCase(orchStep
                            .getEventName())) {
                eventId = orchStep.getEventId();
            }
        }

        logger.debug("Calling back orchestration engine for processId: "
                + processId + " and event id: " + eventId);
        if (eventId != -1) {
            EventResult eventResult = new EventResult();
            // No veto is set; the result only ends the wait.
            eventResult.setProcessingWait(false);
            orchEngine.setEventResult(processId, eventId, eventResult);
        }
        return;
    }
    /**
     * Returns normally only when the logged-in user has been granted the "SYSTEM ADMINISTRATORS"
     * role. Any lookup error is treated as not granted, and AccessDeniedException is thrown.
     */
    public static void hasAccessByAdminRole() throws AccessDeniedException {
        
        boolean isAdminRoleGranted = false;
        String loggedinUsrKey = null; 
        ContextManager.getOIMUser();
        // The user key is read from the context's user details.
        loggedinUsrKey = (String)ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());

        try {
            RoleManager roleManager = 
                Platform.getService(RoleManager.class);

            Set<String> returnAttrs = new HashSet<String>();
            returnAttrs.add(RoleManagerConstants.RoleAttributeName.KEY.getId());

            // The role is found by name, and only its key attribute is requested.
            Role role = roleManager.getDetails(RoleManagerConstants.RoleAttributeName.NAME.getId(),
            "SYSTEM ADMINISTRATORS", returnAttrs);
            if(role != null) {
                String roleKey = role.getEntityId();     
                // true is passed as the third argument to isRoleGranted.
                isAdminRoleGranted = roleManager.isRoleGranted(roleKey, loggedinUsrKey, true);
            }

        } catch (Exception e) {
            // The error is logged only as a warning, and isAdminRoleGranted stays false.
            logger.warn("Error while checking user's membership roles");
        }
        
        
        // The exception is thrown for both a missing role and a failed lookup.
        if(!isAdminRoleGranted){
           throw new AccessDeniedException(); 
        }

    }
    /**
     * Builds the IN form of getParameterizedQuery.
     */
    public static String getParameterizedQuery(int keyLength, String querySubject) {
        return getParameterizedQuery(keyLength, querySubject, false);
    }
    /**
     * This method builds an IN (or NOT IN) clause with keyLength '?' placeholders
     * for a prepared statement.
     * 
     * 
     * @param keyLength
     * @param querySubject
     * @param notQuery
     * @return
     */
    public static String getParameterizedQuery(int keyLength, String querySubject, boolean notQuery) {
        // Builds an IN or NOT IN clause with keyLength "?" placeholders, in groups of at most 1000
        // joined with OR. For example, keyLength 3 gives " ( usr_key IN (?,?,?) )". The caller
        // binds exactly keyLength values, for instance with executePrepLongInStQuery.
        StringBuffer buf = new StringBuffer(1024);
        // notQuery only chooses the keyword; the group splitting is the same for both.
        if(notQuery)
            buf.append(" ( " + querySubject + " NOT IN ("); 
        else 
          buf.append(" ( " + querySubject + " IN (");
        for(int i=0; i<keyLength;i++) {
            if(i>0) {
                // At index 1000, 2000 and so on, a new group is opened with the same keyword.
                if (i%1000 == 0) {
                    if(notQuery)
                        buf.append(") OR " + querySubject + " NOT IN (") ;
                    else
                        buf.append(") OR " + querySubject + " IN (") ;
                }
                else {
                    buf.append(",");
                }
            }   
            // Each value gets one placeholder, so the bind positions run from 1 to keyLength in
            // order.
            buf.append("?");
        }
        buf.append(") )");
        return buf.toString();
    }
    
    
    /**
     * Runs a query with no bind values and returns its data set. Errors reach the caller.
     */
    public static tcDataSet executePreparedStQuery(tcDataProvider database, String query ) throws tcDataAccessException, tcDataSetException {
        PreparedStatementUtil prepStatement=new PreparedStatementUtil();
        prepStatement.setStatement(database,query);
        prepStatement.execute();
        return prepStatement.getDataSet();
        
    }
    
    
    /**
     * Binds one long at position 1.
     */
    public static tcDataSet executePreparedStQuery(tcDataProvider database, String query,long parameter) throws tcDataAccessException, tcDataSetException {
        PreparedStatementUtil prepStatement=new PreparedStatementUtil();
        prepStatement.setStatement(database,query);
        prepStatement.setLong(1, parameter);
        prepStatement.execute();
        return prepStatement.getDataSet();
        
    }
    
    /**
     * Binds one string at position 1.
     */
    public static tcDataSet executePreparedStQuery(tcDataProvider database, String query,String parameter) throws tcDataAccessException, tcDataSetException {
        PreparedStatementUtil prepStatement=new PreparedStatementUtil();
        prepStatement.setStatement(database,query);
        prepStatement.setString(1, parameter);
        prepStatement.execute();
        return prepStatement.getDataSet();
        
    }
    
    /**
     * Binds two longs at positions 1 and 2, in argument order.
     */
    public static tcDataSet executePreparedStQuery(tcDataProvider database, String query,long firstParameter, long secondPrameter) throws tcDataAccessException, tcDataSetException {
        PreparedStatementUtil prepStatement=new PreparedStatementUtil();
        prepStatement.setStatement(database,query);
        prepStatement.setLong(1, firstParameter);
        prepStatement.setLong(2, secondPrameter);
        prepStatement.execute();
        return prepStatement.getDataSet();
        
    }
    
    /**
     * Binds a long at position 1 and a string at position 2.
     */
    public static tcDataSet executePreparedStQuery(tcDataProvider database, String query,long firstParameter, String secondPrameter) throws tcDataAccessException, tcDataSetException {
        PreparedStatementUtil prepStatement=new PreparedStatementUtil();
        prepStatement.setStatement(database, query);
        prepStatement.setLong(1, firstParameter);
        prepStatement.setString(2, secondPrameter);
        prepStatement.execute();
        return prepStatement.getDataSet();
        
    }
    
    /**
     * Binds each array element to the next position, starting at 1. The query must hold exactly as
     * many placeholders, for example from getParameterizedQuery or getPreparedInPlaceHolders.
     */
    public static tcDataSet executePrepLongInStQuery(tcDataProvider database, String query,long[] inParameterData) throws tcDataAccessException, tcDataSetException {
        PreparedStatementUtil prepStatement=new PreparedStatementUtil();
        prepStatement.setStatement(database, query);
        for (int i=0;i<inParameterData.length;i++){
            // JDBC positions start at 1, hence i+1.
            prepStatement.setLong(i+1, inParameterData[i]);
        }
        prepStatement.execute();
        return prepStatement.getDataSet();
        
    }
    
    /**
     * String version of executePrepLongInStQuery, with the same position rule.
     */
    public static tcDataSet executePrepStringInStQuery(tcDataProvider database, String query,String[] inParameterData) throws tcDataAccessException, tcDataSetException {
        PreparedStatementUtil prepStatement=new PreparedStatementUtil();
        prepStatement.setStatement(database, query);
        for (int i=0;i<inParameterData.length;i++){
            prepStatement.setString(i+1, inParameterData[i]);
        }
        prepStatement.execute();
        return prepStatement.getDataSet();
        
    }
    
    /**
     * Builds a bracketed placeholder list: 3 gives "(?,?,?)" and 0 gives "()".
     */
    public static String getPreparedInPlaceHolders(int noOfParameters){
        StringBuilder retval=new StringBuilder();
        for (int i=0;i<noOfParameters;i++){
            retval.append("?");
            
            // A comma goes after every placeholder except the last.
            if(i+1<noOfParameters){
                retval.append(",");
            }
        }
        // The brackets are added around the whole list.
        return "("+retval+")";
    }
    
    /**
     * Reads a table's column names from JDBC metadata on a connection taken from DirectDB. The
     * names are returned as the database reports them. A table with no columns found gives an
     * empty set. SQL and naming errors are rethrown as tcDataAccessException.
     */
    public static Set<String> getColumnNames(tcDataProvider database, String tableName) throws tcDataAccessException{
        Connection conn = null;
        ResultSet rs = null;
        
        Set<String> rsColumns = null;
        try {
            // The connection comes from DirectDB and goes back to DirectDB in the finally block.
            conn = DirectDB.getConnection();
            
            
            // Null catalog and schema do not narrow the search. tableName is used as a JDBC name
            // pattern, matched against names as the database stores them.
            rs = conn.getMetaData().getColumns(null, null, tableName, null);
            rsColumns = new HashSet<String>();
            while (rs.next()) {
              rsColumns.add(rs.getString("COLUMN_NAME"));
            }
        } catch (SQLException e) {
            
            throw new tcDataAccessException(e.getMessage());
        } catch (NamingException e) {
           
            throw new tcDataAccessException(e.getMessage());
        } finally{
            
            // The result set is closed before the connection is returned, even after an error.
            if(rs != null){
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            
            // The connection is returned only if one was obtained.
            if(conn != null)
                DirectDB.returnConnection(conn);
        }
        
        return rsColumns;
                
    }
    
    /**
     * True when the table has a column whose name equals columnName, ignoring case. An unknown
     * table gives an empty set and false.
     */
    public static boolean isValidColumnName(tcDataProvider database, String tableName, String columnName) throws tcDataAccessException{
        
        Set<String> colNames = getColumnNames(database, tableName);
        for(String col : colNames){
            // The case-insensitive match lets "usr_key" match a column reported as "USR_KEY".
            if(col.equalsIgnoreCase(columnName))
            {
                return true;
            }
        }
        
        return false;
        
    }
    
    /**
     * Returns the trigger types of the child-table tasks behind a task instance. Every failure is
     * rethrown as tcAPIException.
     */
    public static tcDataSet getTaskType(tcDataProvider database, long schKey) throws Exception{
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "APIUtils/getTaskType"));
        String entListKey = null;
        try{
            
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            // Only tasks with a child table name are returned.
            String strQuery = "select mil.mil_trigger_type from mil mil,osi osi where  osi.sch_key =? and mil.mil_key = osi.mil_key and mil.mil_child_table_name is not null";
            pstmt.setStatement(database,strQuery);
            pstmt.setLong(1, schKey);
            // The query runs through execute with tcDataProvider.DEFAULT.
            pstmt.execute(tcDataProvider.DEFAULT);
            return pstmt.getDataSet();
        }catch(tcDataSetException e){
            throw new tcAPIException("Error while getting task type : " + e.getMessage(), e);
        }catch(tcDataAccessException e){
            throw new tcAPIException("Error while getting task type : " + e.getMessage(), e);
        }
        catch(Exception e){
            // The catch-all wraps every other exception with the same message prefix.
            throw new tcAPIException("Error while getting task type :" + e.getMessage(), e);
        }
        
    }
    
    /**
     * Returns the entitlement display name, child table name and child row key for the row that a
     * task instance acts on. Only entitlement assignments of the same account in status
     * Provisioned are included. Every failure is rethrown as tcAPIException.
     */
    public static tcDataSet getEntitlementInformation(tcDataProvider database, long schKey) throws Exception{
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "APIUtils/getEntitlementInformation"));
        String entListKey = null;
        try{
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            // The task's child row key must equal ent_assign.ud_child_key, and the assignment must
            // belong to the account of the task's own process instance.
            String strQuery = "select ent_list.ent_display_name,mil.mil_child_table_name,osi.osi_child_table_key  from ent_list ent_list,ent_assign ent_assign,mil mil,orc orc,oiu oiu,osi osi where  osi.sch_key =? and mil.mil_key = osi.mil_key and ent_assign.ud_child_key=osi.osi_child_table_key and ent_list.ent_list_key=ent_assign.ent_list_key and osi.orc_key=orc.orc_key and oiu.orc_key=orc.orc_key and oiu.oiu_key=ent_assign.oiu_key and ent_assign.ent_status='Provisioned'";
            pstmt.setStatement(database,strQuery);
            pstmt.setLong(1, schKey);
            pstmt.execute(tcDataProvider.DEFAULT);
        return pstmt.getDataSet();
            
        }catch(tcDataSetException e){
            throw new tcAPIException("Error while getting entitlement information " + e.getMessage(), e);
        }catch(tcDataAccessException e){
            throw new tcAPIException("Error while getting entitlement information " + e.getMessage(), e);
        }
        catch(Exception e){
            throw new tcAPIException("Error while getting entitlement information " + e.getMessage(), e);
        }
        
    }
    
}
