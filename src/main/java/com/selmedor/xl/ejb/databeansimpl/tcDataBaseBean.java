/*
 * Forwards each data base call of a client to a single server data base object, which getDataBase
 * builds on the first call and keeps in ioDataBase. Every method except removeInstance goes
 * through getDataBase, so even a plain query such as isOpen or getServerTime creates the object if
 * none exists yet. Because the same object serves every later call, work spread over calls, such
 * as a transaction, a statement buffer or a registered instance id, reaches one place.
 * removeInstance releases that object and clears the field, so the next call starts over with a
 * new one.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.orb.dataobj.tcMapping;

import java.util.HashMap;

import oracle.iam.platform.context.ContextManager;

/**
 * The data base service of the clients: one stateful server data base per client, acting for the
 * user of the context of its first call, so that its transaction, buffer and instance id stay
 * with that client until removeInstance.
 */
public class tcDataBaseBean implements com.selmedor.xl.ejb.interfaces.tcDataBase {

    /**
     * Null until the first call that needs it and again after removeInstance; this one reference
     * is all the per-client state the bean holds.
     */
    private com.selmedor.xl.dataobj.tcDataBase ioDataBase;

    public tcDataBaseBean() {
    }

    /**
     * Builds the data base only when the field is null; for example, a first readStatement call
     * creates it and a later commitTransaction reuses that same object.
     */
    protected com.selmedor.xl.dataobj.tcDataBase getDataBase() {
        if (ioDataBase == null) {
            // The user is read from the context only when the object is built, so later calls made
            // under another context still act for this first user.
            String msUser = ContextManager.getOIMUser();
            if (msUser == null) {
                // A null context user falls back to ContextManager.ANONYMOUSUSER instead of being
                // passed on as null.
                msUser = ContextManager.ANONYMOUSUSER;
            }
            // The data base is built with null as its first argument and the chosen user as its
            // second.
            ioDataBase = new com.selmedor.xl.dataobj.tcDataBase(null, msUser);
        }
        return ioDataBase;
    }

    /**
     * Even this query creates the data base if none exists yet.
     */
    public boolean isConsoleAppication() {
        return getDataBase().isConsoleAppication();
    }

    /**
     * registerInstance and getInstanceId go to the same data base object, which a removeInstance
     * call in between would replace.
     */
    public void registerInstance(String instanceId) {
        getDataBase().registerInstance(instanceId);
    }

    public String getInstanceId() {
        return getDataBase().getInstanceId();
    }

    public String getRepositoryId() {
        return getDataBase().getRepositoryId();
    }

    public String getURL() {
        return getDataBase().getURL();
    }

    /**
     * Unlike getUserLogin, this may also throw tcDataSetException from the data base.
     */
    public String getUser() throws tcDataAccessException, tcDataSetException {
        return getDataBase().getUser();
    }

    public String getUserLogin() {
        return getDataBase().getUserLogin();
    }

    public void addDriver(String driverName) throws tcDataAccessException {
        getDataBase().addDriver(driverName);
    }

    public boolean isOpen() throws tcDataAccessException {
        return getDataBase().isOpen();
    }

    public void close() throws tcDataAccessException {
        getDataBase().close();
    }

    public tcDataSetData readStatement(String statement) throws tcDataAccessException {
        return getDataBase().readStatement(statement);
    }

    /**
     * startIndex and endIndex pass through unchanged, and this bean does not check their range or
     * order.
     */
    public tcDataSetData readPartialStatement(String statement, int startIndex, int endIndex) throws tcDataAccessException {
        return getDataBase().readPartialStatement(statement, startIndex, endIndex);
    }

    public tcDataSetData readStoredProcedure(String procedureName, HashMap ios, HashMap types, HashMap parameterValues) throws tcDataAccessException {
        return getDataBase().readStoredProcedure(procedureName, ios, types, parameterValues);
    }

    /**
     * Same as the overload above but with a leading int type passed through.
     */
    public tcDataSetData readStoredProcedure(int type, String procedureName, HashMap ios, HashMap types, HashMap parameterValues) throws tcDataAccessException {
        return getDataBase().readStoredProcedure(type, procedureName, ios, types, parameterValues);
    }

    /**
     * Here the index pair comes before the parameter map, whereas readPartialPreparedStatement
     * takes the map before the indices.
     */
    public tcDataSetData readPartialStoredProcedure(String procedureName, HashMap ios, HashMap types, int startIndex, int endIndex, HashMap parameterValues) throws tcDataAccessException {
        return getDataBase().readPartialStoredProcedure(procedureName, ios, types, startIndex, endIndex, parameterValues);
    }

    public tcDataSetData readPreparedStatement(String statement, HashMap parameterValues) throws tcDataAccessException {
        return getDataBase().readPreparedStatement(statement, parameterValues);
    }

    public tcDataSetData readPreparedStatement(int type, String statement, HashMap parameterValues) throws tcDataAccessException {
        return getDataBase().readPreparedStatement(type, statement, parameterValues);
    }

    public tcDataSetData readPartialPreparedStatement(String statement, HashMap parameterValues, int startIndex, int endIndex) throws tcDataAccessException {
        return getDataBase().readPartialPreparedStatement(statement, parameterValues, startIndex, endIndex);
    }

    public tcDataSetData readPartialPreparedStatement(int type, String statement, HashMap parameterValues, int startIndex, int endIndex) throws tcDataAccessException {
        return getDataBase().readPartialPreparedStatement(type, statement, parameterValues, startIndex, endIndex);
    }

    /**
     * The typed partial procedure call keeps the untyped argument order, with the type in front
     * and the final map named sqlCode.
     */
    public tcDataSetData readPartialStoredProcedure(int type, String stmt, HashMap io, HashMap types, int startIndex, int endIndex, HashMap sqlCode) throws tcDataAccessException {
        return getDataBase().readPartialStoredProcedure(type, stmt, io, types, startIndex, endIndex, sqlCode);
    }

    public int writeStatement(String statement) throws tcDataAccessException {
        return getDataBase().writeStatement(statement);
    }

    /**
     * Both the parameter map and the int array of types are handed on as given; any match between
     * them is not checked here.
     */
    public int writePreparedStatement(String statement, HashMap parameterValues, int[] types) throws tcDataAccessException {
        return getDataBase().writePreparedStatement(statement, parameterValues, types);
    }

    public int writePreparedStatement(int type, String statement, HashMap parameterValues, int[] types) throws tcDataAccessException {
        return getDataBase().writePreparedStatement(type, statement, parameterValues, types);
    }

    /**
     * The transaction begins on this bean's one data base, so a later commitTransaction or
     * rollbackTransaction on the same bean acts on it, until removeInstance replaces the object.
     */
    public void startTransaction(boolean userTransaction) throws tcDataAccessException {
        getDataBase().startTransaction(userTransaction);
    }

    public void commitTransaction() throws tcDataAccessException {
        getDataBase().commitTransaction();
    }

    public void rollbackTransaction() throws tcDataAccessException {
        getDataBase().rollbackTransaction();
    }

    /**
     * isTransaction and isUserTransaction read the state set by startTransaction on the same
     * object.
     */
    public boolean isTransaction() {
        return getDataBase().isTransaction();
    }

    public boolean isUserTransaction() {
        return getDataBase().isUserTransaction();
    }

    public String getDatabaseProductName() throws tcDataAccessException {
        return getDataBase().getDatabaseProductName();
    }

    public String getDatabaseProductVersion() throws tcDataAccessException {
        return getDataBase().getDatabaseProductVersion();
    }

    public String getDatabaseName() throws tcDataAccessException {
        return getDataBase().getDatabaseName();
    }

    /**
     * The getTables family differs only in the arguments taken: this form takes catalog and types,
     * and the variants below leave out the catalog, the types, or both.
     */
    public tcDataSetData getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws tcDataAccessException {
        return getDataBase().getTables(catalog, schemaPattern, tableNamePattern, types);
    }

    public tcDataSetData getPrimaryKeys(String catalog, String schema, String table) throws tcDataAccessException {
        return getDataBase().getPrimaryKeys(catalog, schema, table);
    }

    public tcDataSetData getTablesWithoutCatalog(String schemaPattern, String tableNamePattern, String[] types) throws tcDataAccessException {
        return getDataBase().getTablesWithoutCatalog(schemaPattern, tableNamePattern, types);
    }

    public tcDataSetData getTablesWithoutTypes(String catalog, String schemaPattern, String tableNamePattern) throws tcDataAccessException {
        return getDataBase().getTablesWithoutTypes(catalog, schemaPattern, tableNamePattern);
    }

    public tcDataSetData getTablesWithoutCatalogOrTypes(String schemaPattern, String tableNamePattern) throws tcDataAccessException {
        return getDataBase().getTablesWithoutCatalogOrTypes(schemaPattern, tableNamePattern);
    }

    /**
     * getColumnsWithoutCatalog below is the same query without the catalog argument.
     */
    public tcDataSetData getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws tcDataAccessException {
        return getDataBase().getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
    }

    public tcDataSetData getColumnsWithoutCatalog(String schemaPattern, String tableNamePattern, String columnNamePattern) throws tcDataAccessException {
        return getDataBase().getColumnsWithoutCatalog(schemaPattern, tableNamePattern, columnNamePattern);
    }

    /**
     * getExportedKeys and getImportedKeys take the same catalog, schema and table triple.
     */
    public tcDataSetData getExportedKeys(String catalog, String schema, String table) throws tcDataAccessException {
        return getDataBase().getExportedKeys(catalog, schema, table);
    }

    public tcDataSetData getImportedKeys(String catalog, String schema, String table) throws tcDataAccessException {
        return getDataBase().getImportedKeys(catalog, schema, table);
    }

    /**
     * Returns the time as a long from the data base, not from this bean's own clock.
     */
    public long getServerTime() {
        return getDataBase().getServerTime();
    }

    public String getTimeZoneId() {
        return getDataBase().getTimeZoneId();
    }

    /**
     * Parameter names and values go on as two separate arrays; their lengths are not checked
     * against each other here.
     */
    public tcError getError(String errorCode, String[] parameterNames, String[] parameterValues, String defaultMessage) throws tcDataAccessException {
        return getDataBase().getError(errorCode, parameterNames, parameterValues, defaultMessage);
    }

    /**
     * createBuffer, addToBuffer and commitBuffer all reach the same data base object, so a buffer
     * built over several calls stays intact until removeInstance.
     */
    public void createBuffer() throws tcDataAccessException {
        getDataBase().createBuffer();
    }

    public void addToBuffer(String statement) throws tcDataAccessException {
        getDataBase().addToBuffer(statement);
    }

    /**
     * Returns the int reported by the data base for the buffered statements.
     */
    public int commitBuffer() throws tcDataAccessException {
        return getDataBase().commitBuffer();
    }

    public void setAutoCommit(boolean autoCommit) throws tcDataAccessException {
        getDataBase().setAutoCommit(autoCommit);
    }

    /**
     * newLobLength and the data pass through separately, and this bean does not compare the length
     * with the array size.
     */
    public void updateBlob(String statement, int newLobLength, byte[] blobData) throws tcDataAccessException {
        getDataBase().updateBlob(statement, newLobLength, blobData);
    }

    public void updateClob(String statement, int newLobLength, String newClob) throws tcDataAccessException {
        getDataBase().updateClob(statement, newLobLength, newClob);
    }

    /**
     * Unlike every other method, this does not call getDataBase, so calling it before any other
     * call, or twice, creates nothing and does nothing.
     */
    public void removeInstance() {
        if (ioDataBase != null) {
            // The old data base is released before the field is cleared, so it is not dropped
            // while still holding its instance.
            ioDataBase.removeInstance();
            // Clearing the field makes the next call build a new data base for the user of that
            // call's context.
            ioDataBase = null;
        }
    }

    /**
     * The statement, data set, query type and index pair all pass through unchanged.
     */
    public tcDataSetData readData(String statement, tcDataSetData dataSetData, int queryType, int startIndex, int endIndex) throws tcDataAccessException {
        return getDataBase().readData(statement, dataSetData, queryType, startIndex, endIndex);
    }

    /**
     * Counts the rows for the statement and data set given, with no index range.
     */
    public int getRowCount(String statement, tcDataSetData dataSetData) throws tcDataAccessException {
        return getDataBase().getRowCount(statement, dataSetData);
    }

    /**
     * Unlike readStatement, this read takes an index pair.
     */
    public tcDataSetData readEncryptedStatement(String statement, int startIndex, int endIndex) throws tcDataAccessException {
        return getDataBase().readEncryptedStatement(statement, startIndex, endIndex);
    }

    /**
     * The flag is handed to the data base and is not kept in this bean.
     */
    public void setApplicationMode(boolean applicationMode) {
        getDataBase().setApplicationMode(applicationMode);
    }

    /**
     * This method and the ones after it take a key as their first argument and pass it on
     * unchanged along with the rest.
     */
    public String[] getChallengeValuesForUser(String key, String userLogin) throws tcDataAccessException, tcDataSetException {
        return getDataBase().getChallengeValuesForUser(key, userLogin);
    }

    /**
     * The questions and answers arrays are passed as given, with no length match checked in this
     * bean.
     */
    public boolean resetForgottenPassword(String key, String userLogin, String[] questions, String[] answers, String newPassword) throws tcDataAccessException, tcDataSetException {
        return getDataBase().resetForgottenPassword(key, userLogin, questions, answers, newPassword);
    }

    public String getPropertyValue(String key, String propertyKey) throws tcDataAccessException {
        return getDataBase().getPropertyValue(key, propertyKey);
    }

    public tcMapping[] getLookupData(String key, String lookupCode) throws tcDataAccessException {
        return getDataBase().getLookupData(key, lookupCode);
    }

    public String[] getSystemChallenges(String key) throws tcDataAccessException {
        return getDataBase().getSystemChallenges(key);
    }

    public String getFormManagementMetaDataXML(String key) throws tcDataAccessException {
        return getDataBase().getFormManagementMetaDataXML(key);
    }

    public String getColumnCode(String key, String columnName) throws tcDataAccessException {
        return getDataBase().getColumnCode(key, columnName);
    }

    public void changePasswordForUser(String key, String userLogin, String oldPassword, String newPassword, String confirmPassword) throws tcDataAccessException, tcDataSetException {
        getDataBase().changePasswordForUser(key, userLogin, oldPassword, newPassword, confirmPassword);
    }

    /**
     * The challenges go on as a tcMapping array together with the password and user login.
     */
    public void setChallengeValuesForUser(String key, String password, String userLogin, tcMapping[] challenges) throws tcDataAccessException, tcDataSetException {
        getDataBase().setChallengeValuesForUser(key, password, userLogin, challenges);
    }
}
