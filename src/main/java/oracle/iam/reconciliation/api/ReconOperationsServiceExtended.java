/*
 * Declares reconciliation operations that revolve around a long event key: the single-event create
 * methods return a long, and the methods that act on an event take a long reconEventKey. Every
 * method takes a requester string, and many come in pairs whose second form adds a trailing locale
 * argument. The deletion methods line up by type: getMissingAccountsx returns the tcResultSet that
 * deleteDetectedAccountsx accepts, and provideDeletionDetectionDatax returns the raw Set type that
 * getMissingAccountsx takes as excludeValues. Maps, Lists and Sets are raw types, so their element
 * types are not checked at compile time.
 */
package oracle.iam.reconciliation.api;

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

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The abstract modifier on the interface and on each method is implicit in Java and changes
 * nothing.
 */
public abstract interface ReconOperationsServiceExtended
{
  /**
   * Unlike the EventAttributes form below, this autoClose form declares tcAPIException as a
   * checked exception.
   */
  public abstract long createReconciliationEventx(String i18nCode, Map businessAttrMap, boolean autoClose, String requester)
    throws tcAPIException;

  /**
   * Takes an EventAttributes object in place of the autoClose flag and declares no checked
   * exceptions, so callers need no try block for it.
   */
  public abstract long createReconciliationEventx(String i18nCode, Map businessAttrMap, EventAttributes eventAttributesMap, String requester);

  /**
   * Batch form: takes one BatchAttributes plus an array of InputData and returns a single
   * ReconciliationResult rather than a long key per event.
   */
  public abstract ReconciliationResult createReconciliationEventsx(BatchAttributes batchAttributes, InputData[] inputData, String requester);

  /**
   * Same arguments as the autoClose form, plus a trailing locale string.
   */
  public abstract long createReconciliationEventx(String i18nCode, Map businessAttrMap, boolean autoClose, String requester, String locale)
    throws tcAPIException;

  public abstract void processReconciliationEventx(long reconEventKey, String requester)
    throws tcAPIException;

  /**
   * Declares separate checked exceptions for a missing event and a missing user, so callers can
   * handle each apart from tcAPIException.
   */
  public abstract void linkEventToUserx(long reconEventKey, long usrKey, String requester)
    throws tcAPIException, tcEventNotFoundException, tcUserNotFoundException;

  public abstract void closeReconciliationEventx(long reconEventKey, String requester)
    throws tcAPIException;

  /**
   * Also declares tcEventDataReceivedException, which the close method does not.
   */
  public abstract void finishReconciliationEventx(long reconEventKey, String requester)
    throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException;

  public abstract void linkEventToResourceInstanceForUserx(long reconEventKey, long usrKey, String requester)
    throws tcAPIException, tcEventNotFoundException;

  /**
   * Takes no event key, only the requester.
   */
  public abstract void callingEndOfJobAPIx(String requester)
    throws tcAPIException;

  public abstract String getDefaultDateFormatx(String requester)
    throws tcAPIException;

  /**
   * Returns a long like the create methods, so the result fits any method that takes a
   * reconEventKey.
   */
  public abstract long createDeleteReconciliationEventx(String i18nCode, Map businessAttrMap, String requester)
    throws tcAPIException, tcObjectNotFoundException;

  public abstract long createDeleteReconciliationEventx(String i18nCode, Map businessAttrMap, String requester, String locale)
    throws tcAPIException, tcObjectNotFoundException;

  public abstract boolean ignoreEventx(String processDefKey, Map ptvMap, String requester)
    throws tcAPIException, tcObjectNotFoundException;

  /**
   * The overload below inserts a parentData map between the resource maps and the requester.
   */
  public abstract Set provideDeletionDetectionDatax(String i18nCode, Map[] deletionDetectionDataResources, String requester)
    throws tcAPIException, tcIDNotFoundException, tcMultipleMatchesFoundException;

  public abstract Set provideDeletionDetectionDatax(String i18nCode, Map[] deletionDetectionDataResources, Map parentData, String requester)
    throws tcAPIException, tcIDNotFoundException, tcMultipleMatchesFoundException;

  /**
   * excludeValues has the same raw Set type that provideDeletionDetectionDatax returns.
   */
  public abstract tcResultSet getMissingAccountsx(String processDefKey, Set excludeValues, String requester)
    throws tcAPIException, tcIDNotFoundException, tcDataNotProvidedException;

  public abstract tcResultSet getMissingAccountsx(String processDefKey, Set excludeValues, Map parentData, String requester)
    throws tcAPIException, tcIDNotFoundException, tcDataNotProvidedException;

  /**
   * Accepts the tcResultSet type that getMissingAccountsx returns and gives back one long per
   * entry as an array.
   */
  public abstract long[] deleteDetectedAccountsx(tcResultSet rsDeletedAccounts, String requester)
    throws tcAPIException;

  /**
   * The first pair of bulk forms identifies the target by i18nMaSecondary alone; the second pair
   * uses sineMaKey plus maNameSecondary and also declares tcAttributeNotFoundException and
   * tcInvalidAttributeException.
   */
  public abstract void addDirectBulkMultiAttributeDatax(long reconEventKey, String i18nMaSecondary, List attributesDataForMa, String requester)
    throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException;

  public abstract void addDirectBulkMultiAttributeDatax(long reconEventKey, String i18nMaSecondary, List attributesDataForMa, String requester, String locale)
    throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException;

  public abstract void addDirectBulkMultiAttributeDatax(long reconEventKey, long sineMaKey, String maNameSecondary, List directData, String requester)
    throws tcAPIException, tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException;

  public abstract void addDirectBulkMultiAttributeDatax(long reconEventKey, long sineMaKey, String maNameSecondary, List directData, String requester, String locale)
    throws tcAPIException, tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException;

  /**
   * The two deleteBulk forms differ in that the second takes eventAttrNames and processFormField
   * where the first takes childData.
   */
  public abstract void deleteBulkMultiAttributeDatax(String processDefKey, Map parentData, String requester, List childData, String i18nMaSecondary)
    throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException, tcObjectNotFoundException;

  public abstract void deleteBulkMultiAttributeDatax(String processDefKey, Map parentData, String requester, List eventAttrNames, String processFormField, String i18nMaSecondary)
    throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException, tcObjectNotFoundException;

  /**
   * Single-map forms return a long, unlike the List-based bulk forms, which return void.
   */
  public abstract long addDirectMultiAttributeDatax(long reconEventKey, String i18nMaSecondary, Map attributesDataForMa, String requester)
    throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException, tcAttributeNotFoundException;

  public abstract long addDirectMultiAttributeDatax(long reconEventKey, String i18nMaSecondary, Map attributesDataForMa, String requester, String locale)
    throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException, tcAttributeNotFoundException;

  public abstract long addDirectMultiAttributeDatax(long reconEventKey, long sineMaKey, String maNameSecondary, Map directData, String requester)
    throws tcAPIException, tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException;

  /**
   * This locale form omits tcInvalidAttributeException, which the otherwise matching form without
   * locale declares.
   */
  public abstract long addDirectMultiAttributeDatax(long reconEventKey, long sineMaKey, String maNameSecondary, Map directData, String requester, String locale)
    throws tcAPIException, tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException;

  /**
   * addMultiAttributeDatax mirrors addDirectMultiAttributeDatax overload for overload, with the
   * same parameters and exceptions.
   */
  public abstract long addMultiAttributeDatax(long reconEventKey, String i18nMaSecondary, Map attributesDataForMa, String requester)
    throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException, tcAttributeNotFoundException;

  public abstract long addMultiAttributeDatax(long reconEventKey, String i18nMaSecondary, Map attributesDataForMa, String requester, String locale)
    throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException, tcAttributeNotFoundException;

  public abstract long addMultiAttributeDatax(long reconEventKey, long sineMaKey, String maNameSecondary, Map directData, String requester)
    throws tcAPIException, tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException;

  /**
   * As with the direct variant, this locale form omits tcInvalidAttributeException.
   */
  public abstract long addMultiAttributeDatax(long reconEventKey, long sineMaKey, String maNameSecondary, Map directData, String requester, String locale)
    throws tcAPIException, tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException;

  /**
   * The two forms order parameters differently: this one puts requester before the boolean, the
   * next puts it last.
   */
  public abstract void providingAllMultiAttributeDatax(long reconEventKey, String requester, boolean provideMe, String i18nMaSecondary)
    throws tcAPIException;

  public abstract void providingAllMultiAttributeDatax(long reconEventKey, long sineMaKey, String maNameSecondary, boolean provideMe, String requester)
    throws tcAPIException;

  /**
   * Declares the same two exceptions as the shorter ignoreEventx, in reverse order, which makes no
   * difference to callers.
   */
  public abstract boolean ignoreEventx(String processDefKey, Map ptvMap, String requester, String i18nMaSecondary)
    throws tcObjectNotFoundException, tcAPIException;

  /**
   * Takes an array of maps, xavMaps, alongside ptvMap; the next form adds locale.
   */
  public abstract boolean ignoreEventAttributeDatax(String processDefKey, Map ptvMap, String requester, Map[] xavMaps, String i18nMaSecondary)
    throws tcAPIException, tcObjectNotFoundException;

  public abstract boolean ignoreEventAttributeDatax(String processDefKey, Map ptvMap, String requester, Map[] xavMaps, String i18nMaSecondary, String locale)
    throws tcAPIException, tcObjectNotFoundException;
}
