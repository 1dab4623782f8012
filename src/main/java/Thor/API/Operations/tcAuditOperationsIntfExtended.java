package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.tcResultSet;

/**
 * Server-side counterpart of the audit operations. Each method takes the caller's wrapped context
 * session id as its last String argument.
 */
public abstract interface tcAuditOperationsIntfExtended
{
  public abstract void closex(String paramString);

  public abstract void generateGPASnapshotx(long paramLong, String paramString)
    throws tcAPIException;

  public abstract void generateSnapshotx(long paramLong, String paramString)
    throws tcAPIException;

  public abstract void generateSnapshotForUserOnlinex(long paramLong, String paramString)
    throws tcAPIException;

  public abstract String getNamex(String paramString)
    throws tcAPIException;

  public abstract tcResultSet getUserProfilex(long paramLong, String paramString)
    throws tcAPIException;

  public abstract String[] getUsersWithNoSnapshotsx(String paramString)
    throws tcAPIException;

  public abstract boolean processAuditMessageOnlinex(int paramInt, String paramString)
    throws tcAPIException;

  public abstract void processIdentifierOfflinex(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
    throws tcAPIException;

  public abstract void reIssueAuditMessageByIdentifierx(String paramString1, String paramString2, String paramString3)
    throws tcAPIException;

  public abstract void setCountryx(String paramString1, String paramString2);

  public abstract void setLanguagex(String paramString1, String paramString2);

  public abstract void setVariantx(String paramString1, String paramString2);
}
