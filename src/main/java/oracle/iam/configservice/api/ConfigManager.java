package oracle.iam.configservice.api;

import java.util.List;
import java.util.Map;

import oracle.iam.configservice.exception.AccessDeniedException;
import oracle.iam.configservice.exception.AttributeAlreadyExistsException;
import oracle.iam.configservice.exception.AttributeCannotBeRequiredException;
import oracle.iam.configservice.exception.AttributeCreateException;
import oracle.iam.configservice.exception.CannotChangeToRequiredYetException;
import oracle.iam.configservice.exception.CannotHideMandatoryWithoutDefaultException;
import oracle.iam.configservice.exception.CannotModifyAttributePropertyException;
import oracle.iam.configservice.exception.CannotModifyForSystemAttributeException;
import oracle.iam.configservice.exception.CategoryDoesNotExistException;
import oracle.iam.configservice.exception.ConfigManagerException;
import oracle.iam.configservice.exception.DeleteCategoryException;
import oracle.iam.configservice.exception.DeleteSystemAttributeException;
import oracle.iam.configservice.exception.DuplicateCategoryException;
import oracle.iam.configservice.exception.EmptyAdvancedSearchAttributesException;
import oracle.iam.configservice.exception.EmptySearchResultsException;
import oracle.iam.configservice.exception.EmptySimpleSearchAttributesException;
import oracle.iam.configservice.exception.InvalidCharacterException;
import oracle.iam.configservice.exception.NoSuchAttributeException;
import oracle.iam.configservice.exception.NoSuchCategoryException;
import oracle.iam.configservice.exception.NoSuchEntityException;
import oracle.iam.configservice.exception.SearchResultsNotSubsetException;
import oracle.iam.configservice.exception.SimpleSearchNotSubsetException;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.configservice.vo.CategoryDefinition;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.kernel.ValidationFailedException;

/**
 * The ConfigManagerService API for User Definable Attributes (UDA).
 * <p/>
 * The <code>ConfigManagerService</code> interface defines the signature of
 * all the ConfigManagerService API's that this API provides. This is the
 * interface object that the consumers of this ConfigManagerService use
 * to invoke methods on this instance of this ConfigManagerService.
 */
@Service
public interface ConfigManager {

    /**
     * Add an attribute definition to the config service.
     *
     * @param entity  The entity to which this attribute belongs to. For example,
     *                UDF belonging to an user
     * @param attrDef The attribute definition for the attribute that needs to be added
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.InvalidCharacterException
     *
     * @throws oracle.iam.configservice.exception.AttributeAlreadyExistsException
     *
     * @throws oracle.iam.configservice.exception.CategoryDoesNotExistException
     *
     * @throws oracle.iam.configservice.exception.AttributeCannotBeRequiredException
     *
     * @throws oracle.iam.platform.kernel.ValidationFailedException
     *
     * @throws oracle.iam.configservice.exception.AttributeCreateException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    public void addAttribute(Constants.Entity entity, AttributeDefinition attrDef) throws NoSuchEntityException, InvalidCharacterException, AttributeAlreadyExistsException, CategoryDoesNotExistException, AttributeCannotBeRequiredException, ValidationFailedException, AttributeCreateException, ConfigManagerException;

    /**
     * Update the designated attribute definition.
     *
     * @param entity   The entity to which this attribute belongs to. For example,
     *                 UDF belonging to an user
     * @param attrDef The attribute definition for the attribute that needs to be updated
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.CannotModifyForSystemAttributeException
     *
     * @throws oracle.iam.configservice.exception.CannotModifyAttributePropertyException
     *
     * @throws oracle.iam.configservice.exception.CannotHideMandatoryWithoutDefaultException
     *
     * @throws oracle.iam.configservice.exception.CannotChangeToRequiredYetException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    public void updateAttribute(Constants.Entity entity, AttributeDefinition attrDef) throws AccessDeniedException, CannotModifyForSystemAttributeException, CannotModifyAttributePropertyException, CannotHideMandatoryWithoutDefaultException, CannotChangeToRequiredYetException, ConfigManagerException;

    /**
     * Delete the attribute from the config service.
     * An administrator can choose to delete attributes that are not considered system attributes.
     *
     * @param attrName Name of the attribute that needs to be deleted.
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.NoSuchAttributeException
     *
     * @throws oracle.iam.configservice.exception.DeleteSystemAttributeException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    public void deleteAttribute(Constants.Entity entity, String attrName) throws NoSuchEntityException, AccessDeniedException, NoSuchAttributeException, DeleteSystemAttributeException, ConfigManagerException;

    /**
     * Get the attribute definition for a given attribute.
     *
     * @param attrName Name of the attribute for which definition is required.
     *
     * @return Attribute definition object {@link oracle.iam.configservice.vo.AttributeDefinition} for the attribute.
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.NoSuchAttributeException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     */
    public AttributeDefinition getAttribute(Constants.Entity entity, String attrName) throws NoSuchEntityException, NoSuchAttributeException, ConfigManagerException, AccessDeniedException;

    /**
     * Returns all Attributes belonging to that entity
     *
     * @param entity The entity to which this user-defined-attribute belongs to
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @return <code>Map</code> of attribute definitions ({@link oracle.iam.configservice.vo.AttributeDefinition}) objects
     */
    public Map<String, AttributeDefinition> getAttributes(Constants.Entity entity) throws NoSuchEntityException, ConfigManagerException, AccessDeniedException;

    /**
     * Returns all Attributes belonging to that entity with a matching property value.
     *
     * @param property The entity property for which the values needs to be matched.
     * @param value    The value which needs to be matched
     *
     * @return <code>Map</code> of Attribute Definitions ({@link oracle.iam.configservice.vo.AttributeDefinition}) objects with same matching criteria
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     */
    public Map<String, AttributeDefinition> getAttributes(Constants.Entity entity, Constants.Properties property, Object value) throws NoSuchEntityException, ConfigManagerException, AccessDeniedException;

    /**
     * Returns all lookup codes belonging to a LOV
     *
     * @param attrName LOV name to which it belongs to
     *
     * @return <code>List</code> of lookup codes as <code>String</code>
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    public List<String> getAdminDefinedLOVCodes(Constants.Entity entity, String attrName) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

    /**
     * Add an attribute category to this entity.
     *
     * @param categoryDef Category definition
     *
     * @throws oracle.iam.configservice.exception.DuplicateCategoryException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    public void addCategory(Constants.Entity entity, CategoryDefinition categoryDef) throws NoSuchEntityException, AccessDeniedException, DuplicateCategoryException, ConfigManagerException;

    /**
     * Delete a folder or category definition
     *
     * @param catName Name of the category that needs to be deleted
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.DeleteCategoryException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    public void deleteCategory(Constants.Entity entity, String catName) throws NoSuchEntityException, DeleteCategoryException, AccessDeniedException, ConfigManagerException;

    /**
     * Update the existing category definition.
     *
     * @param categoryDef Category definition that needs to be updated.
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.NoSuchCategoryException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    public void updateCategory(Constants.Entity entity, CategoryDefinition categoryDef) throws NoSuchEntityException, AccessDeniedException, NoSuchCategoryException, ConfigManagerException;

    /**
     * Get Definition for a particular category folder.
     *
     * @param categoryName Name of the folder or category.
     *
     * @return Category Definition ({@link oracle.iam.configservice.vo.CategoryDefinition}) object reference
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     */
    public CategoryDefinition getCategory(Constants.Entity entity, String categoryName) throws NoSuchEntityException, AccessDeniedException;

    /**
     * Get all the categories available for this entity
     *
     * @return <code>Map</code> of CategoryDefinitions ({@link oracle.iam.configservice.vo.CategoryDefinition})
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     */
    public Map<String, CategoryDefinition> getCategories(Constants.Entity entity) throws NoSuchEntityException, AccessDeniedException;

    /**
     * @param derivedAttributeName Name of the derived attribute.
     *
     * @return List of parent attributes of the derivedAttributeName as String.
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    public List<String> getDerivedAttribute(Constants.Entity entity, String derivedAttributeName) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

    /**
     * @return Map of derived Attributes.
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    public Map<String, List<String>> getDerivedAttributes(Constants.Entity entity) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

    /**
     * Add Derived attribute
     *
     * @param derivedAttributes Map of derived attributes to their parent attributes.
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    public void addDerivedAttributes(Constants.Entity entity, Map<String, List<String>> derivedAttributes) throws NoSuchEntityException, ConfigManagerException;

    /**
     * Get searchable Attributes of an entity
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     *
     * @return List of the searchable attributes
     */
    public List<String> getSearchableAttributes(Constants.Entity entity) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

    /**
     * Set attributes used in Advanced Search, Simple Search and results table
     *
     * @param advancedSearchAttributes     Attributes which needs to be considered
     *                                     for advance search.
     * @param simpleSearchAttributes       Attributes which needs to be considered
     *                                     for simple search.
     * @param searchResultsTableAttributes Attributes which needs to be considered
     *                                     for results search.
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.EmptyAdvancedSearchAttributesException
     *
     * @throws oracle.iam.configservice.exception.EmptySimpleSearchAttributesException
     *
     * @throws oracle.iam.configservice.exception.EmptySearchResultsException
     *
     * @throws oracle.iam.configservice.exception.SearchResultsNotSubsetException
     *
     * @throws oracle.iam.configservice.exception.SimpleSearchNotSubsetException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    @Deprecated
    public void setSearchAttributes(Constants.Entity entity, List<String> advancedSearchAttributes,
                                    List<String> simpleSearchAttributes, List<String> searchResultsTableAttributes)
            throws NoSuchEntityException, AccessDeniedException, EmptyAdvancedSearchAttributesException,
            EmptySimpleSearchAttributesException, EmptySearchResultsException, SearchResultsNotSubsetException,
            SimpleSearchNotSubsetException, ConfigManagerException;

    /**
     * Gets the Simple Search attributes for this entity
     *
     * @return <code>List</code> of Simple Search attributes
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     */
    @Deprecated
    public List<String> getSimpleSearchAttributes(Constants.Entity entity) throws NoSuchEntityException, AccessDeniedException;

    /**
     * Set the Simple Search attributes for this entity
     *
     * @param simpleSearchList    <code>List</code> of Simple Search attributes
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    @Deprecated
    public void setSimpleSearchAttributes(Constants.Entity entity, List<String> simpleSearchList)
            throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

    /**
     * Gets the Advanced Search attributes
     *
     * @return <code>Map</code> of advanced search attributes and operator
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     */
    @Deprecated
    public Map<String, String> getAdvancedSearchAttributes(Constants.Entity entity) throws NoSuchEntityException, AccessDeniedException;

    /**
     * Set the Advanced Search attributes for this entity
     *
     * @param searchAttr    <code>List</code> of Advanced Search attributes
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    @Deprecated
    public void setAdvancedSearchAttributes(Constants.Entity entity, List<String> searchAttr)
            throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

    /**
     * Gets the Search Results Table attributes
     *
     * @return <code>List</code> of Search Results Table attributes
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     */
    @Deprecated
    public List<String> getSearchResultsTableAttributes(Constants.Entity entity)
            throws NoSuchEntityException, AccessDeniedException ;

    /**
     * Set the Results Search Table attributes for this entity
     *
     * @param searchResultsList    <code>List</code> of Search Results Table attributes
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    @Deprecated
    public void setSearchResultsTableAttributes(Constants.Entity entity, List<String> searchResultsList)
            throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

    /**
     * Get LDAP backed attributes.
     *
     * @param objectClass    Fully qualified LDAP object class name
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     *
     * @return Returns LDAP attribute list as <code>List</code> of Strings
     *
     */
    @Deprecated
    public List<String> getLDAPAttributeList(String objectClass) throws NoSuchEntityException,
            AccessDeniedException, ConfigManagerException;

    /**
     * Get LDAP backed attributes, optionally only those whose back store was initially LDAP.
     *
     * @param objectClass    Fully qualified LDAP object class name
     * @param onlyInitalPool Returns only attributes whose back store was initially LDAP
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     *
     * @return Returns list of LDAP attributes as a <code>List</code> of Strings
     */
    @Deprecated
    public List<String> getLDAPAttributeList(String objectClass, boolean onlyInitalPool) throws NoSuchEntityException,
            AccessDeniedException, ConfigManagerException;

    /**
     * Get LDAP backed attributes of a specific front end data type, optionally only those
     * whose back store was initially LDAP.
     *
     * @param objectClass    Fully qualified LDAP object class name
     * @param datatypeFE     Front end data type of the attributes
     * @param onlyInitalPool Returns only attributes whose back store was initially LDAP
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     *
     * @return Returns list of LDAP attributes as a <code>List</code> of Strings
     */
    @Deprecated
    public List<String> getLDAPAttributeList(String objectClass,
                                          Constants.FrontEndDataType datatypeFE,
                                          boolean onlyInitalPool) throws NoSuchEntityException,
            AccessDeniedException, ConfigManagerException;
}
