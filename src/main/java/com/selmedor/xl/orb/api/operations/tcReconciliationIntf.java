/*
 * Declares reconciliation operations built around two long handles. An event key is returned by
 * createReconciliationEvent and taken by the multi-attribute and finish methods. A task key is
 * returned by startDeletionDetection and taken by the deletion-detection data methods. Other
 * methods act on an object name with tcMapping arrays, and a date format String is set and read
 * through a setter and getter pair.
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

public abstract interface tcReconciliationIntf
  extends tcUtilityIntf
{
  /**
   * finishEvent is a boolean flag that exists beside the separate finishReconciliationEvent(long);
   * the interface alone does not say how the two combine.
   */
  public abstract long createReconciliationEvent(String objectName, tcMapping[] attributes, boolean finishEvent)
    throws tcAPIException, tcObjectNotFoundException;

  public abstract long addMultiAttributeData(long eventKey, long parentKey, String fieldName, tcMapping[] attributes)
    throws tcAPIException, tcEventNotFoundException, tcAttributeNotFoundException, tcEventDataReceivedException, tcInvalidAttributeException;

  public abstract void finishReconciliationEvent(long eventKey)
    throws tcAPIException, tcEventNotFoundException, tcEventDataReceivedException;

  public abstract void setDateFormat(String dateFormat)
    throws tcAPIException;

  public abstract String getDateFormat()
    throws tcAPIException;

  public abstract long startDeletionDetection(String objectName)
    throws tcAPIException, tcObjectNotFoundException;

  /**
   * taskKey is the long type that startDeletionDetection returns. accountData is an array of
   * tcMapping arrays, one inner array per entry.
   */
  public abstract void provideDeletionDetectionDataData(long taskKey, tcMapping[][] accountData)
    throws tcAPIException, tcIDNotFoundException, tcMultipleMatchesFoundException;

  /**
   * Returns tcDataSetData, the type deleteDetectedAccountsData accepts, and that method in turn
   * returns a long array.
   */
  public abstract tcDataSetData getMissingAccountsData(long taskKey)
    throws tcAPIException, tcIDNotFoundException, tcDataNotProvidedException;

  public abstract long[] deleteDetectedAccountsData(tcDataSetData accounts)
    throws tcAPIException;

  public abstract long createDeleteReconciliationEventData(String objectName, tcMapping[] attributes)
    throws tcAPIException, tcObjectNotFoundException;

  /**
   * Takes the same eventKey, parentKey and fieldName triple as addMultiAttributeData, but declares
   * only tcAPIException.
   */
  public abstract void providingAllMultiAttributeData(long eventKey, long parentKey, String fieldName, boolean providingAll)
    throws tcAPIException;

  public abstract boolean ignoreEventData(String objectName, tcMapping[] attributes)
    throws tcAPIException, tcObjectNotFoundException;

  public abstract boolean ignoreEventAttributeDataData(String objectName, tcMapping[] attributes, String fieldName, tcMapping[][] childData)
    throws tcAPIException, tcObjectNotFoundException;

  public abstract Object _deref();
}
