/*
 * Repeats the tcDataBase operations with an x suffix and a trailing String context argument on
 * every method, forming the contract that tcDataBaseRemote exposes. Apart from that last argument,
 * parameter order and declared exceptions match the tcDataBase counterparts, so readStatement(sql)
 * maps to readStatementx(sql, context). Unlike tcDataBase, it carries no @Service annotation.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.orb.dataobj.tcMapping;

import java.util.HashMap;

public interface tcDataBaseExtended

{
	public void registerInstancex(String instanceId, String context) ;

	public void removeInstancex(String context) ;

	public String getRepositoryIdx(String context) ;

	public String getInstanceIdx(String context) ;

	public String getURLx(String context) ;

	public boolean isConsoleAppicationx(String context) ;

	/**
	 * java.lang.String is fully qualified here but is the same type as the plain String used
	 * everywhere else.
	 */
	public java.lang.String getUserx(String context) throws tcDataAccessException,tcDataSetException;

	public String getUserLoginx(String context) ;
	
	public void addDriverx(String driverName, String context) throws tcDataAccessException;

	public boolean isOpenx(String context) throws tcDataAccessException;
	
	public void closex(String context) throws tcDataAccessException;
	
	public tcDataSetData readStatementx(String statement, String context) throws tcDataAccessException;
	
	public tcDataSetData readPartialStatementx(String statement, int startIndex, int endIndex, String context) throws tcDataAccessException;
	
	public tcDataSetData readStoredProcedurex(String procedureName, HashMap ios, HashMap types, HashMap parameterValues, String context) throws tcDataAccessException;
	
	/**
	 * context stays last in both overloads, so the leading int type shifts only the front of the
	 * argument list.
	 */
	public tcDataSetData readStoredProcedurex(int type, String procedureName, HashMap ios, HashMap types, HashMap parameterValues, String context) throws tcDataAccessException;
	
	public tcDataSetData readPartialStoredProcedurex(String procedureName, HashMap ios, HashMap types, int startIndex, int endIndex, HashMap parameterValues, String context) throws tcDataAccessException;
	
	/**
	 * Here the last map is named parameterValues where the tcDataBase counterpart says sqlCode;
	 * positions match, so only the names differ.
	 */
	public tcDataSetData readPartialStoredProcedurex(int type, String procedureName, HashMap ios, HashMap types, int startIndex, int endIndex, HashMap parameterValues, String context) throws tcDataAccessException;
	
	public tcDataSetData readPreparedStatementx(String statement, HashMap parameterValues, String context) throws tcDataAccessException;
	
	public tcDataSetData readPreparedStatementx(int type, String statement, HashMap parameterValues, String context) throws tcDataAccessException;
	
	/**
	 * parameterValues precedes the index pair here but follows it in readPartialStoredProcedurex,
	 * so the two cannot share an argument order.
	 */
	public tcDataSetData readPartialPreparedStatementx(String statement, HashMap parameterValues, int startIndex, int endIndex, String context) throws tcDataAccessException;

	public tcDataSetData readPartialPreparedStatementx(int type, String statement, HashMap parameterValues, int startIndex, int endIndex, String context) throws tcDataAccessException;

    public int writeStatementx(String statement, String context) throws tcDataAccessException;
    
	/**
	 * With a raw HashMap, nothing in the signature ties the length of the int types[] array to the
	 * number of map entries.
	 */
	public int writePreparedStatementx(String statement, HashMap parameterValues, int types[], String context) throws tcDataAccessException;
	
	public int writePreparedStatementx(int type, String statement, HashMap parameterValues, int types[], String context) throws tcDataAccessException;
	
	/**
	 * Like the other transaction calls, this takes context last; the isTransactionx and
	 * isUserTransactionx queries declare no exception.
	 */
	public void startTransactionx(boolean userTransaction, String context) throws tcDataAccessException;
	
	public void commitTransactionx(String context) throws tcDataAccessException;
	
	public void rollbackTransactionx(String context) throws tcDataAccessException;
	
	public boolean isTransactionx(String context) ;
	
	public boolean isUserTransactionx(String context) ;

	public String getDatabaseProductNamex(String context) throws tcDataAccessException;

	public String getDatabaseProductVersionx(String context) throws tcDataAccessException;

	public String getDatabaseNamex(String context) throws tcDataAccessException;

	/**
	 * Parameters follow java.sql.DatabaseMetaData.getTables, with context appended. The metadata
	 * calls below follow the same pattern.
	 */
	public tcDataSetData getTablesx(String catalog, String schemaPattern, String tableNamePattern, String types[], String context) throws tcDataAccessException;

	public tcDataSetData getPrimaryKeysx(String catalog, String schema, String table, String context) throws tcDataAccessException;

	public tcDataSetData getTablesWithoutCatalogx(String schemaPattern, String tableNamePattern, String types[], String context) throws tcDataAccessException;

	public tcDataSetData getTablesWithoutTypesx(String catalog, String schemaPattern, String tableNamePattern, String context) throws tcDataAccessException;

	public tcDataSetData getTablesWithoutCatalogOrTypesx(String schemaPattern, String tableNamePattern, String context) throws tcDataAccessException;

	public tcDataSetData getColumnsx(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern, String context) throws tcDataAccessException;

	public tcDataSetData getColumnsWithoutCatalogx(String schemaPattern, String tableNamePattern, String columnNamePattern, String context) throws tcDataAccessException;

	public tcDataSetData getExportedKeysx(String catalog, String schema, String table, String context) throws tcDataAccessException;

	public tcDataSetData getImportedKeysx(String catalog, String schema, String table, String context) throws tcDataAccessException;

	/**
	 * Neither this nor getTimeZoneIdx declares an exception, unlike the metadata calls above.
	 */
	public long getServerTimex(String context);

	public String getTimeZoneIdx(String context);

	/**
	 * The two String arrays are passed side by side, with defaultMessage and then context after
	 * them.
	 */
	public tcError getErrorx(String errorCode, String parameterNames[], String parameterValues[], String defaultMessage, String context) throws tcDataAccessException;

	/**
	 * The buffer calls keep the tcDataBase shape: two return nothing and commitBufferx returns an
	 * int.
	 */
	public void createBufferx(String context) throws tcDataAccessException;

	public void addToBufferx(String statement, String context) throws tcDataAccessException;

	public int commitBufferx(String context) throws tcDataAccessException;

	public void setAutoCommitx(boolean autoCommit, String context) throws tcDataAccessException;
	
	/**
	 * Blob content is byte[] and clob content a String, each with an int length before it.
	 */
	public void updateBlobx(String statement, int newLobLength, byte[] blobData, String context) throws tcDataAccessException;
	
	public void updateClobx(String statement, int newLobLength, String newClob, String context) throws tcDataAccessException;


	/**
	 * Adds a queryType and an incoming tcDataSetData to the index pair, mirroring readData.
	 */
	public tcDataSetData readDatax(String statement, tcDataSetData dataSetData, int queryType, int startIndex, int endIndex, String context) throws tcDataAccessException;

	public int getRowCountx(String statement, tcDataSetData dataSetData, String context) throws tcDataAccessException;

	public tcDataSetData readEncryptedStatementx(String statement, int startIndex, int endIndex, String context) throws tcDataAccessException;

	/**
	 * Declares no exception, like its tcDataBase counterpart.
	 */
	public void setApplicationModex(boolean applicationMode,String context);

	/**
	 * From here on each call takes a String key first and context last.
	 */
	public String[] getChallengeValuesForUserx(String key, String userLogin, String context) throws tcDataAccessException,tcDataSetException;

	public boolean resetForgottenPasswordx(String key, String userLogin, String questions[], String answers[], String newPassword, String context) throws tcDataAccessException ,tcDataSetException;

	public String getPropertyValuex(String key, String propertyKey, String context) throws tcDataAccessException;

	public tcMapping[] getLookupDatax(String key, String lookupCode, String context) throws tcDataAccessException;

	public String[] getSystemChallengesx(String key, String context) throws tcDataAccessException;

	public String getFormManagementMetaDataXMLx(String key, String context) throws tcDataAccessException;

	public String getColumnCodex(String key, String columnName, String context) throws tcDataAccessException;

	/**
	 * The three password Strings travel separately; nothing in the signature compares them.
	 */
	public void changePasswordForUserx(String key, String userLogin, String oldPassword, String newPassword, String confirmPassword, String context) throws tcDataAccessException,tcDataSetException;

	/**
	 * Challenges go in as tcMapping[] while getChallengeValuesForUserx returns String[].
	 */
	public void setChallengeValuesForUserx(String key, String password, String userLogin, tcMapping challenges[], String context) throws tcDataAccessException,tcDataSetException;

}
