/*
 * Declares the reconciliation operations on events, whose long keys are the RE_KEY values of
 * RECON_EVENTS. These cover creating events singly or in a batch, attaching multi-valued attribute
 * rows, processing, linking, finishing and closing events, and detecting deleted accounts. The
 * annotation names ReconOperationsServiceImpl as the implementing class. EventMgmtServiceImpl
 * obtains it through Platform.getService. After processReconciliationEvent, linkEventToUser or
 * linkEventToResourceInstanceForUser, it reads the event's status and treats a create, update or
 * delete failure as an error carrying the event's note. So a failed operation may leave its mark
 * in RECON_EVENTS rather than throw.
 */
package oracle.iam.reconciliation.api;

import oracle.iam.platform.annotations.Service;
import oracle.iam.reconciliation.impl.ReconOperationsServiceImpl;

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
 * Reconciliation events: their making, data, processing and closing, and the detection of deleted
 * accounts. The operations of ReconOperationsServiceExtended, called without the trailing
 * requester argument.
 */
@Service(implementation = ReconOperationsServiceImpl.class)
public interface ReconOperationsService {

	/**
	 * The key this returns is the reconEventKey that the later calls on the same event take.
	 */
	public long createReconciliationEvent(String i18nCode, Map businessAttrMap, boolean autoClose) throws tcAPIException, tcObjectNotFoundException;

	/**
	 * Takes EventAttributes instead of autoClose and declares no checked exception, so any failure
	 * here can only surface as an unchecked exception.
	 */
	public long createReconciliationEvent(String i18nCode, Map businessAttrMap, EventAttributes eventAttributesMap);

	/**
	 * Creates many events in one call: BatchAttributes carries the profile name and date format
	 * shared by all of them, and each InputData carries one event's data and its own
	 * EventAttributes.
	 */
	public ReconciliationResult createReconciliationEvents(BatchAttributes batchAttributes, InputData[] inputData);

	/**
	 * Same as the three-argument form, with the locale of the given data added.
	 */
	public long createReconciliationEvent(String i18nCode, Map businessAttrMap, boolean autoClose, String locale) throws tcAPIException, tcObjectNotFoundException;

	/**
	 * EventMgmtServiceImpl calls this after setting a retry or re-evaluation status, and also from
	 * createUser. Afterwards it checks the event for a failure status.
	 */
	public void processReconciliationEvent(long reconEventKey) throws tcAPIException;

	/**
	 * Called by establishUserLink before that method writes the link source and note. A failure
	 * status left on the event makes the caller raise the event's note.
	 */
	public void linkEventToUser(long reconEventKey, long usrKey) throws tcAPIException, tcEventNotFoundException, tcUserNotFoundException;

	public void closeReconciliationEvent(long reconEventKey) throws tcAPIException;

	/**
	 * Unlike closeReconciliationEvent, this also declares that the event may be missing or its
	 * data already received.
	 */
	public void finishReconciliationEvent(long reconEventKey) throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException;

	public void linkEventToResourceInstanceForUser(long reconEventKey, long usrKey) throws tcAPIException, tcEventNotFoundException;

	public void callingEndOfJobAPI() throws tcAPIException;

	public String getDefaultDateFormat() throws tcAPIException;

	/**
	 * Makes an event for a deleted entity. Unlike the create forms, it takes no autoClose flag or
	 * EventAttributes.
	 */
	public long createDeleteReconciliationEvent(String i18nCode, Map businessAttrMap) throws tcAPIException, tcObjectNotFoundException;

	public long createDeleteReconciliationEvent(String i18nCode, Map businessAttrMap, String locale) throws tcAPIException, tcObjectNotFoundException;

	public boolean ignoreEvent(String processDefKey, Map ptvMap) throws tcAPIException, tcObjectNotFoundException;

	/**
	 * Its Set result has the type that getMissingAccounts takes as excludeValues. The parentData
	 * overload adds the parent form values.
	 */
	public Set provideDeletionDetectionData(String i18nCode, Map[] deletionDetectionDataResources) throws tcAPIException, tcIDNotFoundException, tcMultipleMatchesFoundException;

	public Set provideDeletionDetectionData(String i18nCode, Map[] deletionDetectionDataResources, Map parentData) throws tcAPIException, tcIDNotFoundException, tcMultipleMatchesFoundException;

	public tcResultSet getMissingAccounts(String processDefKey, Set excludeValues) throws tcAPIException, tcIDNotFoundException, tcDataNotProvidedException;

	public tcResultSet getMissingAccounts(String processDefKey, Set excludeValues, Map parentData) throws tcAPIException, tcIDNotFoundException, tcDataNotProvidedException;

	/**
	 * Takes the tcResultSet type that getMissingAccounts returns and answers with one long per
	 * result.
	 */
	public long[] deleteDetectedAccounts(tcResultSet rsDeletedAccounts) throws tcAPIException;

	/**
	 * Multi-valued attribute data is addressed in two ways: by i18nMaSecondary alone, or by
	 * sineMaKey plus maNameSecondary. The List forms add many rows and return nothing, while the
	 * Map forms further down add one row and return a long.
	 */
	public void addDirectBulkMultiAttributeData(long reconEventKey, String i18nMaSecondary, List attributesDataForMa) throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException;

	public void addDirectBulkMultiAttributeData(long reconEventKey, String i18nMaSecondary, List attributesDataForMa, String locale) throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException;

	public void addDirectBulkMultiAttributeData(long reconEventKey, long sineMaKey, String maNameSecondary, List directData) throws tcAPIException, tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException;

	public void addDirectBulkMultiAttributeData(long reconEventKey, long sineMaKey, String maNameSecondary, List directData, String locale) throws tcAPIException, tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException;

	/**
	 * The first form identifies rows by childData. The second form names eventAttrNames and one
	 * processFormField instead.
	 */
	public void deleteBulkMultiAttributeData(String processDefKey, Map parentData, List childData, String i18nMaSecondary) throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException, tcObjectNotFoundException;

	public void deleteBulkMultiAttributeData(String processDefKey, Map parentData, List eventAttrNames, String processFormField, String i18nMaSecondary) throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException, tcObjectNotFoundException;

	public long addDirectMultiAttributeData(long reconEventKey, String i18nMaSecondary, Map attributesDataForMa) throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException, tcAttributeNotFoundException;

	public long addDirectMultiAttributeData(long reconEventKey, String i18nMaSecondary, Map attributesDataForMa, String locale) throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException, tcAttributeNotFoundException;

	public long addDirectMultiAttributeData(long reconEventKey, long sineMaKey, String maNameSecondary, Map directData) throws tcAPIException, tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException;

	public long addDirectMultiAttributeData(long reconEventKey, long sineMaKey, String maNameSecondary, Map directData, String locale) throws tcAPIException, tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException;

	public long addMultiAttributeData(long reconEventKey, String i18nMaSecondary, Map attributesDataForMa) throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException, tcAttributeNotFoundException;

	public long addMultiAttributeData(long reconEventKey, String i18nMaSecondary, Map attributesDataForMa, String locale) throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException, tcAttributeNotFoundException;

	public long addMultiAttributeData(long reconEventKey, long sineMaKey, String maNameSecondary, Map directData) throws tcAPIException, tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException;

	public long addMultiAttributeData(long reconEventKey, long sineMaKey, String maNameSecondary, Map directData, String locale) throws tcAPIException, tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException;

	/**
	 * provideMe is passed as is. The second overload addresses the attribute by key and name, as
	 * the add methods do.
	 */
	public void providingAllMultiAttributeData(long reconEventKey, boolean provideMe, String i18nMaSecondary) throws tcAPIException;

	public void providingAllMultiAttributeData(long reconEventKey, long sineMaKey, String maNameSecondary, boolean provideMe) throws tcAPIException;

	public boolean ignoreEvent(String processDefKey, Map ptvMap, String i18nMaSecondary) throws tcObjectNotFoundException, tcAPIException;

	/**
	 * Each map in xavMaps is one row of the multi-valued attribute, checked against the process
	 * values in ptvMap.
	 */
	public boolean ignoreEventAttributeData(String processDefKey, Map ptvMap, Map[] xavMaps, String i18nMaSecondary) throws tcAPIException, tcObjectNotFoundException;

	public boolean ignoreEventAttributeData(String processDefKey, Map ptvMap, Map[] xavMaps, String i18nMaSecondary, String locale) throws tcAPIException, tcObjectNotFoundException;
}
