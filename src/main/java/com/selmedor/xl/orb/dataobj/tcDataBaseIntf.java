/*
 * Extends the server database interface with SQL reads that use bind variables, row counts, and
 * calls for lookups, registration, challenge questions and passwords. Every method except
 * setApplicationMode and _deref declares tcDataAccessException. tcMapping name/value pairs carry
 * form info, lookup results and challenge answers.
 */
package com.selmedor.xl.orb.dataobj;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public interface tcDataBaseIntf extends com.selmedor.xl.orb.server.tcDataBaseIntf
{


	/* operations  */
	tcDataSetData readData(java.lang.String sqlStatement, tcDataSetData bindVariables, int maxResults, int timeOut, int nDataSetSequenceNo) throws com.selmedor.xl.orb.dataaccess.tcDataAccessException;
	/**
	 * Takes the same statement and bind-variable pair as readData but returns only an int count,
	 * with no result cap, timeout or sequence number.
	 */
	int getRowCount(java.lang.String sqlStatement, tcDataSetData bindVariables) throws com.selmedor.xl.orb.dataaccess.tcDataAccessException;
	/**
	 * Unlike readData, this takes no bind variables and no sequence number, only a result cap and
	 * a timeout.
	 */
	tcDataSetData readEncryptedStatement(java.lang.String sqlStatement, int maxResults, int timeOut) throws com.selmedor.xl.orb.dataaccess.tcDataAccessException;
	void setApplicationMode(boolean applicationMode);
	java.lang.String[] getChallengeValuesForUser(java.lang.String userID, java.lang.String challengeCode) throws com.selmedor.xl.orb.dataaccess.tcDataAccessException;
	/**
	 * Challenge answers are passed here as a String array, while setChallengeValuesForUser takes
	 * them as tcMapping pairs.
	 */
	boolean resetForgottenPassword(java.lang.String userLogin, java.lang.String answerCode, java.lang.String[] quesAns, java.lang.String userIP, java.lang.String newPassword) throws com.selmedor.xl.orb.dataaccess.tcDataAccessException;
	java.lang.String getPropertyValue(java.lang.String propertyName, java.lang.String lookupCode) throws com.selmedor.xl.orb.dataaccess.tcDataAccessException;
	tcMapping[] getLookupData(java.lang.String lookupTableName, java.lang.String language) throws com.selmedor.xl.orb.dataaccess.tcDataAccessException;
	java.lang.String[] getSystemChallenges(java.lang.String language) throws com.selmedor.xl.orb.dataaccess.tcDataAccessException;
	/**
	 * Form info and values are passed as two separate tcMapping arrays, and the call returns a
	 * single String.
	 */
	java.lang.String createRegistrationRequest(java.lang.String userName, tcMapping[] formInfo, tcMapping[] values) throws com.selmedor.xl.orb.dataaccess.tcDataAccessException;
	java.lang.String getFormManagementMetaDataXML(java.lang.String groupName) throws com.selmedor.xl.orb.dataaccess.tcDataAccessException;
	java.lang.String getColumnCode(java.lang.String tableName, java.lang.String columnName) throws com.selmedor.xl.orb.dataaccess.tcDataAccessException;
	/**
	 * Returns a two-dimensional String array; this signature does not fix its row and column
	 * layout.
	 */
	java.lang.String[][] getRegistrationRequestHistory(java.lang.String registrationKey, java.lang.String formName) throws com.selmedor.xl.orb.dataaccess.tcDataAccessException;
	/**
	 * The encryption flag is passed as a String, not a boolean, and proxyUserID is a separate
	 * argument from userID.
	 */
	void changePasswordForUser(java.lang.String userID, java.lang.String UserPassword, java.lang.String UserPasswordConf, java.lang.String encyrptPasswordFlag, java.lang.String proxyUserID) throws com.selmedor.xl.orb.dataaccess.tcDataAccessException;
	void setChallengeValuesForUser(java.lang.String userID, java.lang.String answerCode, java.lang.String userIP, tcMapping[] answers) throws com.selmedor.xl.orb.dataaccess.tcDataAccessException;
	/**
	 * Also declared by the server tcDataBaseIntf this extends; both declarations return Object, so
	 * they merge into one method.
	 */
	java.lang.Object _deref();
} // interface tcDataBaseIntf
