/*
 * Declares a context-taking counterpart for every method declared in
 * tcReconciliationOperationsIntf, each suffixed with x and given a trailing String context. It
 * adds closex, getNamex, setCountryx, setLanguagex and setVariantx, which take the context alone.
 * Apart from the raw types in deleteBulkMultiAttributeDatax, parameter order and exception sets
 * follow the base methods, so the two interfaces can be read side by side.
 */
package Thor.API.Operations;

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

public abstract interface tcReconciliationOperationsIntfExtended
{
  /**
   * Context always sits after dateFormat, and both are Strings, so these overloads are told apart
   * only by argument count. In (eventKey, fieldName, data, s), s is the context, and a dateFormat
   * needs the five-argument form. In the base interface the same four-argument shape takes s as
   * dateFormat, so a call copied across without adding a context silently changes meaning.
   */
  public abstract void addDirectBulkMultiAttributeDatax(long eventKey, String fieldName, List data, String context)
    throws tcEventNotFoundException, tcEventDataReceivedException, tcAPIException;

  public abstract void addDirectBulkMultiAttributeDatax(long eventKey, String fieldName, List data, String dateFormat, String context)
    throws tcEventNotFoundException, tcEventDataReceivedException, tcAPIException;

  public abstract void addDirectBulkMultiAttributeDatax(long eventKey, long parentRowKey, String fieldName, List data, String context)
    throws tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException, tcAPIException;

  public abstract void addDirectBulkMultiAttributeDatax(long eventKey, long parentRowKey, String fieldName, List data, String dateFormat, String context)
    throws tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException, tcAPIException;

  /**
   * Returns a long like the base method, while the bulk forms above return void. The parentRowKey
   * forms add tcAttributeNotFoundException and tcInvalidAttributeException.
   */
  public abstract long addDirectMultiAttributeDatax(long eventKey, String fieldName, Map data, String context)
    throws tcEventNotFoundException, tcEventDataReceivedException, tcAPIException;

  public abstract long addDirectMultiAttributeDatax(long eventKey, String fieldName, Map data, String dateFormat, String context)
    throws tcEventNotFoundException, tcEventDataReceivedException, tcAPIException;

  public abstract long addDirectMultiAttributeDatax(long eventKey, long parentRowKey, String fieldName, Map data, String context)
    throws tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException, tcAPIException;

  public abstract long addDirectMultiAttributeDatax(long eventKey, long parentRowKey, String fieldName, Map data, String dateFormat, String context)
    throws tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException, tcAPIException;

  /**
   * These have the same four shapes and exceptions as the Direct forms, differing only in name, as
   * in the base interface.
   */
  public abstract long addMultiAttributeDatax(long eventKey, String fieldName, Map data, String context)
    throws tcEventNotFoundException, tcEventDataReceivedException, tcAPIException;

  public abstract long addMultiAttributeDatax(long eventKey, String fieldName, Map data, String dateFormat, String context)
    throws tcEventNotFoundException, tcEventDataReceivedException, tcAPIException;

  public abstract long addMultiAttributeDatax(long eventKey, long parentRowKey, String fieldName, Map data, String context)
    throws tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException, tcAPIException;

  public abstract long addMultiAttributeDatax(long eventKey, long parentRowKey, String fieldName, Map data, String dateFormat, String context)
    throws tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException, tcAPIException;

  /**
   * closex, getNamex and the three setters at the end take only the context and have no
   * counterpart declared in tcReconciliationOperationsIntf.
   */
  public abstract void closex(String context);

  /**
   * closeReconciliationEventx and processReconciliationEventx declare only tcAPIException, while
   * finishReconciliationEventx also declares the event-not-found and data-received exceptions.
   */
  public abstract void closeReconciliationEventx(long eventKey, String context)
    throws tcAPIException;

  public abstract long createDeleteReconciliationEventx(String objectName, Map data, String context)
    throws tcObjectNotFoundException, tcAPIException;

  public abstract long createDeleteReconciliationEventx(String objectName, Map data, String dateFormat, String context)
    throws tcAPIException, tcObjectNotFoundException;

  /**
   * As in the base interface, actionDate is java.sql.Date. The form with both dateFormat and
   * actionDate puts dateFormat first and context last.
   */
  public abstract long createReconciliationEventx(String objectName, Map data, boolean finished, String context)
    throws tcObjectNotFoundException, tcAPIException;

  public abstract long createReconciliationEventx(String objectName, Map data, boolean finished, String dateFormat, String context)
    throws tcObjectNotFoundException, tcAPIException;

  public abstract long createReconciliationEventx(String objectName, Map data, boolean finished, Date actionDate, String context)
    throws tcObjectNotFoundException, tcAPIException;

  public abstract long createReconciliationEventx(String objectName, Map data, boolean finished, String dateFormat, Date actionDate, String context)
    throws tcObjectNotFoundException, tcAPIException;

  /**
   * Takes a raw Map and List, where the base method uses Map<String, Object> and a List of such
   * maps, so element types go unchecked at compile time here.
   */
  public abstract void deleteBulkMultiAttributeDatax(String objectName, Map data, String fieldName, List childData, String context)
    throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException, tcObjectNotFoundException;

  public abstract void deleteBulkMultiAttributeDatax(String objectName, Map data, String fieldName, List childData, String dateFormat, String context)
    throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException, tcObjectNotFoundException;

  /**
   * Takes a tcResultSet, the type getMissingAccountsx returns, and yields a long array, closing
   * the chain that starts with provideDeletionDetectionDatax.
   */
  public abstract long[] deleteDetectedAccountsx(tcResultSet missingAccounts, String context)
    throws tcAPIException;

  public abstract void finishReconciliationEventx(long eventKey, String context)
    throws tcEventNotFoundException, tcEventDataReceivedException, tcAPIException;

  public abstract String getDefaultDateFormatx(String context)
    throws tcAPIException;

  /**
   * There are two forms, with and without a parameters Map before the context; their exception
   * lists hold the same three types in a different order.
   */
  public abstract tcResultSet getMissingAccountsx(String objectName, Set deletionData, String context)
    throws tcIDNotFoundException, tcDataNotProvidedException, tcAPIException;

  public abstract tcResultSet getMissingAccountsx(String objectName, Set deletionData, Map parameters, String context)
    throws tcAPIException, tcIDNotFoundException, tcDataNotProvidedException;

  public abstract String getNamex(String context)
    throws tcAPIException;

  public abstract boolean ignoreEventx(String objectName, Map data, String context)
    throws tcObjectNotFoundException, tcAPIException;

  public abstract boolean ignoreEventx(String objectName, Map data, String dateFormat, String context)
    throws tcObjectNotFoundException, tcAPIException;

  /**
   * Returns a boolean and takes the child rows as an array of Map, not as the List the bulk
   * methods use.
   */
  public abstract boolean ignoreEventAttributeDatax(String objectName, Map data, String fieldName, Map[] childData, String context)
    throws tcAPIException, tcObjectNotFoundException;

  public abstract boolean ignoreEventAttributeDatax(String objectName, Map data, String fieldName, Map[] childData, String dateFormat, String context)
    throws tcObjectNotFoundException, tcAPIException;

  /**
   * Both linking calls take the event key and a second long key before the context; only
   * linkEventToUserx also declares tcUserNotFoundException.
   */
  public abstract void linkEventToResourceInstanceForUserx(long eventKey, long resourceInstanceKey, String context)
    throws tcEventNotFoundException, tcAPIException;

  public abstract void linkEventToUserx(long eventKey, long userKey, String context)
    throws tcEventNotFoundException, tcUserNotFoundException, tcAPIException;

  public abstract void processReconciliationEventx(long eventKey, String context)
    throws tcAPIException;

  public abstract Set provideDeletionDetectionDatax(String objectName, Map[] accounts, String context)
    throws tcIDNotFoundException, tcMultipleMatchesFoundException, tcAPIException;

  public abstract Set provideDeletionDetectionDatax(String objectName, Map[] accounts, Map parameters, String context)
    throws tcAPIException, tcIDNotFoundException, tcMultipleMatchesFoundException;

  /**
   * allProvided is a plain boolean per field, optionally scoped by parentRowKey, and only
   * tcAPIException is declared.
   */
  public abstract void providingAllMultiAttributeDatax(long eventKey, String fieldName, boolean allProvided, String context)
    throws tcAPIException;

  public abstract void providingAllMultiAttributeDatax(long eventKey, long parentRowKey, String fieldName, boolean allProvided, String context)
    throws tcAPIException;

  /**
   * Country, language and variant are taken as three separate strings, the same three parts a
   * java.util.Locale is built from.
   */
  public abstract void setCountryx(String country, String context);

  public abstract void setLanguagex(String language, String context);

  public abstract void setVariantx(String variant, String context);
}
