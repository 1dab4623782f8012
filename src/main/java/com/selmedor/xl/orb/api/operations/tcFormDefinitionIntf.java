/*
 * Declares the form definition contract: forms are created from tcMapping fields, found by search
 * and versioned, with fields, field properties, lookup values and administrator groups attached,
 * and a form can be assigned to or removed from an object. activateFormVersionData, addFormField
 * and createNewVersion take a form key with an int version and declare
 * tcVersionNotDefinedException; getFormFieldsData takes a version number but does not declare it.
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

public abstract interface tcFormDefinitionIntf extends tcUtilityIntf
{
  /**
   * Activating a version returns a tcDataSetData rather than void.
   */
  public abstract tcDataSetData activateFormVersionData(long formDefinition_key, int version)
    throws tcAPIException, tcFormNotFoundException, tcVersionNotDefinedException;

  /**
   * addAdministrator and updateAdministrator take the same two boolean flags for a group on a
   * form. update and removeAdministrator add tcAdminNotFoundException to the form and group
   * exceptions.
   */
  public abstract void addAdministrator(long form_key, long group_key, boolean canCreate, boolean canModify)
    throws tcAPIException, tcFormNotFoundException, tcGroupNotFoundException;

  /**
   * Takes ten positional arguments: name, label and type as Strings, order and length as ints, a
   * default value and lookup as Strings, and a required flag. Adjacent Strings and ints can be
   * swapped without a compile error. The result is a long.
   */
  public abstract long addFormField(long formDefinition_key, int version, String name, String label, String type, int order, int length, String defaultVal, String lookup, boolean required)
    throws tcAPIException, tcFormNotFoundException, tcInvalidAttributeException, tcAddFieldFailedException, tcVersionNotDefinedException;

  /**
   * assignToObject and removeFromObject take the same key pair and declare the same exceptions,
   * except that assign adds tcObjectFormAssignedException and remove adds
   * tcObjectFormNotAssignedException.
   */
  public abstract void assignToObject(long formDefinition_key, long object_key)
    throws tcAPIException, tcFormNotFoundException, tcObjectNotFoundException, tcProcessFormException, tcObjectFormAssignedException;

  /**
   * Returns nothing, so the signature gives the caller no key for the new form.
   */
  public abstract void createForm(tcMapping[] fields)
    throws tcAPIException, tcInvalidNameException;

  /**
   * Takes an int version and a String label; findFormVersionData is the one call here that looks a
   * version up by label.
   */
  public abstract void createNewVersion(long form_key, int version, String version_label)
    throws tcAPIException, tcFormNotFoundException, tcVersionNotDefinedException, tcInvalidAttributeException;

  public abstract tcDataSetData findForms(tcMapping[] searchParams)
    throws tcAPIException;

  public abstract tcDataSetData getAdministratorsData(long form_key)
    throws tcAPIException, tcFormNotFoundException;

  /**
   * getFormFieldLookupValuesData, getLookupPropertyType and setFormFieldLookupValues all declare
   * tcNotLookupFieldException alongside tcFormFieldNotFoundException.
   */
  public abstract tcDataSetData getFormFieldLookupValuesData(long formLookupField_key)
    throws tcAPIException, tcFormFieldNotFoundException, tcNotLookupFieldException;

  public abstract String getLookupPropertyType(long form_field_key)
    throws tcFormFieldNotFoundException, tcNotLookupFieldException, tcAPIException;

  public abstract tcDataSetData getFormFieldsData(long form_key, int form_version_num)
    throws tcAPIException, tcFormNotFoundException;

  /**
   * Takes no key and returns a String array, declaring only tcAPIException.
   */
  public abstract String[] getFormFieldTypes()
    throws tcAPIException;

  public abstract tcDataSetData getFormVersionsData(long form_key)
    throws tcAPIException, tcFormNotFoundException;

  public abstract tcDataSetData getObjectsData(long form_key)
    throws tcAPIException, tcFormNotFoundException, tcProcessFormException;

  public abstract void removeAdministrator(long form_key, long group_key)
    throws tcAPIException, tcAdminNotFoundException, tcFormNotFoundException, tcGroupNotFoundException;

  /**
   * Removing a field and deleting a field property both declare tcDeleteNotAllowedException.
   */
  public abstract void removeFormField(long formField_key)
    throws tcAPIException, tcFormFieldNotFoundException, tcDeleteNotAllowedException;

  public abstract void setFormFieldLookupValues(long formField_key, String[] fields)
    throws tcAPIException, tcFormFieldNotFoundException, tcNotLookupFieldException;

  public abstract void updateAdministrator(long form_key, long group_key, boolean canCreate, boolean canModify)
    throws tcAPIException, tcAdminNotFoundException, tcFormNotFoundException, tcGroupNotFoundException;

  /**
   * Takes its changes as a tcMapping array and, like updateFormFieldProperty, declares
   * tcUpdateNotAllowedException.
   */
  public abstract void updateFormField(long formField_key, tcMapping[] fields)
    throws tcAPIException, tcFormFieldNotFoundException, tcInvalidAttributeException, tcUpdateNotAllowedException;

  public abstract void removeFromObject(long formDefinition_key, long object_key)
    throws tcAPIException, tcFormNotFoundException, tcObjectNotFoundException, tcProcessFormException, tcObjectFormNotAssignedException;

  /**
   * Property calls are keyed by field key and property name. add declares
   * tcPropertyAlreadyAssignedException; delete and update declare tcPropertyNotAssignedException;
   * all four, including the getter, declare tcPropertyNotFoundException.
   */
  public abstract void addFormFieldProperty(long formField_key, String propertyName, String propertyValue)
    throws tcAPIException, tcFormFieldNotFoundException, tcPropertyNotFoundException, tcInvalidAttributeException, tcPropertyAlreadyAssignedException, tcAddFormFieldPropertyFailedException;

  public abstract void deleteFormFieldProperty(long formField_key, String propertyName)
    throws tcAPIException, tcFormFieldNotFoundException, tcPropertyNotFoundException, tcPropertyNotAssignedException, tcDeleteNotAllowedException;

  public abstract void updateFormFieldProperty(long formField_key, String propertyName, String propertyValue)
    throws tcAPIException, tcFormFieldNotFoundException, tcPropertyNotFoundException, tcPropertyNotAssignedException, tcInvalidAttributeException, tcUpdateNotAllowedException;

  public abstract String getFormFieldPropertyValue(long formField_key, String propertyName)
    throws tcAPIException, tcFormFieldNotFoundException, tcPropertyNotFoundException;

  public abstract tcDataSetData findFormVersionData(long form_key, String version_label)
    throws tcAPIException, tcFormNotFoundException, tcInvalidAttributeException;

  public abstract Object _deref();
}
