/*
 * Extends the server-package interface of the same simple name with several groups of calls. These
 * are statement reads that return tcDataSetData, row counting, lookups returning tcMapping arrays,
 * property, column-code and form-metadata getters, and user password and challenge operations.
 * Every method except setApplicationMode declares tcDataAccessException. The four password and
 * challenge methods also declare tcDataSetException, which comes from a different dataaccess
 * package than the other imports.
 */
package com.selmedor.xl.orb.dataobj;

import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public interface _tcDataBaseIntfOperations
    extends com.selmedor.xl.orb.server._tcDataBaseIntfOperations
{

    /**
     * Takes a tcDataSetData along with the statement and also returns one.
     */
    public abstract tcDataSetData readData(String statement, tcDataSetData dataSetData, int param1, int param2, int param3) throws tcDataAccessException;

    /**
     * Counts rows for the same statement and tcDataSetData pairing that readData takes.
     */
    public abstract int getRowCount(String statement, tcDataSetData dataSetData) throws tcDataAccessException;

    public abstract tcDataSetData readEncryptedStatement(String statement, int param1, int param2) throws tcDataAccessException;

    public abstract void setApplicationMode(boolean applicationMode);

    public abstract String[] getChallengeValuesForUser(String value1, String value2)
        throws tcDataAccessException, tcDataSetException;

    public abstract boolean resetForgottenPassword(String value1, String value2, String questions[], String answers[], String value3)
        throws tcDataAccessException, tcDataSetException;

    public abstract String getPropertyValue(String value1, String value2)
        throws tcDataAccessException;

    public abstract tcMapping[] getLookupData(String value1, String value2)
        throws tcDataAccessException;

    public abstract String[] getSystemChallenges(String value)
        throws tcDataAccessException;

    public abstract String getFormManagementMetaDataXML(String value)
        throws tcDataAccessException;

    public abstract String getColumnCode(String value1, String value2)
        throws tcDataAccessException;

    public abstract void changePasswordForUser(String value1, String value2, String value3, String value4, String value5)
        throws tcDataAccessException, tcDataSetException;

    /**
     * Challenges go in as tcMapping values, the same type getLookupData returns.
     */
    public abstract void setChallengeValuesForUser(String value1, String value2, String value3, tcMapping challenges[])
        throws tcDataAccessException, tcDataSetException;
}
