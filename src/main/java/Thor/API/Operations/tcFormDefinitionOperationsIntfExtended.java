/*
 * Mirrors the form definition operations as methods suffixed x, each taking an extra trailing
 * String context argument, plus a few calls for closing, naming and locale settings. It extends no
 * interface, so an implementor must declare every method itself. Each mirrored method keeps the
 * parameter order and checked exceptions of the unsuffixed method in
 * tcFormDefinitionOperationsIntf, with context appended last. tcFormDefinitionOperationsIntfRemote
 * extends this interface without adding anything, so this list is the whole surface reachable
 * through it.
 */
package Thor.API.Operations;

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

import java.util.Map;

public abstract interface tcFormDefinitionOperationsIntfExtended
{
  /**
   * Takes only the context string and declares no checked exceptions. It has no counterpart among
   * the methods declared in tcFormDefinitionOperationsIntf.
   */
  public abstract void closex(String context);

  /**
   * setVariantx, setLanguagex and setCountryx each take one variant, language or country string
   * plus context and declare nothing. The three values are therefore set by separate calls that
   * pass the same context.
   */
  public abstract void setVariantx(String variant, String context);

  public abstract void setLanguagex(String language, String context);

  public abstract void setCountryx(String country, String context);

  /**
   * Context is always the final parameter. A call ported from activateFormVersion(formKey,
   * version) becomes activateFormVersionx(formKey, version, context).
   */
  public abstract tcResultSet activateFormVersionx(long formKey, int version, String context)
    throws tcAPIException, tcFormNotFoundException, tcVersionNotDefinedException;

  public abstract void addAdministratorx(long formKey, long groupKey, boolean write, boolean delete, String context)
    throws tcAPIException, tcFormNotFoundException, tcGroupNotFoundException;

  /**
   * Eleven parameters here and twelve in the next overload, which inserts variantType after
   * columnName. Because the neighbouring parameters are Strings, one extra String argument selects
   * the other overload instead of failing to compile.
   */
  public abstract long addFormFieldx(long formKey, int version, String fieldLabel, String columnName, String fieldType, int fieldLength, int fieldOrder, String defaultValue, String applicationProfile, boolean encrypted, String context)
    throws tcAPIException, tcFormNotFoundException, tcInvalidAttributeException, tcAddFieldFailedException;

  public abstract long addFormFieldx(long formKey, int version, String fieldLabel, String columnName, String variantType, String fieldType, int fieldLength, int fieldOrder, String defaultValue, String applicationProfile, boolean encrypted, String context)
    throws tcAPIException, tcFormNotFoundException, tcInvalidAttributeException, tcAddFieldFailedException;

  public abstract void assignToObjectx(long formKey, long objectKey, String context)
    throws tcAPIException, tcFormNotFoundException, tcObjectNotFoundException, tcProcessFormException, tcObjectFormAssignedException;

  /**
   * Returns nothing, while addFormFieldx returns a long. The created form has to be found
   * afterwards, for example through findFormsx with the same context.
   */
  public abstract void createFormx(Map attributes, String context)
    throws tcAPIException, tcInvalidNameException;

  /**
   * Takes an existing int version and a String label. findFormVersionx searches by a String
   * versionLabel, while getFormVersionsx lists versions by form key alone.
   */
  public abstract void createNewVersionx(long formKey, int version, String versionLabel, String context)
    throws tcAPIException, tcFormNotFoundException, tcVersionNotDefinedException;

  public abstract tcResultSet findFormsx(Map filter, String context)
    throws tcAPIException;

  /**
   * addAdministratorx and updateAdministratorx share the write and delete flags. Only
   * updateAdministratorx and removeAdministratorx declare tcAdminNotFoundException.
   */
  public abstract tcResultSet getAdministratorsx(long formKey, String context)
    throws tcAPIException, tcFormNotFoundException;

  /**
   * The three lookup methods here all declare tcNotLookupFieldException. A field key for a field
   * that fails that check is a declared failure for reading values, reading the property type and
   * setting values alike.
   */
  public abstract tcResultSet getFormFieldLookupValuesx(long fieldKey, String context)
    throws tcAPIException, tcFormFieldNotFoundException, tcNotLookupFieldException;

  public abstract String getLookupPropertyTypex(long fieldKey, String context)
    throws tcFormFieldNotFoundException, tcNotLookupFieldException, tcAPIException;

  public abstract tcResultSet getFormFieldsAttestationx(long formKey, long attestationKey, String context)
    throws tcAPIException, tcFormNotFoundException;

  /**
   * Overloaded by form key or form name; the two differ only in the type of the first parameter.
   */
  public abstract tcResultSet getFormFieldsx(long formKey, int version, String context)
    throws tcAPIException, tcFormNotFoundException;

  public abstract tcResultSet getFormFieldsx(String formName, int version, String context)
    throws tcAPIException, tcFormNotFoundException;

  /**
   * The only mirrored call whose sole argument is context, and it returns a String array rather
   * than a tcResultSet.
   */
  public abstract String[] getFormFieldTypesx(String context)
    throws tcAPIException;

  public abstract tcResultSet getFormVersionsx(long formKey, String context)
    throws tcAPIException, tcFormNotFoundException;

  public abstract tcResultSet getObjectsx(long formKey, String context)
    throws tcAPIException, tcFormNotFoundException, tcProcessFormException;

  public abstract void removeAdministratorx(long formKey, long groupKey, String context)
    throws tcAdminNotFoundException, tcAPIException, tcFormNotFoundException, tcGroupNotFoundException;

  public abstract void removeFormFieldx(long fieldKey, String context)
    throws tcAPIException, tcFormFieldNotFoundException, tcDeleteNotAllowedException;

  public abstract void setFormFieldLookupValuesx(long fieldKey, String[] lookupValues, String context)
    throws tcAPIException, tcFormFieldNotFoundException, tcNotLookupFieldException;

  public abstract void updateAdministratorx(long formKey, long groupKey, boolean write, boolean delete, String context)
    throws tcAdminNotFoundException, tcAPIException, tcFormNotFoundException, tcGroupNotFoundException;

  /**
   * Changes arrive as an untyped Map. tcInvalidAttributeException and tcUpdateNotAllowedException
   * are both declared, so callers must handle each separately from the lookup failure.
   */
  public abstract void updateFormFieldx(long fieldKey, Map attributes, String context)
    throws tcAPIException, tcFormFieldNotFoundException, tcInvalidAttributeException, tcUpdateNotAllowedException;

  public abstract void removeFromObjectx(long formKey, long objectKey, String context)
    throws tcAPIException, tcFormNotFoundException, tcObjectNotFoundException, tcProcessFormException, tcObjectFormNotAssignedException;

  /**
   * Property calls are keyed by field key and property name. The add call declares
   * tcPropertyAlreadyAssignedException, while the delete and update calls declare
   * tcPropertyNotAssignedException.
   */
  public abstract void addFormFieldPropertyx(long fieldKey, String propertyName, String propertyValue, String context)
    throws tcAPIException, tcFormFieldNotFoundException, tcPropertyNotFoundException, tcInvalidAttributeException, tcPropertyAlreadyAssignedException, tcAddFormFieldPropertyFailedException;

  public abstract void deleteFormFieldPropertyx(long fieldKey, String propertyName, String context)
    throws tcAPIException, tcFormFieldNotFoundException, tcPropertyNotFoundException, tcPropertyNotAssignedException, tcDeleteNotAllowedException;

  public abstract void updateFormFieldPropertyx(long fieldKey, String propertyName, String propertyValue, String context)
    throws tcAPIException, tcFormFieldNotFoundException, tcPropertyNotFoundException, tcPropertyNotAssignedException, tcInvalidAttributeException, tcUpdateNotAllowedException;

  public abstract String getFormFieldPropertyValuex(long fieldKey, String propertyName, String context)
    throws tcAPIException, tcFormFieldNotFoundException, tcPropertyNotFoundException;

  public abstract tcResultSet findFormVersionx(long formKey, String versionLabel, String context)
    throws tcAPIException, tcFormNotFoundException, tcInvalidAttributeException;

  public abstract String getITResourceServerTypex(long fieldKey, String context)
    throws tcAPIException, tcPropertyNotFoundException;

  public abstract tcResultSet getDataFlowx(long objectKey, String context)
    throws tcAPIException, tcObjectNotFoundException;

  public abstract tcResultSet getDataFlowForProcessx(long processKey, String context)
    throws tcAPIException, tcProcessNotFoundException;

  /**
   * Adding takes processKey and objectKey, but removeFormDataFlowMappingx takes only processKey
   * with the same source and target names.
   */
  public abstract void addFormDataFlowx(long processKey, long objectKey, String sourceField, String targetField, String context)
    throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException;

  public abstract void removeFormDataFlowMappingx(long processKey, String sourceField, String targetField, String context)
    throws tcAPIException, tcProcessNotFoundException;

  public abstract tcResultSet getReconDataFlowForProcessx(long processKey, String context)
    throws tcAPIException, tcProcessNotFoundException;

  /**
   * The shorter overload omits caseInsensitive; the longer one inserts it before context.
   */
  public abstract void addReconDataFlowx(long processKey, long objectKey, String reconField, String formField, boolean keyField, String context)
    throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException;

  public abstract void addReconDataFlowx(long processKey, long objectKey, String reconField, String formField, boolean keyField, boolean caseInsensitive, String context)
    throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException;

  /**
   * The three overloads take either keyField, or keyField and caseInsensitive as booleans, or both
   * as int flags. None takes reconField, so the mapping is addressed by process, object and form
   * field, as in removeReconDataFlowMappingx.
   */
  public abstract void editReconDataFlowx(long processKey, long objectKey, String formField, boolean keyField, String context)
    throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException;

  public abstract void editReconDataFlowx(long processKey, long objectKey, String formField, boolean keyField, boolean caseInsensitive, String context)
    throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException;

  public abstract void editReconDataFlowx(long processKey, long objectKey, String formField, int keyFieldFlag, int caseInsensitiveFlag, String context)
    throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException;

  public abstract void removeReconDataFlowMappingx(long processKey, long objectKey, String formField, String context)
    throws tcAPIException, tcProcessNotFoundException, tcObjectNotFoundException;

  public abstract String getUDFLabelForCodex(String code, String context)
    throws tcAPIException;

  /**
   * Child and parent are each given by key and version; the hierarchy update that follows takes
   * one form key and version.
   */
  public abstract void attachChildFormToParentFormx(long childFormKey, int childVersion, long parentFormKey, int parentVersion, String context)
    throws tcFormNotFoundException, tcAPIException;

  public abstract void updateAndActivateFormHierarchyx(long formKey, int version, String context)
    throws tcFormNotFoundException, tcAPIException;

  /**
   * Takes only context and declares tcAPIException, unlike closex and the three locale setters,
   * which declare no checked exceptions.
   */
  public abstract String getNamex(String context)
    throws tcAPIException;
}
