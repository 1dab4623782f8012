/*
 * Declares administrative operations on form definitions, layered on the utility operations
 * interface. They cover creating and finding forms, managing versions, fields, lookup values and
 * field properties, group administrators, and the link between a form and an object. Forms,
 * fields, groups and objects are addressed by long keys. Free-form attributes and search criteria
 * travel as tcMapping name/value arrays, and multi-row results come back as tcDataSetData. Each
 * failure case has its own checked exception beside tcAPIException, so not-found, invalid and
 * not-allowed conditions can be reported distinctly.
 */
package com.selmedor.xl.orb.api.operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAddFieldFailedException;
import Thor.API.Exceptions.tcAddFormFieldPropertyFailedException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcDeleteNotAllowedException;
import Thor.API.Exceptions.tcFormFieldNotFoundException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidNameException;
import Thor.API.Exceptions.tcNotLookupFieldException;
import Thor.API.Exceptions.tcObjectFormAssignedException;
import Thor.API.Exceptions.tcObjectFormNotAssignedException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Exceptions.tcProcessFormException;
import Thor.API.Exceptions.tcPropertyAlreadyAssignedException;
import Thor.API.Exceptions.tcPropertyNotAssignedException;
import Thor.API.Exceptions.tcPropertyNotFoundException;
import Thor.API.Exceptions.tcUpdateNotAllowedException;
import Thor.API.Exceptions.tcVersionNotDefinedException;

import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public interface _tcFormDefinitionIntfOperations
    extends _tcUtilityIntfOperations
{

    /**
     * tcVersionNotDefinedException is declared apart from tcFormNotFoundException, so a known form
     * with an unknown version number is a distinct case.
     */
    public abstract tcDataSetData activateFormVersionData(long formKey, int versionNumber)
        throws tcAPIException, tcFormNotFoundException, tcVersionNotDefinedException;

    /**
     * canUpdate and canDelete are independent rights of the group on the form; updateAdministrator
     * takes the same four arguments to change them later.
     */
    public abstract void addAdministrator(long formKey, long groupKey, boolean canUpdate, boolean canDelete)
        throws tcAPIException, tcFormNotFoundException, tcGroupNotFoundException;

    /**
     * Position is given both as fieldNo and as order plus columnNumber, and the type as a dataType
     * string; getFormFieldTypes lists the type strings an implementation offers.
     */
    public abstract long addFormField(long formKey, int fieldNo, String keyLabel, String dataType, 
            String label, int order, int columnNumber, String defaultValue, String description, 
            boolean readOnly)
        throws tcAPIException, tcFormNotFoundException, tcInvalidAttributeException, 
            tcAddFieldFailedException, tcVersionNotDefinedException;

    /**
     * Paired with removeFromObject: assigning an already linked form is reported by
     * tcObjectFormAssignedException, and removing an absent link by
     * tcObjectFormNotAssignedException.
     */
    public abstract void assignToObject(long objectKey, long formKey)
        throws tcAPIException, tcFormNotFoundException, tcObjectNotFoundException, 
            tcProcessFormException, tcObjectFormAssignedException;

    /**
     * Attributes come as name/value pairs and nothing is returned, so a caller that needs the new
     * form's key must look it up afterwards, for example through findForms.
     */
    public abstract void createForm(tcMapping formAttributes[])
        throws tcAPIException, tcInvalidNameException;

    public abstract void createNewVersion(long formKey, int versionNumber, String description)
        throws tcAPIException, tcFormNotFoundException, tcVersionNotDefinedException, 
            tcInvalidAttributeException;

    public abstract tcDataSetData findForms(tcMapping criteria[])
        throws tcAPIException;

    public abstract tcDataSetData getAdministratorsData(long formKey)
        throws tcAPIException, tcFormNotFoundException;

    /**
     * Lookup values and the lookup property type apply only to lookup fields; this call,
     * getLookupPropertyType and setFormFieldLookupValues each declare tcNotLookupFieldException
     * for any other field.
     */
    public abstract tcDataSetData getFormFieldLookupValuesData(long formFieldKey)
        throws tcAPIException, tcFormFieldNotFoundException, tcNotLookupFieldException;

    public abstract String getLookupPropertyType(long formFieldKey)
        throws tcFormFieldNotFoundException, tcNotLookupFieldException, tcAPIException;

    /**
     * Takes a version number, so the fields returned belong to one version of the form rather than
     * to the form as a whole.
     */
    public abstract tcDataSetData getFormFieldsData(long formKey, int versionNumber)
        throws tcAPIException, tcFormNotFoundException;

    public abstract String[] getFormFieldTypes()
        throws tcAPIException;

    public abstract tcDataSetData getFormVersionsData(long formKey)
        throws tcAPIException, tcFormNotFoundException;

    public abstract tcDataSetData getObjectsData(long formKey)
        throws tcAPIException, tcFormNotFoundException, tcProcessFormException;

    /**
     * Unlike addAdministrator and updateAdministrator, which start from the form key, removal is
     * addressed by an administrator key plus a group key.
     */
    public abstract void removeAdministrator(long adminKey, long admingGroupKey)
        throws tcAPIException, tcAdminNotFoundException, tcFormNotFoundException, 
            tcGroupNotFoundException;

    public abstract void removeFormField(long formFieldKey)
        throws tcAPIException, tcFormFieldNotFoundException, tcDeleteNotAllowedException;
    
    public abstract void setFormFieldLookupValues(long formFieldKey, String values[])
            throws tcAPIException, tcFormFieldNotFoundException, tcNotLookupFieldException;

    public abstract void updateAdministrator(long formKey, long groupKey, boolean canUpdate, boolean canDelete)
        throws tcAPIException, tcAdminNotFoundException, tcFormNotFoundException, 
            tcGroupNotFoundException;

    /**
     * Changes come as name/value attributes; an unknown or bad attribute and a field that may not
     * be changed are reported by different exceptions.
     */
    public abstract void updateFormField(long formFieldKey, tcMapping attributes[])
        throws tcAPIException, tcFormFieldNotFoundException, tcInvalidAttributeException, 
            tcUpdateNotAllowedException;

    public abstract void removeFromObject(long objectKey, long formKey)
        throws tcAPIException, tcFormNotFoundException, tcObjectNotFoundException, 
            tcProcessFormException, tcObjectFormNotAssignedException;

    /**
     * Unlike findForms, the criteria here is a single string scoped to one form rather than a
     * tcMapping array.
     */
    public abstract tcDataSetData findFormVersionData(long formKey, String criteria)
        throws tcAPIException, tcFormNotFoundException, tcInvalidAttributeException;

	/**
	 * The four property calls act on one named property of a form field: add declares
	 * tcPropertyAlreadyAssignedException for a property already present, while delete and update
	 * declare tcPropertyNotAssignedException for one absent from the field.
	 */
	public abstract void addFormFieldProperty(long formFieldKey,String propertyName, String propertyValue)
			throws tcAPIException, tcFormFieldNotFoundException,
				tcPropertyNotFoundException,tcInvalidAttributeException,tcPropertyAlreadyAssignedException,tcAddFormFieldPropertyFailedException;

	public abstract void deleteFormFieldProperty(long formFieldKey,String propertyName)
			throws tcAPIException, tcFormFieldNotFoundException,
				tcPropertyNotFoundException,tcPropertyNotAssignedException,tcDeleteNotAllowedException;

	public abstract void updateFormFieldProperty(long formFieldKey,String propertyName, String propertyValue)
			throws tcAPIException, tcFormFieldNotFoundException,
				tcPropertyNotFoundException,tcPropertyNotAssignedException,tcInvalidAttributeException,tcUpdateNotAllowedException;

	/**
	 * Returns the property value as a string, declaring tcPropertyNotFoundException for an unknown
	 * property name.
	 */
	public abstract String getFormFieldPropertyValue(long formFieldKey, String propertyName)
			throws tcAPIException, tcFormFieldNotFoundException,
				tcPropertyNotFoundException;
}
