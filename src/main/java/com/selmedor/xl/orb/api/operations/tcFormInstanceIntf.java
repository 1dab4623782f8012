/*
 * Declares reading and writing form data for two kinds of owner, an object and a process. Apart
 * from getActiveVersion and getChildFormDefinitionData, which take a form key, each call comes as
 * an object variant and a process variant keyed by that owner's long key. Values pass in as
 * tcMapping arrays and come back as tcDataSetData. Child rows are added by child form key but
 * updated and removed by child row key.
 */
package com.selmedor.xl.orb.api.operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcFormEntryNotFoundException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcInvalidValueException;
import Thor.API.Exceptions.tcNotAtomicProcessException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.Exceptions.tcRequiredDataMissingException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.Exceptions.tcVersionNotDefinedException;
import Thor.API.Exceptions.tcVersionNotFoundException;

import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public abstract interface tcFormInstanceIntf extends tcUtilityIntf
{
  public abstract tcDataSetData getObjectFormDataData(long object_key)
    throws tcObjectNotFoundException, tcFormNotFoundException, tcAPIException;

  /**
   * The owner parameter here is named key. The method declares the same value and required-data
   * exceptions as setProcessFormData, which adds tcNotAtomicProcessException and
   * tcProcessNotFoundException.
   */
  public abstract void setObjectFormData(long key, tcMapping[] data)
    throws tcAPIException, tcInvalidValueException, tcRequiredDataMissingException, tcObjectNotFoundException, tcFormNotFoundException;

  /**
   * tcNotAtomicProcessException is declared by getProcessFormDataData, setProcessFormData,
   * getProcessFormVersion and addProcessFormChildData, and by none of the object-side calls.
   */
  public abstract tcDataSetData getProcessFormDataData(long process_key)
    throws tcNotAtomicProcessException, tcFormNotFoundException, tcAPIException, tcProcessNotFoundException;

  public abstract void setProcessFormData(long process_key, tcMapping[] data)
    throws tcAPIException, tcInvalidValueException, tcNotAtomicProcessException, tcFormNotFoundException, tcRequiredDataMissingException, tcProcessNotFoundException;

  public abstract long getObjectFormDefinitionKey(long object_key)
    throws tcObjectNotFoundException, tcFormNotFoundException, tcAPIException;

  public abstract long getProcessFormDefinitionKey(long process_key)
    throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException;

  /**
   * Takes a form key rather than an object or process key and declares
   * tcVersionNotDefinedException.
   */
  public abstract int getActiveVersion(long form_key)
    throws tcVersionNotDefinedException, tcFormNotFoundException, tcAPIException;

  /**
   * The process and object version calls return an int and declare tcVersionNotFoundException,
   * where getActiveVersion declares tcVersionNotDefinedException.
   */
  public abstract int getProcessFormVersion(long process_key)
    throws tcNotAtomicProcessException, tcFormNotFoundException, tcVersionNotFoundException, tcAPIException;

  public abstract int getObjectFormVersion(long object_key)
    throws tcObjectNotFoundException, tcFormNotFoundException, tcVersionNotFoundException, tcAPIException;

  /**
   * Takes a form key with an int version, like getActiveVersion's form-key style, and declares
   * tcVersionNotDefinedException.
   */
  public abstract tcDataSetData getChildFormDefinitionData(long form_key, int version)
    throws tcFormNotFoundException, tcVersionNotDefinedException, tcAPIException;

  public abstract tcDataSetData getObjectFormChildDataData(long object_key, long formChild_key)
    throws tcObjectNotFoundException, tcFormNotFoundException, tcAPIException;

  public abstract tcDataSetData getProcessFormChildDataData(long process_key, long formChild_key)
    throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException;

  /**
   * Adding a child row takes the child form key and returns a long, while remove and update take a
   * child data key. Remove and update declare tcFormEntryNotFoundException but not the object or
   * process not-found exception.
   */
  public abstract long addObjectFormChildData(long object_key, long formChild_key, tcMapping[] childData)
    throws tcObjectNotFoundException, tcFormNotFoundException, tcRequiredDataMissingException, tcInvalidValueException, tcAPIException;

  public abstract long addProcessFormChildData(long process_key, long formChild_key, tcMapping[] childData)
    throws tcProcessNotFoundException, tcFormNotFoundException, tcRequiredDataMissingException, tcInvalidValueException, tcNotAtomicProcessException, tcAPIException;

  public abstract void removeObjectFormChildData(long object_key, long formChildData_key)
    throws tcFormNotFoundException, tcFormEntryNotFoundException, tcAPIException;

  public abstract void removeProcessFormChildData(long process_key, long formChildData_key)
    throws tcFormNotFoundException, tcFormEntryNotFoundException, tcAPIException;

  public abstract void updateObjectFormChildData(long object_key, long formChildData_key, tcMapping[] childData)
    throws tcFormNotFoundException, tcFormEntryNotFoundException, tcInvalidValueException, tcAPIException;

  public abstract void updateProcessFormChildData(long process_key, long formChildData_key, tcMapping[] childData)
    throws tcFormNotFoundException, tcFormEntryNotFoundException, tcInvalidValueException, tcAPIException;

  /**
   * prepopulateObjectForm takes a user key and an object key, and prepopulateProcessForm takes a
   * type key and a process key. Both take a tcMapping array named columnNameValue and return a
   * tcDataSetData.
   */
  public abstract tcDataSetData prepopulateObjectForm(long user_key, long object_key, tcMapping[] columnNameValue)
    throws tcUserNotFoundException, tcFormNotFoundException, tcAPIException;

  public abstract tcDataSetData prepopulateProcessForm(long type_key, long process_key, tcMapping[] columnNameValue)
    throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException;

  public abstract Object _deref();
}
