/*
 * Declares the reconciliation contract around long event keys. createReconciliationEvent and
 * startDeletionDetection return a long, and several later calls take a long event key. Event and
 * attribute data travel as tcMapping arrays, with a two-dimensional array wherever many records
 * are passed at once.
 */
package com.selmedor.xl.orb.api.operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAttributeNotFoundException;
import Thor.API.Exceptions.tcDataNotProvidedException;
import Thor.API.Exceptions.tcEventDataReceivedException;
import Thor.API.Exceptions.tcEventNotFoundException;
import Thor.API.Exceptions.tcIDNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcMultipleMatchesFoundException;
import Thor.API.Exceptions.tcObjectNotFoundException;

import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public abstract interface _tcReconciliationIntfOperations extends _tcUtilityIntfOperations
{
  /**
   * finish_now is a plain flag beside the tcMapping event data. The result is a long, and
   * finishReconciliationEvent separately accepts a long event key.
   */
  public abstract long createReconciliationEvent(String resource_type_name, tcMapping[] event_data, boolean finish_now)
    throws tcAPIException, tcObjectNotFoundException;

  public abstract long addMultiAttributeData(long event_key, long resource_data_key, String field_name, tcMapping[] attribute_data)
    throws tcAPIException, tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException;

  public abstract void finishReconciliationEvent(long event_key)
    throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException;

  /**
   * The date format is written and read as a plain string through this setter and getter pair on
   * the implementing instance.
   */
  public abstract void setDateFormat(String in_strDateFormat)
    throws tcAPIException;

  public abstract String getDateFormat()
    throws tcAPIException;

  public abstract long startDeletionDetection(String resource_type_name)
    throws tcAPIException, tcObjectNotFoundException;

  /**
   * Takes one tcMapping array per record in a two-dimensional array and declares
   * tcMultipleMatchesFoundException next to tcIDNotFoundException.
   */
  public abstract void provideDeletionDetectionDataData(long in_lngEventKey, tcMapping[][] in_mapEvents)
    throws tcAPIException, tcIDNotFoundException, tcMultipleMatchesFoundException;

  public abstract tcDataSetData getMissingAccountsData(long in_lngEventKey)
    throws tcAPIException, tcIDNotFoundException, tcDataNotProvidedException;

  /**
   * Takes a whole tcDataSetData of accounts and returns a long array, the only array result in
   * this interface.
   */
  public abstract long[] deleteDetectedAccountsData(tcDataSetData in_dstAccounts)
    throws tcAPIException;

  public abstract long createDeleteReconciliationEventData(String in_strObjectName, tcMapping[] in_mapReconData)
    throws tcAPIException, tcObjectNotFoundException;

  public abstract void providingAllMultiAttributeData(long in_lngEventKey, long in_lngResObjFormKey, String in_strOrchKey, boolean in_booAnother)
    throws tcAPIException;

  /**
   * Both ignore calls return a boolean and declare tcObjectNotFoundException. The attribute
   * variant adds a field name and a two-dimensional tcMapping array.
   */
  public abstract boolean ignoreEventData(String in_strObjectName, tcMapping[] in_mapEvents)
    throws tcAPIException, tcObjectNotFoundException;

  public abstract boolean ignoreEventAttributeDataData(String in_strObjectName, tcMapping[] in_mapEvents, String in_strDataFieldName, tcMapping[][] in_strAttributeValues)
    throws tcAPIException, tcObjectNotFoundException;
}
