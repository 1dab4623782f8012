/*
 * Declares read and write access to form data attached to objects and to processes, over the
 * utility operations interface. Most operations come as an object variant keyed by objectKey and a
 * process variant keyed by processKey. Several process variants also declare
 * tcNotAtomicProcessException. Writes take tcMapping name/value arrays and reads return
 * tcDataSetData. Child form rows are added, updated and removed through the parent key plus the
 * child form key.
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

public interface _tcFormInstanceIntfOperations
    extends _tcUtilityIntfOperations
{

    public abstract tcDataSetData getObjectFormDataData(long objectKey)
        throws tcObjectNotFoundException, tcFormNotFoundException, tcAPIException;

    /**
     * Incomplete input and bad values are reported by separate checked exceptions, so callers can
     * tell a missing required field from a rejected value.
     */
    public abstract void setObjectFormData(long objectKey, tcMapping inputData[])
        throws tcAPIException, tcInvalidValueException, tcRequiredDataMissingException, 
            tcObjectNotFoundException, tcFormNotFoundException;

    public abstract tcDataSetData getProcessFormDataData(long processKey)
        throws tcNotAtomicProcessException, tcFormNotFoundException, tcAPIException, tcProcessNotFoundException;

    public abstract void setProcessFormData(long processKey, tcMapping inputData[])
        throws tcAPIException, tcInvalidValueException, tcNotAtomicProcessException, 
            tcFormNotFoundException, tcRequiredDataMissingException, tcProcessNotFoundException;

    /**
     * Returns the long key of the object's form definition; that key is the kind of formKey that
     * getActiveVersion and getChildFormDefinitionData take.
     */
    public abstract long getObjectFormDefinitionKey(long objectKey)
        throws tcObjectNotFoundException, tcFormNotFoundException, tcAPIException;

    public abstract long getProcessFormDefinitionKey(long processKey)
        throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException;

    /**
     * Takes a form key, whereas getProcessFormVersion and getObjectFormVersion take a process or
     * object key and report the version tied to that instance.
     */
    public abstract int getActiveVersion(long formKey)
        throws tcVersionNotDefinedException, tcFormNotFoundException, tcAPIException;

    public abstract int getProcessFormVersion(long processKey)
        throws tcNotAtomicProcessException, tcFormNotFoundException, tcVersionNotFoundException, 
            tcAPIException;

    public abstract int getObjectFormVersion(long objectKey)
        throws tcObjectNotFoundException, tcFormNotFoundException, tcVersionNotFoundException, 
            tcAPIException;

    /**
     * Needs both the form key and a version number; an undefined version is reported by
     * tcVersionNotDefinedException.
     */
    public abstract tcDataSetData getChildFormDefinitionData(long formKey, int versionNumber)
        throws tcFormNotFoundException, tcVersionNotDefinedException, tcAPIException;
    
    public abstract tcDataSetData getObjectFormChildDataData(long objectKey, long formKey)
        throws tcObjectNotFoundException, tcFormNotFoundException, tcAPIException;
    
    public abstract tcDataSetData getProcessFormChildDataData(long processKey, long formKey)
            throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException;
    
    /**
     * Adds one child row from name/value pairs and returns a long; the remove and update calls
     * take only the parent key and child form key, not that returned value.
     */
    public abstract long addObjectFormChildData(long objectKey, long formKey, tcMapping childData[])
            throws tcObjectNotFoundException, tcFormNotFoundException,
            	tcRequiredDataMissingException, tcInvalidValueException, tcAPIException;

    public abstract long addProcessFormChildData(long processKey, long formKey, tcMapping childData[])
            throws tcProcessNotFoundException, tcFormNotFoundException,
            	tcRequiredDataMissingException, tcInvalidValueException,
            	tcNotAtomicProcessException, tcAPIException;
    
    /**
     * tcFormEntryNotFoundException, declared here and on both update calls, covers a child entry
     * that does not exist.
     */
    public abstract void removeObjectFormChildData(long objectKey, long formKey)
            throws tcFormNotFoundException, tcFormEntryNotFoundException,
            	tcAPIException;

    public abstract void removeProcessFormChildData(long processKey, long formKey)
            throws tcFormNotFoundException, tcFormEntryNotFoundException,
            	tcAPIException;
    
    public abstract void updateObjectFormChildData(long objectKey, long formKey, tcMapping childData[])
            throws tcFormNotFoundException, tcFormEntryNotFoundException,
            	tcInvalidValueException, tcAPIException;

    public abstract void updateProcessFormChildData(long processKey, long formKey, tcMapping childData[])
            throws tcFormNotFoundException, tcFormEntryNotFoundException,
            	tcInvalidValueException, tcAPIException;
    
    /**
     * Source fields are name/value pairs; the object variant declares tcUserNotFoundException
     * where the process variant declares tcProcessNotFoundException.
     */
    public abstract tcDataSetData prepopulateObjectForm(long objectKey, long formKey, tcMapping sourceFields[])
            throws tcUserNotFoundException, tcFormNotFoundException, tcAPIException;
    
    public abstract tcDataSetData prepopulateProcessForm(long processKey, long formKey, tcMapping sourceFields[])
            throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException;
    
}
