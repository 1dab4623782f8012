/*
 * Declares a stateful database service, bound by the platform @Service annotation to
 * tcDataBaseBean with stateful and cmt both true. Reads go through plain, prepared,
 * stored-procedure and encrypted statements and all return tcDataSetData. Partial variants add a
 * startIndex/endIndex pair, and writes return an int. Transactions, a statement buffer,
 * auto-commit and LOB updates each have their own calls. Metadata queries, server time, error
 * lookup and a group of key-first account and lookup calls complete the contract, and
 * tcDataBaseExtended repeats it with a trailing context argument.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.ejb.databeansimpl.tcDataBaseBean;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.orb.dataobj.tcMapping;

import java.util.HashMap;

import oracle.iam.platform.annotations.Service;

@Service(implementation = tcDataBaseBean.class, cmt = true, stateful = true)
public interface tcDataBase
{

	public boolean isConsoleAppication();	

	public void registerInstance(String instanceId);
	
	public String getInstanceId();
	
	public String getRepositoryId();

	public String getURL();
	
	/**
	 * Unlike getUserLogin, which declares nothing, this declares both tcDataAccessException and
	 * tcDataSetException.
	 */
	public String getUser() throws tcDataAccessException ,tcDataSetException;

	public String getUserLogin() ;
	
	public void addDriver(String driverName) throws tcDataAccessException;

	public boolean isOpen() throws tcDataAccessException;
	
	public void close() throws tcDataAccessException;
	
	public tcDataSetData readStatement(String statement) throws tcDataAccessException;
	
	public tcDataSetData readPartialStatement(String statement, int startIndex, int endIndex) throws tcDataAccessException ;

	/**
	 * All three maps are raw HashMaps, so the compiler checks neither key nor value types.
	 * Mismatched contents surface only when the implementation runs.
	 */
	public tcDataSetData readStoredProcedure(String procedureName, HashMap ios, HashMap types, HashMap parameterValues) throws tcDataAccessException;

	/**
	 * This overload differs only by the leading int type. Java picks between the two at compile
	 * time from the argument list.
	 */
	public tcDataSetData readStoredProcedure(int type, String procedureName, HashMap ios, HashMap types, HashMap parameterValues) throws tcDataAccessException;

	/**
	 * The parameterValues map comes after the index pair here but before it in
	 * readPartialPreparedStatement, so moving a call between them means reordering arguments.
	 */
	public tcDataSetData readPartialStoredProcedure(String procedureName, HashMap ios, HashMap types, int startIndex, int endIndex, HashMap parameterValues) throws tcDataAccessException;

	
	public tcDataSetData readPreparedStatement(String statement, HashMap parameterValues) throws tcDataAccessException;
	
	public tcDataSetData readPreparedStatement(int type, String statement, HashMap parameterValues) throws tcDataAccessException;
	
	public tcDataSetData readPartialPreparedStatement(String statement, HashMap parameterValues, int startIndex, int endIndex) throws tcDataAccessException;

	public tcDataSetData readPartialPreparedStatement(int type, String statement, HashMap parameterValues, int startIndex, int endIndex) throws tcDataAccessException;

	/**
	 * Matches the five-map-position shape of the String overload, but names the last map sqlCode
	 * where that overload says parameterValues.
	 */
	public tcDataSetData readPartialStoredProcedure(int type, String stmt, HashMap io, HashMap types, int startIndex, int endIndex, HashMap sqlCode) throws tcDataAccessException;

	public int writeStatement(String statement) throws tcDataAccessException;
	
	/**
	 * Takes an int types[] array beside the parameter map, which the read variants do not. With a
	 * raw HashMap, nothing ties the array length to the map size.
	 */
	public int writePreparedStatement(String statement, HashMap parameterValues, int types[]) throws tcDataAccessException;
	
	public int writePreparedStatement(int type, String statement, HashMap parameterValues, int types[]) throws tcDataAccessException;
	
	/**
	 * Pairs with commitTransaction and rollbackTransaction. isTransaction and isUserTransaction
	 * return booleans without declaring any exception.
	 */
	public void startTransaction(boolean userTransaction) throws tcDataAccessException;
	
	public void commitTransaction() throws tcDataAccessException;
	
	public void rollbackTransaction() throws tcDataAccessException;
	
	public boolean isTransaction();
	
	public boolean isUserTransaction();

	public String getDatabaseProductName() throws tcDataAccessException;

	public String getDatabaseProductVersion() throws tcDataAccessException;

	public String getDatabaseName() throws tcDataAccessException;

	/**
	 * The parameter list follows java.sql.DatabaseMetaData.getTables; getPrimaryKeys, getColumns,
	 * getExportedKeys and getImportedKeys below likewise follow their DatabaseMetaData
	 * counterparts.
	 */
	public tcDataSetData getTables(String catalog, String schemaPattern, String tableNamePattern, String types[]) throws tcDataAccessException;

	public tcDataSetData getPrimaryKeys(String catalog, String schema, String table) throws tcDataAccessException;

	/**
	 * This and the next two drop the catalog, the types array or both from getTables. Each reduced
	 * form gets its own name rather than an overload.
	 */
	public tcDataSetData getTablesWithoutCatalog(String schemaPattern, String tableNamePattern, String types[]) throws tcDataAccessException;

	public tcDataSetData getTablesWithoutTypes(String catalog, String schemaPattern, String tableNamePattern) throws tcDataAccessException;

	public tcDataSetData getTablesWithoutCatalogOrTypes(String schemaPattern, String tableNamePattern) throws tcDataAccessException;

	public tcDataSetData getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws tcDataAccessException;
		
	public tcDataSetData getColumnsWithoutCatalog(String schemaPattern, String tableNamePattern, String columnNamePattern) throws tcDataAccessException;

	public tcDataSetData getExportedKeys(String catalog, String schema, String table) throws tcDataAccessException;

	public tcDataSetData getImportedKeys(String catalog, String schema, String table) throws tcDataAccessException;

	/**
	 * Returns a primitive long and, like getTimeZoneId, declares no exception.
	 */
	public long getServerTime();

	public String getTimeZoneId();

	/**
	 * parameterNames and parameterValues are two String arrays passed side by side, with
	 * defaultMessage as a separate String.
	 */
	public tcError getError(String errorCode, String parameterNames[], String parameterValues[], String defaultMessage) throws tcDataAccessException;

	/**
	 * createBuffer and addToBuffer return nothing, while commitBuffer returns an int as
	 * writeStatement does.
	 */
	public void createBuffer() throws tcDataAccessException;

	public void addToBuffer(String statement) throws tcDataAccessException;

	public int commitBuffer() throws tcDataAccessException;

	public void setAutoCommit(boolean autoCommit) throws tcDataAccessException;

	/**
	 * Both LOB updates take the statement and an int length; the new content is byte[] for a blob
	 * and a String for a clob.
	 */
	public void updateBlob(String statement, int newLobLength, byte[] blobData) throws tcDataAccessException;
	
   
    public void updateClob(String statement, int newLobLength, String newClob) throws tcDataAccessException;

	public void removeInstance();

	/**
	 * Adds a queryType int and an incoming tcDataSetData to the index pair. getRowCount takes the
	 * same statement and tcDataSetData without the indices.
	 */
	public tcDataSetData readData(String statement, tcDataSetData dataSetData, int queryType, int startIndex, int endIndex) throws tcDataAccessException;

	public int getRowCount(String statement, tcDataSetData dataSetData) throws tcDataAccessException;

	public tcDataSetData readEncryptedStatement(String statement, int startIndex, int endIndex) throws tcDataAccessException;

	public void setApplicationMode(boolean applicationMode);

	/**
	 * Each call from here to the end takes a String key first, unlike the statement methods above.
	 */
	public String[] getChallengeValuesForUser(String key, String userLogin) throws tcDataAccessException ,tcDataSetException ;

	/**
	 * questions and answers are two String arrays passed side by side.
	 */
	public boolean resetForgottenPassword(String key, String userLogin, String questions[], String answers[], String newPassword) throws tcDataAccessException,tcDataSetException;

	public String getPropertyValue(String key, String propertyKey) throws tcDataAccessException;

	
	public tcMapping[] getLookupData(String key, String lookupCode) throws tcDataAccessException;

	public String[] getSystemChallenges(String key) throws tcDataAccessException ;

	public String getFormManagementMetaDataXML(String key) throws tcDataAccessException;

	public String getColumnCode(String key, String columnName) throws tcDataAccessException;

	/**
	 * Takes oldPassword, newPassword and confirmPassword as three separate Strings; the signature
	 * itself does not relate them.
	 */
	public void changePasswordForUser(String key, String userLogin, String oldPassword, String newPassword, String confirmPassword) throws tcDataAccessException, tcDataSetException;

	/**
	 * Challenges go in as tcMapping[] here, while getChallengeValuesForUser returns them as
	 * String[].
	 */
	public void setChallengeValuesForUser(String key, String password, String userLogin, tcMapping challenges[]) throws tcDataAccessException, tcDataSetException;

}
