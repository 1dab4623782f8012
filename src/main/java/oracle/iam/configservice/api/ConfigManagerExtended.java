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
import oracle.iam.platform.kernel.ValidationFailedException;

/**
 * Each method here pairs one to one with a method of ConfigManager. It has the same name plus a
 * trailing "x", the same parameters in the same order, and one extra String parameter, loginId,
 * always in last place. It declares the same checked exceptions as its counterpart. The three
 * getLDAPAttributeListx overloads follow their ConfigManager overloads in the same way, taking no
 * entity, so loginId follows objectClass, datatypeFE or onlyInitalPool. When a method is added to
 * ConfigManager or its signature changes, the matching method here has to change with it, or the
 * two interfaces stop lining up.
 */
public interface ConfigManagerExtended {

    /**
     * Add an attribute definition to the config service.
     *
     * @param attrDef  The attribute definition for the attribute that needs to be added
     * @param loginId system admin user id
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
     * @throws ValidationFailedException
     *
     * @throws oracle.iam.configservice.exception.AttributeCreateException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    public void addAttributex(Constants.Entity entity, AttributeDefinition attrDef, String loginId) throws NoSuchEntityException, InvalidCharacterException, AttributeAlreadyExistsException, CategoryDoesNotExistException, AttributeCannotBeRequiredException, ValidationFailedException, AttributeCreateException, ConfigManagerException;





    /**
     * Add an attribute category to this entity.
     *
     * @param categoryDef Category definition
     * @param loginId system admin user id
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
    public void addCategoryx(Constants.Entity entity, CategoryDefinition categoryDef, String loginId) throws NoSuchEntityException, AccessDeniedException, DuplicateCategoryException, ConfigManagerException;

    /**
     * Add derived attributes to this entity.
     *
     * @param entity The entity to which this attribute belongs to. For example,
     *               UDF belonging to an user
     * @param derivedAttributes  Map of derived attribute
     * @param loginId system admin user id
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    public void addDerivedAttributesx(Constants.Entity entity, Map derivedAttributes, String loginId) throws NoSuchEntityException, ConfigManagerException;

    /**
     * Delete the attribute from the config service.
     * An administrator can choose to delete attributes that are not considered system attributes.
     *
     * @param attrName Name of the attribute that needs to be deleted.
     * @param loginId system admin user id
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
    public void deleteAttributex(Constants.Entity entity, String attrName, String loginId) throws NoSuchEntityException, AccessDeniedException, NoSuchAttributeException, DeleteSystemAttributeException, ConfigManagerException;

    /**
     * Delete a folder or category definition
     *
     * @param catName Name of the category that needs to be deleted
     * @param loginId system admin user id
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
    public void deleteCategoryx(Constants.Entity entity, String catName, String loginId) throws NoSuchEntityException, DeleteCategoryException, AccessDeniedException, ConfigManagerException;

    /**
     * Returns all lookup codes belonging to a Lov
     *
     * @param attrName Lov name to which it belongs to
     * @param loginId system admin user id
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
    public List getAdminDefinedLOVCodesx(Constants.Entity entity, String attrName, String loginId) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

    /**
     * Gets the Advanced Search attributes
     *
     * @param loginId system admin user id
     *
     * @return <code>Map</code> of advanced search attributes and operator
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     */
    public Map getAdvancedSearchAttributesx(Constants.Entity entity, String loginId) throws NoSuchEntityException, AccessDeniedException;

    /**
     * Get the attribute definition for a given attribute.
     *
     * @param attrName Name of the attribute for which definition is required.
     * @param loginId system admin user id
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
    public AttributeDefinition getAttributex(Constants.Entity entity, String attrName, String loginId) throws NoSuchEntityException, NoSuchAttributeException, ConfigManagerException, AccessDeniedException;

    /**
     * Returns all Attributes belonging to that entity
     *
     * @param loginId system admin user id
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
    public Map getAttributesx(Constants.Entity entity, String loginId) throws NoSuchEntityException, ConfigManagerException, AccessDeniedException;

    /**
     * Returns all Attributes belonging to that entity with a matching property value.
     *
     * @param loginId system admin user id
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
    public Map getAttributesx(Constants.Entity entity, Constants.Properties property, Object value, String loginId) throws NoSuchEntityException, ConfigManagerException, AccessDeniedException;

    /**
     * Get all the categories available for this entity
     *
     * @param loginId system admin user id
     *
     * @return <code>Map</code> of CategoryDefinitions ({@link oracle.iam.configservice.vo.CategoryDefinition})
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     */
    public Map getCategoriesx(Constants.Entity entity, String loginId) throws NoSuchEntityException, AccessDeniedException;

    /**
     * Get Definition for a particular category folder.
     *
     * @param catName Name of the folder or category.
     * @param loginId system admin user id
     *
     * @return Category Definition ({@link oracle.iam.configservice.vo.CategoryDefinition}) object reference
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     */
    public CategoryDefinition getCategoryx(Constants.Entity entity, String catName, String loginId) throws NoSuchEntityException, AccessDeniedException;

    /**
     * @param derivedAttributeName Name of the derived attribute.
     * @param loginId system admin user id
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
    public List getDerivedAttributex(Constants.Entity entity, String derivedAttributeName, String loginId) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

    /**
     * @param loginId system admin user id
     *
     * @return Map of derived Attributes.
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    public Map getDerivedAttributesx(Constants.Entity entity, String loginId) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

    /**
     * Get LDAP backed attributes.
     *
     * @param objectClass    Fully qualified LDAP object class name
     * @param loginId system admin user id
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
    public List getLDAPAttributeListx(String objectClass, String loginId) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

    /**
     * Get LDAP backed attributes, optionally only those whose back store was initially LDAP.
     *
     * @param objectClass    Fully qualified LDAP object class name
     * @param onlyInitalPool Returns only attributes whose back store was initially LDAP
     * @param loginId system admin user id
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
    public List getLDAPAttributeListx(String objectClass, boolean onlyInitalPool, String loginId) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

    /**
     * Get LDAP backed attributes of a specific front end data type, optionally only those
     * whose back store was initially LDAP.
     *
     * @param objectClass    Fully qualified LDAP object class name
     * @param datatypeFE     Front end data type of the attributes
     * @param onlyInitalPool Returns only attributes whose back store was initially LDAP
     * @param loginId system admin user id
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
    public List getLDAPAttributeListx(String objectClass, Constants.FrontEndDataType datatypeFE, boolean onlyInitalPool, String loginId) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

    /**
     * Gets the Search Results Table attributes
     *
     * @return <code>List</code> of Search Results Table attributes
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     */
    public List getSearchResultsTableAttributesx(Constants.Entity entity, String loginId) throws NoSuchEntityException, AccessDeniedException ;

    /**
     * Get searchable Attributes of an entity
     *
     * @return List of the searchable attributes
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    public List getSearchableAttributesx(Constants.Entity entity,String loginId) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

    /**
     * Gets the Simple Search attributes for this entity
     *
     * @return <code>List</code> of Simple Search attributes
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     */
    public List getSimpleSearchAttributesx(Constants.Entity entity, String loginId) throws NoSuchEntityException, AccessDeniedException;

    /**
     * Set the Advanced Search attributes for this entity
     *
     * @param searchAttr    <code>List</code> of Advanced Search attributes
     * @param loginId system admin user id
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    public void setAdvancedSearchAttributesx(Constants.Entity entity, List searchAttr, String loginId) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

    /**
     * Set attributes used in Advanced Search, Simple Search and results table
     *
     * @param advancedSearchAttributes     Attributes which needs to be considered
     *                                     for advance search.
     * @param loginId system admin user id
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
    public void setSearchAttributesx(Constants.Entity entity, List advancedSearchAttributes,
                                    List simpleSearchAttributes, List searchResultsTableAttributes, String loginId)
            throws NoSuchEntityException, AccessDeniedException, EmptyAdvancedSearchAttributesException,
            EmptySimpleSearchAttributesException, EmptySearchResultsException, SearchResultsNotSubsetException,
            SimpleSearchNotSubsetException, ConfigManagerException;

    /**
     * Set the Results Search Table attributes for this entity
     *
     * @param searchResultsList    <code>List</code> of Search Results Table attributes
     * @param loginId system admin user id
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    public void setSearchResultsTableAttributesx(Constants.Entity entity, List searchResultsList, String loginId)
            throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

    /**
     * Set the Simple Search attributes for this entity
     *
     * @param simpleSearchList    <code>List</code> of Simple Search attributes
     * @param loginId system admin user id
     *
     * @throws oracle.iam.configservice.exception.NoSuchEntityException
     *
     * @throws oracle.iam.configservice.exception.AccessDeniedException
     *
     * @throws oracle.iam.configservice.exception.ConfigManagerException
     *          Generic exception used for all non business logic related type exceptions
     */
    public void setSimpleSearchAttributesx(Constants.Entity entity, List simpleSearchList, String loginId)
            throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

    /**
     * Update the designated attribute definition.
     *
     * @param attrDef The attribute definition for the attribute that needs to be updated
     * @param loginID system admin user id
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
    public void updateAttributex(Constants.Entity entity, AttributeDefinition attrDef, String loginID) throws AccessDeniedException, CannotModifyForSystemAttributeException, CannotModifyAttributePropertyException, CannotHideMandatoryWithoutDefaultException, CannotChangeToRequiredYetException, ConfigManagerException;

    /**
     * Update the existing category definition.
     *
     * @param categoryDef Category definition that needs to be updated.
     * @param loginID system admin user id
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
    public void updateCategoryx(Constants.Entity entity, CategoryDefinition categoryDef, String loginID) throws NoSuchEntityException, AccessDeniedException, NoSuchCategoryException, ConfigManagerException;



}
