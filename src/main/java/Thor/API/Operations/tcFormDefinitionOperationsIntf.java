/*
 * Declares the form definition operations: creating forms and versions, activating a version,
 * managing fields, field properties and lookup values, administrator groups, form-to-object
 * assignment, and data flow and reconciliation mappings between processes and objects. The
 * @Service annotation names tcFormDefinitionOperationsBean as the implementation and sets its cmt
 * and audit flags to true. Targets are identified by long keys (form, field, group, object,
 * process), plus an int version for version-specific work, and every method declares
 * tcAPIException alongside failures specific to its target. tcFormDefinitionOperationsIntfExtended
 * mirrors these methods with a trailing context argument.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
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
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.Exceptions.tcPropertyAlreadyAssignedException;
import Thor.API.Exceptions.tcPropertyNotAssignedException;
import Thor.API.Exceptions.tcPropertyNotFoundException;
import Thor.API.Exceptions.tcUpdateNotAllowedException;
import Thor.API.Exceptions.tcVersionNotDefinedException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.tcFormDefinitionOperationsBean;

import java.util.Map;

import oracle.iam.platform.annotations.Service;

@Service (cmt = true, implementation = tcFormDefinitionOperationsBean.class, audit = true)
public abstract interface tcFormDefinitionOperationsIntf
  extends tcUtilityOperationsIntf
{
  // Unlike most mutating calls here, it returns a tcResultSet. It declares
  // tcVersionNotDefinedException besides tcFormNotFoundException, so a valid form key with an
  // unknown version number is a separately declared failure.
  public abstract tcResultSet activateFormVersion(long formKey, int version)
    throws tcAPIException, tcFormNotFoundException, tcVersionNotDefinedException;

  // The write and delete flags are independent booleans. updateAdministrator takes the same four
  // arguments but also declares tcAdminNotFoundException, and so does removeAdministrator.
  public abstract void addAdministrator(long formKey, long groupKey, boolean write, boolean delete)
    throws tcAPIException, tcFormNotFoundException, tcGroupNotFoundException;

  // This overload takes ten arguments and the next takes eleven by inserting variantType between
  // columnName and fieldType. With addFormField(k, 1, label, col, type, 20, 1, def, profile,
  // false), type binds to fieldType. Inserting one more String after col instead binds it to
  // variantType and still compiles.
  public abstract long addFormField(long formKey, int version, String fieldLabel, String columnName, String fieldType, int fieldLength, int fieldOrder, String defaultValue, String applicationProfile, boolean encrypted)
    throws tcAPIException, tcFormNotFoundException, tcInvalidAttributeException, tcAddFieldFailedException;

  public abstract long addFormField(long formKey, int version, String fieldLabel, String columnName, String variantType, String fieldType, int fieldLength, int fieldOrder, String defaultValue, String applicationProfile, boolean encrypted)
    throws tcAPIException, tcFormNotFoundException, tcInvalidAttributeException, tcAddFieldFailedException;

  public abstract void assignToObject(long formKey, long objectKey)
    throws tcAPIException, tcFormNotFoundException, tcObjectNotFoundException, tcProcessFormException, tcObjectFormAssignedException;

  // Attributes arrive as an untyped Map and nothing is returned, unlike addFormField, which
  // returns a long. A caller needing the new form has to locate it afterwards, for example with
  // findForms.
  public abstract void createForm(Map attributes)
    throws tcAPIException, tcInvalidNameException;

  public abstract void createNewVersion(long formKey, int version, String versionLabel)
    throws tcAPIException, tcFormNotFoundException, tcVersionNotDefinedException;

  // Declares only tcAPIException, because it takes a filter Map rather than a key that could fail
  // lookup.
  public abstract tcResultSet findForms(Map filter)
    throws tcAPIException;

  public abstract tcResultSet getAdministrators(long formKey)
    throws tcAPIException, tcFormNotFoundException;

  // getFormFieldLookupValues, getLookupPropertyType and setFormFieldLookupValues all take a field
  // key and declare tcNotLookupFieldException, so each is limited to fields that pass that check.
  public abstract tcResultSet getFormFieldLookupValues(long fieldKey)
    throws tcAPIException, tcFormFieldNotFoundException, tcNotLookupFieldException;

  public abstract String getLookupPropertyType(long fieldKey)
    throws tcFormFieldNotFoundException, tcNotLookupFieldException, tcAPIException;

  public abstract tcResultSet getFormFieldsAttestation(long formKey, long attestationKey)
    throws tcAPIException, tcFormNotFoundException;

  // Overloaded by form key or form name; both overloads need an explicit version number and
  // declare the same exceptions.
  public abstract tcResultSet getFormFields(long formKey, int version)
    throws tcAPIException, tcFormNotFoundException;

  public abstract tcResultSet getFormFields(String formName, int version)
    throws tcAPIException, tcFormNotFoundException;

  // Takes no arguments and is the only list-valued result here returned as a String array rather
  // than a tcResultSet.
  public abstract String[] getFormFieldTypes()
    throws tcAPIException;

  public abstract tcResultSet getFormVersions(long formKey)
    throws tcAPIException, tcFormNotFoundException;

  // Declares tcProcessFormException, as do assignToObject and removeFromObject, which form the
  // assign and unassign pair over the same form and object keys.
  public abstract tcResultSet getObjects(long formKey)
    throws tcAPIException, tcFormNotFoundException, tcProcessFormException;

  public abstract void removeAdministrator(long formKey, long groupKey)
    throws tcAdminNotFoundException, tcAPIException, tcFormNotFoundException, tcGroupNotFoundException;

  public abstract void removeFormField(long fieldKey)
    throws tcAPIException, tcFormFieldNotFoundException, tcDeleteNotAllowedException;

  public abstract void setFormFieldLookupValues(long fieldKey, String[] lookupValues)
    throws tcAPIException, tcFormFieldNotFoundException, tcNotLookupFieldException;

  public abstract void updateAdministrator(long formKey, long groupKey, boolean write, boolean delete)
    throws tcAdminNotFoundException, tcAPIException, tcFormNotFoundException, tcGroupNotFoundException;

  public abstract void updateFormField(long fieldKey, Map attributes)
    throws tcAPIException, tcFormFieldNotFoundException, tcInvalidAttributeException, tcUpdateNotAllowedException;

  // Declares tcObjectFormNotAssignedException where assignToObject declares
  // tcObjectFormAssignedException; otherwise both calls share the same arguments and exceptions.
  public abstract void removeFromObject(long formKey, long objectKey)
    throws tcAPIException, tcFormNotFoundException, tcObjectNotFoundException, tcProcessFormException, tcObjectFormNotAssignedException;

  // Field property calls are keyed by field key plus property name. The add call declares
  // tcPropertyAlreadyAssignedException, while deleteFormFieldProperty and updateFormFieldProperty
  // declare tcPropertyNotAssignedException.
  public abstract void addFormFieldProperty(long fieldKey, String propertyName, String propertyValue)
    throws tcAPIException, tcFormFieldNotFoundException, tcPropertyNotFoundException, tcInvalidAttributeException, tcPropertyAlreadyAssignedException, tcAddFormFieldPropertyFailedException;

  public abstract void deleteFormFieldProperty(long fieldKey, String propertyName)
    throws tcAPIException, tcFormFieldNotFoundException, tcPropertyNotFoundException, tcPropertyNotAssignedException, tcDeleteNotAllowedException;

  public abstract void updateFormFieldProperty(long fieldKey, String propertyName, String propertyValue)
    throws tcAPIException, tcFormFieldNotFoundException, tcPropertyNotFoundException, tcPropertyNotAssignedException, tcInvalidAttributeException, tcUpdateNotAllowedException;

  public abstract String getFormFieldPropertyValue(long fieldKey, String propertyName)
    throws tcAPIException, tcFormFieldNotFoundException, tcPropertyNotFoundException;

  // The only version lookup here that declares tcInvalidAttributeException; the label is a String,
  // while the other version methods take an int.
  public abstract tcResultSet findFormVersion(long formKey, String versionLabel)
    throws tcAPIException, tcFormNotFoundException, tcInvalidAttributeException;

  // Takes a field key yet declares tcPropertyNotFoundException, not tcFormFieldNotFoundException.
  public abstract String getITResourceServerType(long fieldKey)
    throws tcAPIException, tcPropertyNotFoundException;

  public abstract tcResultSet getDataFlow(long objectKey)
    throws tcAPIException, tcObjectNotFoundException;

  public abstract tcResultSet getDataFlowForProcess(long processKey)
    throws tcAPIException, tcProcessNotFoundException;

  // Adding a mapping takes both processKey and objectKey, but removeFormDataFlowMapping takes only
  // processKey with the same source and target names. A mapping is therefore removed by process
  // and field pair alone.
  public abstract void addFormDataFlow(long processKey, long objectKey, String sourceField, String targetField)
    throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException;

  public abstract void removeFormDataFlowMapping(long processKey, String sourceField, String targetField)
    throws tcAPIException, tcProcessNotFoundException;

  public abstract tcResultSet getReconDataFlowForProcess(long processKey)
    throws tcAPIException, tcProcessNotFoundException;

  // The first overload has no caseInsensitive parameter; the second adds it as a trailing boolean.
  public abstract void addReconDataFlow(long processKey, long objectKey, String reconField, String formField, boolean keyField)
    throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException;

  public abstract void addReconDataFlow(long processKey, long objectKey, String reconField, String formField, boolean keyField, boolean caseInsensitive)
    throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException;

  // The three editReconDataFlow overloads take either keyField alone, keyField and caseInsensitive
  // as booleans, or both as int flags. None takes reconField, so an existing mapping is addressed
  // by process, object and form field. removeReconDataFlowMapping is keyed the same way.
  public abstract void editReconDataFlow(long processKey, long objectKey, String formField, boolean keyField)
    throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException;

  public abstract void editReconDataFlow(long processKey, long objectKey, String formField, boolean keyField, boolean caseInsensitive)
    throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException;

  public abstract void editReconDataFlow(long processKey, long objectKey, String formField, int keyFieldFlag, int caseInsensitiveFlag)
    throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException;

  public abstract void removeReconDataFlowMapping(long processKey, long objectKey, String formField)
    throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException;

  public abstract String getUDFLabelForCode(String code)
    throws tcAPIException;

  // Child and parent are each given as key plus version number, four values in all.
  // updateAndActivateFormHierarchy then takes a single form key and version.
  public abstract void attachChildFormToParentForm(long childFormKey, int childVersion, long parentFormKey, int parentVersion)
    throws tcFormNotFoundException, tcAPIException;

  public abstract void updateAndActivateFormHierarchy(long formKey, int version)
    throws tcFormNotFoundException, tcAPIException;
}
