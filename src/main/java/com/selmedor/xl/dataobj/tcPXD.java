/*
 * Validates and looks up rows of the pxd table. Each row lets a proxy user (pxd_proxy_key) act for
 * an original user (pxd_orig_usr_key) from pxd_start_date until an optional pxd_end_date. The
 * instance side hooks the insert, update and delete events inherited from tcTableDataObj. Before a
 * write it checks that the proxy is an active user, differs from the original user, forms no chain
 * with an overlapping row and has consistent dates, reporting each failure through handleError.
 * The static helpers build a date-window SQL filter suited to the connected database and return
 * who is currently proxied by, or proxying for, a given user key.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcClientDataAccessException;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.util.DateUtil;
import com.selmedor.xl.dataobj.util.tcDateFormatter;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.Date;

/**
 * Table data object bound to table pxd with key column pxd_key; every constructor sets these two
 * names so the inherited row methods address this table.
 */
public class tcPXD extends tcTableDataObj
{

    /**
     * Action codes matching the literal arguments that the pre-insert, pre-update and pre-delete
     * hooks pass to isTimeOK.
     */
    private static final int ACTION_INSERT = 0;
    private static final int ACTION_UPDATE = 1;
    private static final int ACTION_DELETE = 2;
    private static final String DELIMITER = ",";
    /**
     * serverLogger records data-access failures in the overlap checks and logger records
     * everything else; the static block at the end of the class sets both to the same named
     * logger.
     */
    private static Logger serverLogger;
    private static Logger logger;

    /**
     * Sets only the table and key names; no row is loaded here.
     */
    public tcPXD()
    {
        isTableName = "pxd";
        isKeyName = "pxd_key";
    }

    protected tcPXD(tcOrbServerObject poCreator)
    {
        super(poCreator);
        isTableName = "pxd";
        isKeyName = "pxd_key";
    }

    /**
     * Sets the table and key names before calling the inherited initialize, so they are in place
     * when it runs with the given key and row version.
     */
    public tcPXD(tcOrbServerObject creator, String pxdKey, byte pxdRowver[])
    {
        super(creator);
        isTableName = "pxd";
        isKeyName = "pxd_key";
        initialize(pxdKey, pxdRowver);
    }

    /**
     * Wraps the inherited permission check so that any exception is logged and turned into false,
     * denying the operation instead of propagating.
     */
    public boolean isOperationAllowed(String psAllowField)
    {
        try
        {
            return super.isOperationAllowed(psAllowField);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPXD/isOperationAllowed", e.getMessage()), e);
        }
        return false;
    }

    /**
     * Runs the write checks in a fixed order: proxy is active, proxy differs from the original
     * user, no recursive overlap, dates valid for an insert, then the multiple-proxy check; each
     * failure is reported through the inherited handleError.
     */
    protected void eventPreInsert()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPXD/eventPreInsert"));
        if(!isProxyValid())
            handleError("DOBJ.PROXY_USER_INVALID");
        if(isSameUserAsProxy())
        {
            logger.error(LoggerMessages.getMessage("Proxysame", "tcPXD/eventPreInsert"));
            handleError("DOBJ.GEN_ERROR", new String[] {
                "Proxy is the same as the user been proxied"
            }, null);
        }
        if(isRecursiveProxy())
        {
            logger.error(LoggerMessages.getMessage("Proxyisarecursiveproxy", "tcPXD/eventPreInsert"));
            handleError("DOBJ.GEN_ERROR", new String[] {
                "Proxy is a recursive proxy"
            }, null);
        }
        // Action 0 selects the insert date rules in isTimeOK, which test a set end date against
        // today and against the start date.
        if(!isTimeOK(0))
        {
            logger.error(LoggerMessages.getMessage("Startdateandenddateconf", "tcPXD/eventPreInsert"));
            handleError("DOBJ.GEN_ERROR", new String[] {
                "Start date and end date conflict"
            }, null);
        }
        // isMultipleProxy already raises DOBJ.MUL_PROXY_ERROR itself when overlapping rows exist,
        // so this branch only adds a log line.
        if(isMultipleProxy())
            logger.error(LoggerMessages.getMessage("ProxyisaMultipleProxy", "tcPXD/eventPreInsert"));
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPXD/eventPreInsert"));
    }

    protected void eventPostInsert()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPXD/eventPostInsert"));
        super.eventPostInsert();
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPXD/eventPreInsert"));
    }

    /**
     * Same check sequence as eventPreInsert, but passes action 1 so that the update date rules
     * apply.
     */
    protected void eventPreUpdate()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPXD/eventPreUpdate"));
        if(!isProxyValid())
            handleError("DOBJ.PROXY_USER_INVALID");
        if(isSameUserAsProxy())
        {
            logger.error(LoggerMessages.getMessage("Proxysame", "tcPXD/eventPreUpdate"));
            handleError("DOBJ.GEN_ERROR", new String[] {
                "Proxy is the same as the user been proxied"
            }, null);
        }
        if(isRecursiveProxy())
        {
            logger.error(LoggerMessages.getMessage("Proxyisarecursiveproxy", "tcPXD/eventPreUpdate"));
            handleError("DOBJ.GEN_ERROR", new String[] {
                "Proxy is a recursive proxy"
            }, null);
        }
        // The update rule uses isBeforeToday on the end date where the insert rule uses
        // isAfterToday, so the two actions can treat an end date of today differently.
        if(!isTimeOK(1))
        {
            logger.error(LoggerMessages.getMessage("Startdateandenddateconf", "tcPXD/eventPreUpdate"));
            handleError("DOBJ.GEN_ERROR", new String[] {
                "Start date and end date conflict"
            }, null);
        }
        if(isMultipleProxy())
            logger.error(LoggerMessages.getMessage("ProxyisaMultipleProxy", "tcPXD/eventPreInsert"));
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPXD/eventPreUpdate"));
    }

    /**
     * Logs an info line when the proxy key read through getString is non-empty and differs from
     * the one read through getCurrentString, then runs the inherited post-update.
     */
    protected void eventPostUpdate()
    {
        String oldProxyUser = getCurrentString("pxd_proxy_key");
        String newProxyUser = getString("pxd_proxy_key");
        if(newProxyUser != null && newProxyUser.length() > 0 && !oldProxyUser.equals(newProxyUser))
            logger.info("**************Proxy user changed *********");
        super.eventPostUpdate();
    }

    /**
     * Checks the dates with action 2 and reports a date conflict through handleError when isTimeOK
     * returns false.
     */
    protected void eventPreDelete()
    {
        if(!isTimeOK(2))
            handleError("DOBJ.GEN_ERROR", new String[] {
                "Start date and end date conflict"
            }, null);
    }

    /**
     * Counts pxd rows that would chain with this one: rows whose proxy is this row's original
     * user, or whose original user is this row's proxy, and that are active on this row's start
     * date. An active row has started on or before that date and ends on or after it or has no
     * end. A positive count gives true; data-access errors are logged and give false.
     */
    private boolean isRecursiveProxy()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPXD/isRecursiveProxy"));
        Date startDate = getDate("pxd_start_date");
        getDate("pxd_end_date");
        String orig = getString("pxd_orig_usr_key");
        String proxy = getString("pxd_proxy_key");
        StringBuffer query = new StringBuffer();
        try
        {
            // A date whose time is 0 is treated as unset, so the start date read through
            // getCurrentDate is used instead.
            if(startDate.getTime() == 0L)
                startDate = getCurrentDate("pxd_start_date");
            if(startDate.getTime() != 0L && (proxy != null || orig != null))
            {
                String msDateSqlString = null;
                // The to_date branch parses the formatted date with an explicit MM/DD/YY
                // HH24:MI:SS mask, while the other branch compares it as a quoted string literal.
                String startDateStr = tcDateFormatter.format(startDate, tcDateFormatter.SHORT, tcDateFormatter.LONGDAY, getDataBase());
                if(getDataBase().getDatabaseProductName().equals("Oracle"))
                    msDateSqlString = " and pxd_start_date <= to_date('" + startDateStr + "', 'MM/DD/YY HH24:MI:SS') and (pxd_end_date >= to_date('" + startDateStr + "', 'MM/DD/YY HH24:MI:SS') or pxd_end_date is null)";
                else
                    msDateSqlString = " and pxd_start_date <= '" + startDateStr + "' and (pxd_end_date >= '" + startDateStr + "' or pxd_end_date is null)";
                // Keys missing from getString fall back to the getCurrentString values; if both
                // are still null there is nothing to match, so the method returns false.
                if(orig == null)
                    orig = getCurrentString("pxd_orig_usr_key");
                if(proxy == null)
                    proxy = getCurrentString("pxd_proxy_key");
                if(orig == null && proxy == null)
                    return false;
                // Example: with orig 5 and proxy 9 the filter reads where (pxd_proxy_key=5 or
                // pxd_orig_usr_key=9) followed by the date window, catching both a row where 5 is
                // a proxy and a row where 9 proxies for someone else.
                query.append("select count(*) as count from pxd pxd ");
                query.append("where (pxd_proxy_key=");
                query.append(orig);
                query.append(" or pxd_orig_usr_key=");
                query.append(proxy);
                query.append(")");
                query.append(msDateSqlString);
                tcDataSet proxyCheck = new tcDataSet();
                proxyCheck.setQuery(getDataBase(), query.toString());
                proxyCheck.executeQuery();
                if(proxyCheck.getInt("count") > 0)
                    return true;
            }
        }
        catch(tcClientDataAccessException e)
        {
            serverLogger.error(LoggerMessages.getMessage("ProxyRecursiveConditionErr", ""), e);
        }
        catch(tcDataAccessException e)
        {
            serverLogger.error(LoggerMessages.getMessage("ProxyRecursiveConditionErr", ""), e);
        }
        catch(tcDataSetException e)
        {
            serverLogger.error(LoggerMessages.getMessage("ProxyRecursiveConditionErr", ""), e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPXD/isRecursiveProxy"));
        return false;
    }

    /**
     * Looks for rows of the same original user whose dates overlap this row's window. When any are
     * found, it raises DOBJ.MUL_PROXY_ERROR listing the logins of their proxies and returns true.
     * One match is tolerated when this row already has a pxd_key, because that match can be the
     * row being updated. Data-access errors are logged and give false.
     */
    private boolean isMultipleProxy()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPXD/isMultipleProxy"));
        Date startDate = getDate("pxd_start_date");
        Date endDate = getDate("pxd_end_date");
        // Despite its name, proxy holds the original user's key, and the base query filters on
        // pxd_orig_usr_key.
        String proxy = getString("pxd_orig_usr_key");
        String pxdkey = getString("pxd_key");
        String query = "select pxd_proxy_key from pxd where pxd_orig_usr_key=" + proxy;
        try
        {
            // Unset dates (time 0) fall back to the dates read through getCurrentDate, as in
            // isRecursiveProxy.
            if(startDate.getTime() == 0L)
                startDate = getCurrentDate("pxd_start_date");
            if(endDate.getTime() == 0L)
                endDate = getCurrentDate("pxd_end_date");
            if(startDate != null && proxy != null)
            {
                String msDateSqlString = null;
                String startDateStr = tcDateFormatter.format(startDate, tcDateFormatter.SHORT, tcDateFormatter.LONGDAY, getDataBase());
                if(endDate != null && proxy != null)
                {
                    String endDateStr = tcDateFormatter.format(endDate, tcDateFormatter.SHORT, tcDateFormatter.LONGDAY, getDataBase());
                    // Three overlap clauses, using day numbers for a window of 10 to 20: a row
                    // from 5 to 25 matches the spans-the-window clause, a row starting on 12
                    // matches start-between, and a row from 5 to 12 matches ends-inside, while a
                    // row from 25 to 30 matches none. A null pxd_end_date makes the comparisons on
                    // it unknown in SQL, so an open-ended row matches only through the
                    // start-between clause.
                    if(getDataBase().getDatabaseProductName().equals("Oracle"))
                        msDateSqlString = " and ( ( pxd_start_date <= to_date('" + startDateStr + "', 'MM/DD/YY HH24:MI:SS') " + "and pxd_end_date >= " + "to_date('" + endDateStr + "', 'MM/DD/YY HH24:MI:SS') ) " + " or ( pxd_start_date between " + "to_date('" + startDateStr + "', 'MM/DD/YY HH24:MI:SS') " + "and  to_date('" + endDateStr + "', 'MM/DD/YY HH24:MI:SS') ) " + "or ( pxd_end_date > " + "to_date('" + startDateStr + "', 'MM/DD/YY HH24:MI:SS') " + "and pxd_end_date <= to_date('" + endDateStr + "', 'MM/DD/YY HH24:MI:SS')))";
                    else
                        msDateSqlString = " and (( pxd_start_date < '" + startDateStr + "' and pxd_end_date > '" + startDateStr + "' " + " ) or ( pxd_start_date between '" + startDateStr + "'" + " and '" + endDateStr + "'" + " ) or ( pxd_end_date between '" + startDateStr + "'" + " and '" + endDateStr + "' )) ";
                    tcDataSet proxyCheck = new tcDataSet();
                    proxyCheck.setQuery(getDataBase(), query + msDateSqlString);
                    proxyCheck.executeQuery();
                    if(proxyCheck.getRowCount() > 0)
                    {
                        // A single match on a row that already has a key is taken as the row
                        // itself, so no error is raised.
                        if(proxyCheck.getRowCount() == 1 && pxdkey != null && pxdkey.trim().length() > 0)
                            return false;
                        StringBuilder msMsg = new StringBuilder();
                        // Joins the proxy keys with commas without a trailing separator; keys 7
                        // and 12 give 7,12.
                        for(int i = 0; i < proxyCheck.getRowCount(); i++)
                        {
                            proxyCheck.goToRow(i);
                            int usr_key = proxyCheck.getInt("pxd_proxy_key");
                            msMsg.append(usr_key);
                            if(proxyCheck.getRowCount() - 1 > i)
                                msMsg.append(",");
                        }

                        if(!msMsg.toString().trim().equals(""))
                        {
                            // Swaps the key list for login names in place, so the error message
                            // shows logins rather than numeric keys.
                            setUserLoginValues(msMsg);
                            handleError("DOBJ.MUL_PROXY_ERROR", new String[] {
                                msMsg.toString()
                            }, new String[0]);
                            return true;
                        }
                    }
                }
            }
        }
        catch(tcClientDataAccessException e)
        {
            serverLogger.error(LoggerMessages.getMessage("ProxyMultiProxyConditionErr", ""), e);
        }
        catch(tcDataAccessException e)
        {
            serverLogger.error(LoggerMessages.getMessage("ProxyMultiProxyConditionErr", ""), e);
        }
        catch(tcDataSetException e)
        {
            serverLogger.error(LoggerMessages.getMessage("ProxyMultiProxyConditionErr", ""), e);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPXD/isMultipleProxy"));
        return false;
    }

    // Replaces the comma-separated user keys in the builder with the matching user logins
    private void setUserLoginValues(StringBuilder userKeyValues)
    {
        // The builder is overwritten even after a query error, with whatever logins were collected
        // up to that point, possibly none. Logins follow the row order the query returns, which is
        // not necessarily the key order.
        if(userKeyValues == null || userKeyValues.length() == 0)
            return;
        String usrLoginValues = "";
        try
        {
            tcDataSet getUsrLogin = new tcDataSet();
            String usrQuery = "select * from usr where usr_key in (" + userKeyValues + ")";
            getUsrLogin.setQuery(getDataBase(), usrQuery);
            getUsrLogin.executeQuery();
            for(int i = 0; i < getUsrLogin.getRowCount(); i++)
            {
                getUsrLogin.goToRow(i);
                usrLoginValues = usrLoginValues + getUsrLogin.getString("usr_login");
                if(getUsrLogin.getRowCount() - 1 > i)
                    usrLoginValues = usrLoginValues + ",";
            }

        }
        catch(tcDataSetException e)
        {
            serverLogger.error(LoggerMessages.getMessage("ProxyGetUserLoginErr", ""), e);
        }
        userKeyValues.replace(0, userKeyValues.length(), usrLoginValues);
    }

    /**
     * Compares the two keys as strings read through getString.
     */
    private boolean isSameUserAsProxy()
    {
        return getString("pxd_orig_usr_key").equals(getString("pxd_proxy_key"));
    }

    /**
     * Reads the proxy's usr_status and accepts only the exact, case-sensitive value Active; any
     * other status, or a data-set error, gives false.
     */
    private boolean isProxyValid()
    {
        try
        {
            String usrKey = getString("pxd_proxy_key");
            tcDataSet usrData = new tcDataSet();
            usrData.setQuery(getDataBase(), "select usr_status from usr where usr_key=" + usrKey);
            usrData.executeQuery();
            String usrStatus = usrData.getString("usr_status");
            if(!usrStatus.equals("Active"))
                return false;
        }
        catch(tcDataSetException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPXD/isProxyValid", e.getMessage()), e);
            return false;
        }
        return true;
    }

    /**
     * Applies the date rules for the given action code. An end date whose time is 0 counts as
     * unset, so a row with no end date skips both end-date checks and passes.
     */
    private boolean isTimeOK(int action)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPXD/isTimeOK"));
        Date startDate = getDate("pxd_start_date");
        Date endDate = getDate("pxd_end_date");
        String origUser = getString("pxd_orig_usr_key");
        String proxy = getString("pxd_proxy_key");
        DateUtil dateUtil = new DateUtil();
        boolean retval = true;
        if(getCurrentString("pxd_orig_usr_key").equals(origUser))
            origUser = null;
        if(getCurrentString("pxd_proxy_key").equals(proxy))
            proxy = null;
        switch(action)
        {
        case 0:
            // Insert: a set end date must satisfy isAfterToday, and when both dates are set
            // isAfterGivenDate is called with the start date first. For example, a start on day 10
            // with an end on day 5 fails that second test, giving false.
            if(endDate.getTime() != 0L && !dateUtil.isAfterToday(endDate))
                retval = false;
            if(endDate.getTime() != 0L && startDate.getTime() != 0L && !dateUtil.isAfterGivenDate(startDate, endDate))
                retval = false;
            break;

        case 1:
            // Update: fails only when a set end date satisfies isBeforeToday; the start-versus-end
            // test is the same as for an insert.
            if(endDate.getTime() != 0L && dateUtil.isBeforeToday(endDate))
                retval = false;
            if(endDate.getTime() != 0L && startDate.getTime() != 0L && !dateUtil.isAfterGivenDate(startDate, endDate))
                retval = false;
            break;
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPXD/isTimeOK"));
        return retval;
    }

    /**
     * Returns the original-user keys of every row in which userKey is the proxy and whose window
     * contains the present moment. The window requires a start strictly before now and an end
     * strictly after now or null. When nothing matches it returns an empty array, not null.
     * Data-access errors are logged and rethrown as a plain Exception carrying a short message.
     */
    public static String[] getCurrentProxiedUser(String userKey, tcDataProvider database)
        throws Exception
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPXD/getCurrentProxiedUser"));
        String retval[] = new String[0];
        try
        {
            int rows = 0;
            String msDateSqlString = null;
            Date today = new Date();
            // Now is formatted with the same formatter and style as the row dates, so the string
            // comparisons in the non-to_date branch line up.
            String now = tcDateFormatter.format(today, tcDateFormatter.SHORT, tcDateFormatter.LONGDAY, database);
            if(database.getDatabaseProductName().equals("Oracle"))
                msDateSqlString = " and pxd_start_date < to_date('" + now + "', 'MM/DD/YY HH24:MI:SS') and " + "(pxd_end_date > to_date('" + now + "', 'MM/DD/YY HH24:MI:SS') " + "or pxd_end_date is null) ";
            else
                msDateSqlString = " and pxd_start_date < '" + now + "' and " + "(pxd_end_date > '" + now + "' or pxd_end_date is null) ";
            String query = "select pxd_orig_usr_key from pxd where pxd_proxy_key=" + userKey + msDateSqlString;
            tcDataSet dataset = new tcDataSet();
            dataset.setQuery(database, query);
            dataset.executeQuery();
            if(dataset.getRowCount() > 0)
            {
                rows = dataset.getRowCount();
                retval = new String[rows];
                for(int i = 0; i < rows; i++)
                {
                    dataset.goToRow(i);
                    retval[i] = dataset.getString("pxd_orig_usr_key");
                }

            }
        }
        catch(tcClientDataAccessException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPXD/getCurrentProxiedUser", e.getMessage()), e);
            throw new Exception("Error while getting the database product name.");
        }
        catch(tcDataAccessException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPXD/getCurrentProxiedUser", e.getMessage()), e);
            throw new Exception("Error while getting the database product name.");
        }
        catch(tcDataSetException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPXD/getCurrentProxiedUser", e.getMessage()), e);
            throw new Exception("Error while getting the proxy information for user.");
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPXD/getCurrentProxiedUser"));
        return retval;
    }

    /**
     * Joins the keys from getCurrentProxiedUser with commas, for example 3 and 8 give 3,8, and
     * returns null rather than an empty string when there are none.
     */
    public static String getCurrentProxiedUserString(String userKey, tcDataProvider database)
        throws Exception
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPXD/getCurrentProxiedUserString"));
        String retval = null;
        String array[] = getCurrentProxiedUser(userKey, database);
        if(array != null && array.length > 0)
        {
            StringBuffer buffer = new StringBuffer();
            for(int i = 0; i < array.length; i++)
            {
                if(i != 0)
                    buffer.append(",");
                buffer.append(array[i]);
            }

            retval = buffer.toString();
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPXD/getCurrentProxiedUserString"));
        return retval;
    }

    /**
     * Returns a proxy key for userKey as the original user, from a row active now, or null when no
     * row matches. The value is read without moving to a specific row, so only one key is returned
     * even when several rows match.
     */
    public static String getCurrentProxyUser(String userKey, tcDataProvider database)
        throws Exception
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPXD/getCurrentProxyUser"));
        String retval = null;
        try
        {
            int rows = 0;
            String msDateSqlString = null;
            Date today = new Date();
            String now = tcDateFormatter.format(today, tcDateFormatter.SHORT, tcDateFormatter.LONGDAY, database);
            if(database.getDatabaseProductName().equals("Oracle"))
                msDateSqlString = " and pxd_start_date < to_date('" + now + "', 'MM/DD/YY HH24:MI:SS') and " + "(pxd_end_date > to_date('" + now + "', 'MM/DD/YY HH24:MI:SS') " + "or pxd_end_date is null) ";
            else
                msDateSqlString = " and pxd_start_date < '" + now + "' and " + "(pxd_end_date > '" + now + "' or pxd_end_date is null)";
            String query = "select pxd_proxy_key from pxd where pxd_orig_usr_key=" + userKey + msDateSqlString;
            tcDataSet dataset = new tcDataSet();
            dataset.setQuery(database, query);
            dataset.executeQuery();
            if(dataset.getRowCount() > 0)
            {
                rows = dataset.getRowCount();
                retval = dataset.getString("pxd_proxy_key");
            }
        }
        catch(tcClientDataAccessException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPXD/getCurrentProxyUser", e.getMessage()), e);
            throw new Exception("Error while getting the database product name.");
        }
        catch(tcDataAccessException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPXD/getCurrentProxyUser", e.getMessage()), e);
            throw new Exception("Error while getting the database product name.");
        }
        catch(tcDataSetException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPXD/getCurrentProxyUser", e.getMessage()), e);
            throw new Exception("Error while getting the proxy information for user.");
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPXD/getCurrentProxyUser"));
        return retval;
    }

    /**
     * Replaces each non-overlapping occurrence of sOldPattern, scanning left to right and resuming
     * just past each match. Tracing replace("aaa", "aa", "b"): a match at 0 appends b and moves to
     * index 2; no further match is found, so the trailing a is appended, giving ba.
     */
    public static String replace(String sInput, String sOldPattern, String sNewPattern)
    {
        StringBuffer result = new StringBuffer();
        int startIdx = 0;
        int idxOld = 0;
        while((idxOld = sInput.indexOf(sOldPattern, startIdx)) >= 0) 
        {
            result.append(sInput.substring(startIdx, idxOld));
            result.append(sNewPattern);
            startIdx = idxOld + sOldPattern.length();
        }
        result.append(sInput.substring(startIdx));
        return result.toString();
    }

    /**
     * Returns SQL text instead of running it: the original-user keys, aliased as proxieduser, of
     * rows where userKey is the proxy and the window contains now. Only failures while reading the
     * database product name are caught and rethrown.
     */
    public static String getCurrentProxiedUsersQuery(String userKey, tcDataProvider database)
        throws Exception
    {
        String msDateSqlString = null;
        Date today = new Date();
        String now = tcDateFormatter.format(today, tcDateFormatter.SHORT, tcDateFormatter.LONGDAY, database);
        try
        {
            if(database.getDatabaseProductName().equals("Oracle"))
                msDateSqlString = " and pxd_start_date < to_date('" + now + "', " + "'MM/DD/YY HH24:MI:SS') and " + "(pxd_end_date > to_date('" + now + "', " + "'MM/DD/YY HH24:MI:SS') or pxd_end_date is null) ";
            else
                msDateSqlString = " and pxd_start_date < '" + now + "' and " + "(pxd_end_date > '" + now + "' or pxd_end_date is null)";
        }
        catch(tcClientDataAccessException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPXD/getCurrentProxiedUsersQuery", e.getMessage()), e);
            throw new Exception("Error while getting the database product name.");
        }
        catch(tcDataAccessException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPXD/getCurrentProxiedUsersQuery", e.getMessage()), e);
            throw new Exception("Error while getting the database product name.");
        }
        return "select pxd_orig_usr_key proxieduser from pxd where pxd_proxy_key=" + userKey + msDateSqlString;
    }

    /**
     * Counts the original users that userKey currently proxies for, using the same window as
     * getCurrentProxiedUser. The aggregate query yields a single row, and the code moves to row 0
     * before reading count.
     */
    public static int getCurrentProxiedUsersCount(long userKey, tcDataProvider database)
        throws Exception
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcPXD/getCurrentProxiedUsersCount"));
        int count = 0;
        try
        {
            String msDateSqlString = null;
            Date today = new Date();
            String now = tcDateFormatter.format(today, tcDateFormatter.SHORT, tcDateFormatter.LONGDAY, database);
            if(database.getDatabaseProductName().equals("Oracle"))
                msDateSqlString = " and pxd_start_date < to_date('" + now + "', 'MM/DD/YY HH24:MI:SS') and " + "(pxd_end_date > to_date('" + now + "', 'MM/DD/YY HH24:MI:SS') " + "or pxd_end_date is null) ";
            else
                msDateSqlString = " and pxd_start_date < '" + now + "' and " + "(pxd_end_date > '" + now + "' or pxd_end_date is null) ";
            String query = "select count(pxd_orig_usr_key) as count from pxd where pxd_proxy_key=" + userKey + msDateSqlString;
            tcDataSet dataset = new tcDataSet();
            dataset.setQuery(database, query);
            dataset.executeQuery();
            dataset.goToRow(0);
            count = dataset.getInt("count");
        }
        catch(tcClientDataAccessException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPXD/getCurrentProxiedUsersCount", e.getMessage()), e);
            throw new Exception("Error while getting the database product name.");
        }
        catch(tcDataAccessException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPXD/getCurrentProxiedUsersCount", e.getMessage()), e);
            throw new Exception("Error while getting the database product name.");
        }
        catch(tcDataSetException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPXD/getCurrentProxiedUser", e.getMessage()), e);
            throw new Exception("Error while getting the proxy information for user.");
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcPXD/getCurrentProxiedUsersCount"));
        return count;
    }

    /**
     * Both loggers are assigned when the class loads, before any constructor or static helper can
     * log.
     */
    static 
    {
        serverLogger = Logger.getLogger("Xellerate.Server");
        logger = Logger.getLogger("Xellerate.Server");
    }
}
