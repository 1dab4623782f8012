/*
 * Declares the remote-facing counterparts of the audit operations. Each method mirrors one
 * operation under an x suffix and takes an extra trailing string for the wrapped caller context,
 * which the delegate fills from ContextManager.wrapContext.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.tcResultSet;

public abstract interface tcAuditOperationsIntfExtended
{
  /**
   * Declares no checked exception, like the three setters below, so the delegate's matching
   * methods can fail only with runtime exceptions.
   */
  public abstract void closex(String context);

  public abstract void generateGPASnapshotx(long userKey, String context)
    throws tcAPIException;

  public abstract void generateSnapshotx(long userKey, String context)
    throws tcAPIException;

  public abstract void generateSnapshotForUserOnlinex(long userKey, String context)
    throws tcAPIException;

  public abstract String getNamex(String context)
    throws tcAPIException;

  public abstract tcResultSet getUserProfilex(long userKey, String context)
    throws tcAPIException;

  public abstract String[] getUsersWithNoSnapshotsx(String context)
    throws tcAPIException;

  public abstract boolean processAuditMessageOnlinex(int auditMessageKey, String context)
    throws tcAPIException;

  public abstract void processIdentifierOfflinex(String auditClass, String auditKey, String userField, String organizationField, String context)
    throws tcAPIException;

  public abstract void reIssueAuditMessageByIdentifierx(String auditClass, String auditKey, String context)
    throws tcAPIException;

  public abstract void setCountryx(String country, String context);

  public abstract void setLanguagex(String language, String context);

  public abstract void setVariantx(String variant, String context);
}
