/*
 * Declares audit operations on user snapshots, user profiles and audit messages. The @Service
 * annotation names tcAuditOperationsBean as the implementation and sets the cmt and audit
 * attributes to true. The interface extends tcUtilityOperationsIntf, and every method declared
 * here can throw tcAPIException.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;

import com.selmedor.xl.ejb.beansimpl.tcAuditOperationsBean;

import oracle.iam.platform.annotations.Service;

/**
 *  Interface to Audit Operations
 */
@Service(cmt=true,implementation=tcAuditOperationsBean.class,audit=true)
public abstract interface tcAuditOperationsIntf extends tcUtilityOperationsIntf {
	
	public void generateSnapshot(
			long usrKey)
			throws tcAPIException;

	public Thor.API.tcResultSet getUserProfile(
			long usrKey)
			throws tcAPIException;

	/**
	 * Takes an int key, while the snapshot and profile methods take long user keys; the boolean
	 * result comes from the implementation.
	 */
	public boolean processAuditMessageOnline(
			int amlKey)
			throws tcAPIException;

	public void reIssueAuditMessageByIdentifier(
			java.lang.String amlTableName,
			java.lang.String auditKey)
			throws tcAPIException;

	/**
	 * Takes the audit table name and key, plus two further strings naming the user and
	 * organization fields.
	 */
	public void processIdentifierOffline(
			java.lang.String amlTableName,
			java.lang.String auditKey,
			java.lang.String amlUserField,
			java.lang.String amlOrgField)
			throws tcAPIException;

	public java.lang.String[] getUsersWithNoSnapshots()
			throws tcAPIException;

	public void generateSnapshotForUserOnline(
			long usrKey)
			throws tcAPIException;

	public void generateGPASnapshot(
			long usrKey)
			throws tcAPIException;
}
