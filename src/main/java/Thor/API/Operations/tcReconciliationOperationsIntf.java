/*
 * Declares reconciliation operations on events addressed by long event keys. These cover creating
 * events from a Map of field data, attaching multi-valued rows singly or in bulk, finishing,
 * processing and closing events, linking them to a user or resource instance, and detecting
 * deleted accounts. Most operations come in overloads that add a String dateFormat, a
 * java.sql.Date actionDate, a parentRowKey, or a parameters Map. The Service annotation names the
 * implementation class and sets audit to true.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAttributeNotFoundException;
import Thor.API.Exceptions.tcDataNotProvidedException;
import Thor.API.Exceptions.tcEventDataReceivedException;
import Thor.API.Exceptions.tcEventNotFoundException;
import Thor.API.Exceptions.tcIDNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcMultipleMatchesFoundException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.tcResultSet;

import java.sql.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.annotations.Service;
import oracle.iam.reconciliation.impl.ReconOperationsServiceImpl;

@Service(implementation = ReconOperationsServiceImpl.class, audit = true)
public abstract interface tcReconciliationOperationsIntf extends tcUtilityOperationsIntf
{
  /**
   * The four overloads differ only in whether a dateFormat string, an actionDate, or both follow
   * the finished flag. actionDate is java.sql.Date, so a plain java.util.Date must be converted
   * first.
   */
  public abstract long createReconciliationEvent(String objectName, Map data, boolean finished)
    throws tcObjectNotFoundException, tcAPIException;

  public abstract long createReconciliationEvent(String objectName, Map data, boolean finished, String dateFormat)
    throws tcObjectNotFoundException, tcAPIException;

  public abstract long createReconciliationEvent(String objectName, Map data, boolean finished, Date actionDate)
    throws tcObjectNotFoundException, tcAPIException;

  public abstract long createReconciliationEvent(String objectName, Map data, boolean finished, String dateFormat, Date actionDate)
    throws tcObjectNotFoundException, tcAPIException;

  /**
   * Single-row additions return a long. The overloads that take a parentRowKey also declare
   * tcAttributeNotFoundException and tcInvalidAttributeException.
   */
  public abstract long addMultiAttributeData(long eventKey, String fieldName, Map data, String dateFormat)
    throws tcEventNotFoundException, tcEventDataReceivedException, tcAPIException;

  public abstract long addMultiAttributeData(long eventKey, String fieldName, Map data)
    throws tcEventNotFoundException, tcEventDataReceivedException, tcAPIException;

  public abstract long addMultiAttributeData(long eventKey, long parentRowKey, String fieldName, Map data, String dateFormat)
    throws tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException, tcAPIException;

  public abstract long addMultiAttributeData(long eventKey, long parentRowKey, String fieldName, Map data)
    throws tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException, tcAPIException;

  /**
   * The Direct variants mirror the four shapes and declared exceptions of addMultiAttributeData
   * exactly; only the method name separates them.
   */
  public abstract long addDirectMultiAttributeData(long eventKey, String fieldName, Map data, String dateFormat)
    throws tcEventNotFoundException, tcEventDataReceivedException, tcAPIException;

  public abstract long addDirectMultiAttributeData(long eventKey, long parentRowKey, String fieldName, Map data, String dateFormat)
    throws tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException, tcAPIException;

  public abstract long addDirectMultiAttributeData(long eventKey, long parentRowKey, String fieldName, Map data)
    throws tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException, tcAPIException;

  public abstract long addDirectMultiAttributeData(long eventKey, String fieldName, Map data)
    throws tcEventNotFoundException, tcEventDataReceivedException, tcAPIException;

  /**
   * Bulk variants take a raw List instead of a Map and return void, so no long comes back to the
   * caller.
   */
  public abstract void addDirectBulkMultiAttributeData(long eventKey, String fieldName, List data, String dateFormat)
    throws tcEventNotFoundException, tcEventDataReceivedException, tcAPIException;

  public abstract void addDirectBulkMultiAttributeData(long eventKey, long parentRowKey, String fieldName, List data)
    throws tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException, tcAPIException;

  public abstract void addDirectBulkMultiAttributeData(long eventKey, String fieldName, List data)
    throws tcEventNotFoundException, tcEventDataReceivedException, tcAPIException;

  public abstract void addDirectBulkMultiAttributeData(long eventKey, long parentRowKey, String fieldName, List data, String dateFormat)
    throws tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException, tcAPIException;

  /**
   * Of the three lifecycle calls, only finishReconciliationEvent declares tcEventNotFoundException
   * and tcEventDataReceivedException; processReconciliationEvent and closeReconciliationEvent
   * declare tcAPIException alone.
   */
  public abstract void finishReconciliationEvent(long eventKey)
    throws tcEventNotFoundException, tcEventDataReceivedException, tcAPIException;

  public abstract void processReconciliationEvent(long eventKey)
    throws tcAPIException;

  public abstract void closeReconciliationEvent(long eventKey)
    throws tcAPIException;

  public abstract String getDefaultDateFormat()
    throws tcAPIException;

  /**
   * The deletion-detection calls chain by type. The Set returned here is what getMissingAccounts
   * accepts, and the tcResultSet that returns is what deleteDetectedAccounts takes, yielding a
   * long array.
   */
  public abstract Set provideDeletionDetectionData(String objectName, Map[] accounts)
    throws tcIDNotFoundException, tcMultipleMatchesFoundException, tcAPIException;

  public abstract tcResultSet getMissingAccounts(String objectName, Set deletionData)
    throws tcIDNotFoundException, tcDataNotProvidedException, tcAPIException;

  public abstract long[] deleteDetectedAccounts(tcResultSet missingAccounts)
    throws tcAPIException;

  public abstract long createDeleteReconciliationEvent(String objectName, Map data)
    throws tcObjectNotFoundException, tcAPIException;

  public abstract long createDeleteReconciliationEvent(String objectName, Map data, String dateFormat)
    throws tcAPIException, tcObjectNotFoundException;

  /**
   * Takes a boolean allProvided per field name, optionally under a parentRowKey, and declares only
   * tcAPIException.
   */
  public abstract void providingAllMultiAttributeData(long eventKey, String fieldName, boolean allProvided)
    throws tcAPIException;

  public abstract void providingAllMultiAttributeData(long eventKey, long parentRowKey, String fieldName, boolean allProvided)
    throws tcAPIException;

  /**
   * ignoreEvent and ignoreEventAttributeData take the same objectName and data Map as
   * createReconciliationEvent, but return a boolean rather than the long that method returns.
   */
  public abstract boolean ignoreEvent(String objectName, Map data)
    throws tcObjectNotFoundException, tcAPIException;

  public abstract boolean ignoreEvent(String objectName, Map data, String dateFormat)
    throws tcObjectNotFoundException, tcAPIException;

  public abstract boolean ignoreEventAttributeData(String objectName, Map data, String fieldName, Map[] childData, String dateFormat)
    throws tcObjectNotFoundException, tcAPIException;

  public abstract boolean ignoreEventAttributeData(String objectName, Map data, String fieldName, Map[] childData)
    throws tcAPIException, tcObjectNotFoundException;

  /**
   * Both linking calls take the event key plus a second long key; only linkEventToUser also
   * declares tcUserNotFoundException.
   */
  public abstract void linkEventToResourceInstanceForUser(long eventKey, long resourceInstanceKey)
    throws tcEventNotFoundException, tcAPIException;

  public abstract void linkEventToUser(long eventKey, long userKey)
    throws tcEventNotFoundException, tcUserNotFoundException, tcAPIException;

  /**
   * Unlike the rest of the interface, these overloads are generic, taking a Map<String, Object>
   * and a List of such maps, and they start from objectName rather than an event key.
   */
  public abstract void deleteBulkMultiAttributeData(String objectName, Map<String, Object> data, String fieldName, List<? extends Map<String, Object>> childData)
    throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException, tcObjectNotFoundException;

  public abstract void deleteBulkMultiAttributeData(String objectName, Map<String, Object> data, String fieldName, List<? extends Map<String, Object>> childData, String dateFormat)
    throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException, tcObjectNotFoundException;

  /**
   * These overloads add a parameters Map to the first two deletion-detection steps and list the
   * same exceptions in another order; deleteDetectedAccounts has no such overload.
   */
  public abstract Set provideDeletionDetectionData(String objectName, Map[] accounts, Map parameters)
    throws tcAPIException, tcIDNotFoundException, tcMultipleMatchesFoundException;

  public abstract tcResultSet getMissingAccounts(String objectName, Set deletionData, Map parameters)
    throws tcAPIException, tcIDNotFoundException, tcDataNotProvidedException;
}
