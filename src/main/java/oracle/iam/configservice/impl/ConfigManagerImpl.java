/*
 * Manages the attribute definitions, categories, derived attributes and search lists of the User,
 * Role and LDAPUser entities. An attribute change passes through UserConfigurationUtil validation,
 * then DDL on the entity's table, then the entity metadata, and is finally persisted with
 * EntityManagerImpl.storeDefinition. Categories added here, derived attributes and search lists
 * live in static maps, and each map is locked on itself. Reads merge the shipped categories with
 * the added ones, and an unset search list falls back to the searchable attributes. The directory
 * methods combine the shipped LDAP definitions with the live directory schema.
 */
package oracle.iam.configservice.impl;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.exception.AccessDeniedException;
import oracle.iam.configservice.exception.AttributeAlreadyExistsException;
import oracle.iam.configservice.exception.AttributeCannotBeRequiredException;
import oracle.iam.configservice.exception.AttributeCreateException;
import oracle.iam.configservice.exception.AttributeValidationFailedException;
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
import oracle.iam.configservice.exception.InvalidLengthException;
import oracle.iam.configservice.exception.NoSuchAttributeException;
import oracle.iam.configservice.exception.NoSuchCategoryException;
import oracle.iam.configservice.exception.NoSuchEntityException;
import oracle.iam.configservice.exception.SearchResultsNotSubsetException;
import oracle.iam.configservice.exception.SimpleSearchNotSubsetException;
import oracle.iam.configservice.utils.UserConfigurationUtil;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.configservice.vo.CategoryDefinition;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.impl.EntityManagerImpl;
import oracle.iam.platform.entitymgr.jaxb.EntityDefinitionType;
import oracle.iam.platform.entitymgr.provider.ldap.LDAPDataProvider;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.platform.entitymgr.vo.FieldDefinition;
import oracle.iam.platform.kernel.ValidationFailedException;

/**
 * The configuration service: the attribute definitions of the configurable entities, read from the
 * entity manager's metadata through EntityUtil. A new attribute gets a column in the entity's
 * table and joins the entity's metadata, with its settings as the "properties" EntityUtil reads;
 * the changed definition of the entity is kept in the metadata store, where it is read after a
 * restart (EntityManagerImpl.storeDefinition). Categories without attributes, derived attributes
 * and the search lists are kept by the service for the running program.
 */
public class ConfigManagerImpl implements ConfigManager {

    /**
     * Key under which an attribute's settings map is attached to the entity manager's attribute;
     * toEntityAttribute writes it and propertyValue reads it.
     */
    private static final String PROPERTIES = "properties";

    /** The property of an attribute's display name (its name when it has none). */
    static final String DISPLAY_NAME = "displayName";

    /**
     * Categories added or overridden through this service, per entity and by name. Shipped
     * categories from EntityUtil are not copied here. The map is also the lock for itself and its
     * inner maps.
     */
    private static final Map<Constants.Entity, Map<String, CategoryDefinition>> CATEGORIES =
        new HashMap<Constants.Entity, Map<String, CategoryDefinition>>();
    /**
     * Derived attribute name mapped to its source attribute names, per entity. It is kept in
     * memory only and guarded by its own monitor.
     */
    private static final Map<Constants.Entity, Map<String, List<String>>> DERIVED =
        new HashMap<Constants.Entity, Map<String, List<String>>>();
    /**
     * Per-entity simple search list; a missing entry means the list was never set, so searchList
     * falls back to the searchable attributes.
     */
    private static final Map<Constants.Entity, List<String>> SIMPLE_SEARCH = new HashMap<Constants.Entity, List<String>>();
    /**
     * Per-entity advanced search list, following the same rules as SIMPLE_SEARCH.
     */
    private static final Map<Constants.Entity, List<String>> ADVANCED_SEARCH = new HashMap<Constants.Entity, List<String>>();
    /**
     * Per-entity search results table list, following the same rules as SIMPLE_SEARCH.
     */
    private static final Map<Constants.Entity, List<String>> SEARCH_RESULTS = new HashMap<Constants.Entity, List<String>>();

    // ---------------------------------------------------------------- attributes

    public AttributeDefinition getAttribute(Constants.Entity entity, String attrName)
            throws NoSuchEntityException, NoSuchAttributeException, ConfigManagerException {
        try {
            // EntityUtil reports a missing entity with the platform's exception. It is translated
            // into this package's exception, named by the entity's value, e.g. "LDAPUser".
            return new EntityUtil().getAttribute(entity, attrName);
        } catch (oracle.iam.platform.entitymgr.NoSuchEntityException e) {
            throw new NoSuchEntityException(entity.getValue());
        }
    }

    public Map<String, AttributeDefinition> getAttributes(Constants.Entity entity)
            throws NoSuchEntityException, ConfigManagerException {
        Map<String, AttributeDefinition> attributes = new LinkedHashMap<String, AttributeDefinition>();
        // Names come from the metadata's attribute map, and the LinkedHashMap keeps that order in
        // the result.
        for (String name : metadata(entity).getAttributes().keySet()) {
            try {
                // An attribute that is listed in the metadata but cannot be resolved by EntityUtil
                // is skipped, so one stale entry does not fail the whole listing.
                attributes.put(name, getAttribute(entity, name));
            } catch (NoSuchAttributeException e) {
                // removed meanwhile
            }
        }
        return attributes;
    }

    /**
     * The attributes whose property has the value; the entity type is that of the entity an
     * attribute refers to (such as a user's manager), which only such attributes name.
     */
    public Map<String, AttributeDefinition> getAttributes(Constants.Entity entity, Constants.Properties property,
                                                          Object value) throws NoSuchEntityException, ConfigManagerException {
        Map<String, AttributeDefinition> matching = new LinkedHashMap<String, AttributeDefinition>();
        // The metadata is needed for the fallback in propertyValue, which reads properties that
        // are not fields of the service's AttributeDefinition.
        EntityMetadata md = metadata(entity);
        for (AttributeDefinition ad : getAttributes(entity).values()) {
            Object actual = propertyValue(md, ad, property);
            // Values are compared as strings ignoring case, so Boolean true matches "TRUE" and
            // Integer 50 matches "50", and null matches only null. Example: getAttributes(USER,
            // REQUIRED, "true") keeps each attribute whose isRequired() is true.
            if (actual == null ? value == null : value != null && String.valueOf(actual).equalsIgnoreCase(String.valueOf(value))) {
                matching.put(ad.getName(), ad);
            }
        }
        return matching;
    }

    public void addAttribute(Constants.Entity entity, AttributeDefinition attrDef)
            throws NoSuchEntityException, InvalidCharacterException, AttributeAlreadyExistsException,
            CategoryDoesNotExistException, AttributeCannotBeRequiredException, ValidationFailedException,
            AttributeCreateException, ConfigManagerException {
        // A null, empty or whitespace-only name is rejected before any metadata lookup.
        if (attrDef.getName() == null || attrDef.getName().trim().isEmpty()) {
            throw new ValidationFailedException("An attribute needs a name");
        }
        EntityMetadata md = metadata(entity);
        // Duplicates are detected from the metadata only; a same-named column already in the table
        // would surface later as a DDL failure.
        if (md.getAttribute(attrDef.getName()) != null) {
            throw new AttributeAlreadyExistsException(attrDef.getName());
        }
        // Data types are derived and values normalised before validation, so the validator sees
        // the final definition.
        UserConfigurationUtil.determineDataTypes(attrDef);
        UserConfigurationUtil.fixValues(attrDef);
        try {
            UserConfigurationUtil.validateCreateAttribute(entity, attrDef);
        } catch (InvalidLengthException | CannotModifyAttributePropertyException | AttributeValidationFailedException e) {
            throw new ConfigManagerException(e);
        }
        // Every attribute added here is marked custom, which is the condition deleteAttribute
        // later requires.
        attrDef.setCustomAttribute(true);
        // The column is the upper-cased backend name and is quoted in the DDL, so the table keeps
        // exactly this case. Example: backend name "usr_udf_x" with no max size gives ADD
        // "USR_UDF_X" VARCHAR2(100).
        String column = attrDef.getBackendName().toUpperCase();
        // The column is created before the metadata changes, so a failed DDL leaves the metadata
        // untouched.
        ddl("ALTER TABLE " + md.getProviderParameter("table") + " ADD " + quote(column) + " " + columnType(attrDef),
            attrDef.getName());
        // Field, mapping and attribute are added in that order, so the mapping names a field that
        // is already registered.
        md.addField(new FieldDefinition(column, attrDef.getBackendType(), attrDef.isBackendRequired()));
        md.addAttributeMapping(attrDef.getName(), column);
        md.addAttribute(toEntityAttribute(attrDef));
        // Persists the whole modified entity definition, so the new attribute is read back after a
        // restart.
        EntityManagerImpl.storeDefinition(md);
    }

    public void updateAttribute(Constants.Entity entity, AttributeDefinition attrDef)
            throws AccessDeniedException, CannotModifyForSystemAttributeException, CannotModifyAttributePropertyException,
            CannotHideMandatoryWithoutDefaultException, CannotChangeToRequiredYetException, ConfigManagerException {
        EntityMetadata md;
        AttributeDefinition current;
        // The entity, the existing attribute and the update rules are all checked before anything
        // changes, and their checked failures become ConfigManagerException.
        try {
            md = metadata(entity);
            current = getAttribute(entity, attrDef.getName());
            UserConfigurationUtil.validateUpdate(entity, attrDef);
        } catch (NoSuchEntityException | NoSuchAttributeException | AttributeValidationFailedException e) {
            throw new ConfigManagerException(e);
        }
        // A caller may omit the backend name and type. The name is then taken from the
        // attribute-to-column mapping and the type from the stored definition, so columnType and
        // the stored properties keep the old values.
        if (attrDef.getBackendName() == null) {
            attrDef.setBackendName(md.getAttributeMap().get(attrDef.getName()));
        }
        if (attrDef.getBackendType() == null) {
            attrDef.setBackendType(current.getBackendType());
        }
        // The column is altered only when a max size is given and differs from the stored one.
        // Example: stored 100 and new 200 on a string attribute gives MODIFY ("COL"
        // VARCHAR2(200)). A null or unchanged size leaves the table alone.
        if (attrDef.getBackendName() != null && attrDef.getMaxSize() != null && !attrDef.getMaxSize().equals(current.getMaxSize())) {
            ddl("ALTER TABLE " + md.getProviderParameter("table") + " MODIFY (" + quote(attrDef.getBackendName().toUpperCase())
                + " " + columnType(attrDef) + ")", attrDef.getName());
        }
        // The stored attribute is rebuilt entirely from attrDef, so settings the caller left unset
        // are written as given, not merged with the current definition.
        md.addAttribute(toEntityAttribute(attrDef));
        EntityManagerImpl.storeDefinition(md);
    }

    public void deleteAttribute(Constants.Entity entity, String attrName)
            throws NoSuchEntityException, NoSuchAttributeException, DeleteSystemAttributeException, ConfigManagerException {
        // An unknown name fails here with NoSuchAttributeException, before any DDL runs.
        AttributeDefinition ad = getAttribute(entity, attrName);
        // Only custom attributes that are not system controlled may be deleted.
        if (!ad.isCustomAttribute() || ad.isSystemControlled()) {
            throw new DeleteSystemAttributeException(attrName);
        }
        EntityMetadata md = metadata(entity);
        String column = md.getAttributeMap().get(attrName);
        // An attribute without a column mapping is removed from the metadata only. When it has a
        // column, the column is dropped first, so a failed drop leaves the metadata as it was.
        if (column != null) {
            ddl("ALTER TABLE " + md.getProviderParameter("table") + " DROP COLUMN " + quote(column), attrName);
            md.removeField(column);
            md.removeAttributeMapping(attrName);
        }
        md.removeAttribute(attrName);
        EntityManagerImpl.storeDefinition(md);
        // searchLists returns the lists held inside the maps, so removing the name edits the
        // stored search lists in place. An entity whose lists were never set has nothing to clean.
        for (List<String> list : new ArrayList<List<String>>(searchLists(entity))) {
            list.remove(attrName);
        }
    }

    public List<String> getAdminDefinedLOVCodes(Constants.Entity entity, String attrName)
            throws NoSuchEntityException, ConfigManagerException {
        try {
            // The LOV codes are the keys of the attribute's possible-values map, copied into a new
            // list the caller may change.
            return new ArrayList<String>(getAttribute(entity, attrName).getPossibleValues().keySet());
        } catch (NoSuchAttributeException e) {
            throw new ConfigManagerException(e);
        }
    }

    public List<String> getSearchableAttributes(Constants.Entity entity) throws NoSuchEntityException {
        List<String> names = new ArrayList<String>();
        // Uses the searchable flag of the entity manager's attribute definitions, in metadata
        // order.
        for (oracle.iam.platform.entitymgr.vo.AttributeDefinition a : metadata(entity).getAttributes().values()) {
            if (a.isSearchable()) {
                names.add(a.getName());
            }
        }
        return names;
    }

    // ---------------------------------------------------------------- categories

    public void addCategory(Constants.Entity entity, CategoryDefinition categoryDef)
            throws NoSuchEntityException, DuplicateCategoryException {
        // The check covers shipped and added categories, so a name clashing with a shipped
        // category is also a duplicate.
        if (getCategories(entity).containsKey(categoryDef.getName())) {
            throw new DuplicateCategoryException(categoryDef.getName());
        }
        // Every access to CATEGORIES and its inner maps takes this lock, because added() creates
        // inner maps on demand.
        synchronized (CATEGORIES) {
            added(entity).put(categoryDef.getName(), categoryDef);
        }
    }

    public void deleteCategory(Constants.Entity entity, String catName)
            throws NoSuchEntityException, DeleteCategoryException {
        // Shipped categories can never be deleted. Only categories added through this service can,
        // and an unknown name fails with the same exception.
        if (new EntityUtil().getCategories(entity).containsKey(catName)) {
            throw new DeleteCategoryException(catName);
        }
        synchronized (CATEGORIES) {
            if (added(entity).remove(catName) == null) {
                throw new DeleteCategoryException(catName);
            }
        }
    }

    public void updateCategory(Constants.Entity entity, CategoryDefinition categoryDef)
            throws NoSuchEntityException, NoSuchCategoryException {
        // Existence is checked against shipped and added categories together. Updating a shipped
        // category stores an override in CATEGORIES.
        if (!getCategories(entity).containsKey(categoryDef.getName())) {
            throw new NoSuchCategoryException(categoryDef.getName());
        }
        synchronized (CATEGORIES) {
            added(entity).put(categoryDef.getName(), categoryDef);
        }
    }

    public CategoryDefinition getCategory(Constants.Entity entity, String categoryName) throws NoSuchEntityException {
        // Returns null rather than throwing when the category does not exist.
        return getCategories(entity).get(categoryName);
    }

    public Map<String, CategoryDefinition> getCategories(Constants.Entity entity) throws NoSuchEntityException {
        Map<String, CategoryDefinition> categories = new EntityUtil().getCategories(entity);
        synchronized (CATEGORIES) {
            // Added categories are put last, so an override of a shipped category replaces the
            // shipped entry of the same name.
            categories.putAll(added(entity));
        }
        return categories;
    }

    /**
     * Callers must hold the CATEGORIES lock. The entity's map is created on first use and keeps
     * insertion order.
     */
    private static Map<String, CategoryDefinition> added(Constants.Entity entity) {
        Map<String, CategoryDefinition> categories = CATEGORIES.get(entity);
        if (categories == null) {
            categories = new LinkedHashMap<String, CategoryDefinition>();
            CATEGORIES.put(entity, categories);
        }
        return categories;
    }

    // ---------------------------------------------------------------- derived attributes

    public List<String> getDerivedAttribute(Constants.Entity entity, String derivedAttributeName)
            throws NoSuchEntityException {
        // Returns null when the entity has no derived attribute of that name.
        return getDerivedAttributes(entity).get(derivedAttributeName);
    }

    public Map<String, List<String>> getDerivedAttributes(Constants.Entity entity) throws NoSuchEntityException {
        // Called only so that an entity without metadata fails with NoSuchEntityException.
        metadata(entity);
        synchronized (DERIVED) {
            Map<String, List<String>> derived = DERIVED.get(entity);
            // Copies the outer map, so callers cannot add or remove entries, although the source
            // lists inside are the stored ones.
            return derived == null ? new HashMap<String, List<String>>() : new HashMap<String, List<String>>(derived);
        }
    }

    public void addDerivedAttributes(Constants.Entity entity, Map<String, List<String>> derivedAttributes)
            throws NoSuchEntityException, ConfigManagerException {
        EntityMetadata md = metadata(entity);
        // Every source of every entry is checked before anything is stored, so one unknown source
        // leaves the stored map unchanged.
        for (List<String> sources : derivedAttributes.values()) {
            for (String source : sources) {
                if (md.getAttribute(source) == null) {
                    throw new ConfigManagerException(new NoSuchAttributeException(source));
                }
            }
        }
        synchronized (DERIVED) {
            Map<String, List<String>> derived = DERIVED.get(entity);
            if (derived == null) {
                derived = new HashMap<String, List<String>>();
                DERIVED.put(entity, derived);
            }
            // putAll replaces an existing derived attribute of the same name with its new source
            // list.
            derived.putAll(derivedAttributes);
        }
    }

    // ---------------------------------------------------------------- search lists

    public void setSearchAttributes(Constants.Entity entity, List<String> advancedSearchAttributes,
                                    List<String> simpleSearchAttributes, List<String> searchResultsTableAttributes)
            throws NoSuchEntityException, EmptyAdvancedSearchAttributesException, EmptySimpleSearchAttributesException,
            EmptySearchResultsException, SearchResultsNotSubsetException, SimpleSearchNotSubsetException,
            ConfigManagerException {
        // All three lists must be non-empty, and both the results list and the simple list must be
        // subsets of the advanced list. Example: advanced [a,b,c], simple [a] and results [b,c]
        // pass, while results [d] fails with SearchResultsNotSubsetException.
        if (advancedSearchAttributes == null || advancedSearchAttributes.isEmpty()) {
            throw new EmptyAdvancedSearchAttributesException(entity.getValue());
        }
        if (simpleSearchAttributes == null || simpleSearchAttributes.isEmpty()) {
            throw new EmptySimpleSearchAttributesException(entity.getValue());
        }
        if (searchResultsTableAttributes == null || searchResultsTableAttributes.isEmpty()) {
            throw new EmptySearchResultsException(entity.getValue());
        }
        if (!advancedSearchAttributes.containsAll(searchResultsTableAttributes)) {
            throw new SearchResultsNotSubsetException(entity.getValue());
        }
        if (!advancedSearchAttributes.containsAll(simpleSearchAttributes)) {
            throw new SimpleSearchNotSubsetException(entity.getValue());
        }
        // Each setter checks its names against the metadata separately, so if a later setter
        // fails, the lists set before it stay replaced.
        setAdvancedSearchAttributes(entity, advancedSearchAttributes);
        setSimpleSearchAttributes(entity, simpleSearchAttributes);
        setSearchResultsTableAttributes(entity, searchResultsTableAttributes);
    }

    public List<String> getSimpleSearchAttributes(Constants.Entity entity) throws NoSuchEntityException {
        // Returns a copy of the set list, or the searchable attributes if none was set.
        return searchList(SIMPLE_SEARCH, entity);
    }

    public void setSimpleSearchAttributes(Constants.Entity entity, List<String> simpleSearchList)
            throws NoSuchEntityException, ConfigManagerException {
        setSearchList(SIMPLE_SEARCH, entity, simpleSearchList);
    }

    /** The advanced search attributes with their types. */
    public Map<String, String> getAdvancedSearchAttributes(Constants.Entity entity) throws NoSuchEntityException {
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        EntityMetadata md = metadata(entity);
        for (String name : searchList(ADVANCED_SEARCH, entity)) {
            oracle.iam.platform.entitymgr.vo.AttributeDefinition a = md.getAttribute(name);
            // Types are read from the current metadata, so a listed name that has since left the
            // metadata maps to null.
            attributes.put(name, a == null ? null : a.getType());
        }
        return attributes;
    }

    public void setAdvancedSearchAttributes(Constants.Entity entity, List<String> searchAttr)
            throws NoSuchEntityException, ConfigManagerException {
        setSearchList(ADVANCED_SEARCH, entity, searchAttr);
    }

    public List<String> getSearchResultsTableAttributes(Constants.Entity entity) throws NoSuchEntityException {
        return searchList(SEARCH_RESULTS, entity);
    }

    public void setSearchResultsTableAttributes(Constants.Entity entity, List<String> searchResultsList)
            throws NoSuchEntityException, ConfigManagerException {
        setSearchList(SEARCH_RESULTS, entity, searchResultsList);
    }

    /** Until set, a search list is the entity's searchable attributes. */
    private List<String> searchList(Map<Constants.Entity, List<String>> lists, Constants.Entity entity)
            throws NoSuchEntityException {
        // The copy is taken under the map's lock, so later changes to the stored list do not reach
        // the caller.
        synchronized (lists) {
            List<String> list = lists.get(entity);
            if (list != null) {
                return new ArrayList<String>(list);
            }
        }
        // The fallback runs outside the lock and reads the metadata directly.
        return getSearchableAttributes(entity);
    }

    private void setSearchList(Map<Constants.Entity, List<String>> lists, Constants.Entity entity, List<String> names)
            throws NoSuchEntityException, ConfigManagerException {
        // Every name must exist in the metadata. An empty list passes here, and once stored it is
        // returned instead of the fallback.
        EntityMetadata md = metadata(entity);
        for (String name : names) {
            if (md.getAttribute(name) == null) {
                throw new ConfigManagerException(new NoSuchAttributeException(name));
            }
        }
        synchronized (lists) {
            // Stores a copy, so later changes to the caller's list do not affect the stored list.
            lists.put(entity, new ArrayList<String>(names));
        }
    }

    private static List<List<String>> searchLists(Constants.Entity entity) {
        List<List<String>> lists = new ArrayList<List<String>>();
        // Each map is locked separately while its entry is read.
        for (Map<Constants.Entity, List<String>> map : List.of(SIMPLE_SEARCH, ADVANCED_SEARCH, SEARCH_RESULTS)) {
            synchronized (map) {
                if (map.get(entity) != null) {
                    lists.add(map.get(entity));
                }
            }
        }
        return lists;
    }

    // ---------------------------------------------------------------- directory attributes

    /** The directory entities the program ships (db/LDAPUser.xml, db/LDAPRole.xml). */
    private static final List<String> DIRECTORY_ENTITIES = List.of("LDAPUser", "LDAPRole");

    /** The directory syntaxes of the front-end types other than STRING, by their OIDs. */
    private static final Map<String, Constants.FrontEndDataType> SYNTAXES = Map.of(
        "1.3.6.1.4.1.1466.115.121.1.27", Constants.FrontEndDataType.NUMBER,
        "1.3.6.1.4.1.1466.115.121.1.24", Constants.FrontEndDataType.DATE,
        "1.3.6.1.4.1.1466.115.121.1.7", Constants.FrontEndDataType.BOOLEAN);

    public List<String> getLDAPAttributeList(String objectClass) throws NoSuchEntityException, ConfigManagerException {
        // A null type means attributes of any front-end type are listed.
        return getLDAPAttributeList(objectClass, null, false);
    }

    public List<String> getLDAPAttributeList(String objectClass, boolean onlyInitalPool)
            throws NoSuchEntityException, ConfigManagerException {
        // Delegates with a null type, so attributes of any front-end type are listed.
        return getLDAPAttributeList(objectClass, null, onlyInitalPool);
    }

    /**
     * The attributes of the directory object class (with those of its superior classes) whose
     * front-end type is datatypeFE (any type when null): those of the directory's schema, read by
     * the directory provider, else (no directory set) those the shipped directory entities of the
     * class map. The initial pool is the attributes the shipped definition of the class maps.
     */
    public List<String> getLDAPAttributeList(String objectClass, Constants.FrontEndDataType datatypeFE,
                                             boolean onlyInitalPool) throws NoSuchEntityException, ConfigManagerException {
        // The initial pool comes from those shipped directory definitions whose objectclass
        // provider parameter equals objectClass, ignoring case.
        Map<String, Constants.FrontEndDataType> initial = new LinkedHashMap<String, Constants.FrontEndDataType>();
        for (String name : DIRECTORY_ENTITIES) {
            // A definition that cannot be read comes back as null, and that entity is skipped.
            Object definition = EntityManagerImpl.readShippedDefinition(name);
            EntityMetadata md = definition == null ? null : new EntityMetadata((EntityDefinitionType) definition);
            if (md != null && objectClass != null && objectClass.equalsIgnoreCase(md.getProviderParameter("objectclass"))) {
                for (FieldDefinition field : md.getFields().values()) {
                    // The field "orclguid" is listed under the configured GUID attribute name; if
                    // that parameter is unset, the field is dropped. A "dn" field is never listed.
                    String attribute = "orclguid".equals(field.getName()) ? md.getProviderParameter("guidattribute") : field.getName();
                    if (attribute != null && !"dn".equals(attribute)) {
                        // Field types map to front-end types by name, and any unknown type maps to
                        // STRING.
                        initial.put(attribute, frontEndType(field.getType()));
                    }
                }
            }
        }
        Map<String, Constants.FrontEndDataType> pool = new LinkedHashMap<String, Constants.FrontEndDataType>();
        try {
            // When no directory schema is available (null), the shipped pool is used instead.
            // Schema entries map attribute names to syntax OIDs, which SYNTAXES turns into
            // front-end types, with STRING as the default.
            Map<String, String> schema = LDAPDataProvider.getObjectClassAttributes(objectClass);
            if (schema == null) {
                pool.putAll(initial);
            } else {
                for (Map.Entry<String, String> attribute : schema.entrySet()) {
                    pool.put(attribute.getKey(), SYNTAXES.getOrDefault(attribute.getValue(), Constants.FrontEndDataType.STRING));
                }
            }
        } catch (NamingException e) {
            throw new ConfigManagerException(e);
        }
        // An object class known neither to the directory nor to the shipped definitions gives an
        // empty pool, and fails with NoSuchEntityException naming the class.
        if (pool.isEmpty()) {
            throw new NoSuchEntityException(objectClass);
        }
        // The shipped names are lower-cased so the initial-pool test ignores case. Example:
        // shipped "givenName" matches schema "GIVENNAME".
        List<String> initialNames = new ArrayList<String>();
        for (String name : initial.keySet()) {
            initialNames.add(name.toLowerCase());
        }
        List<String> attributes = new ArrayList<String>();
        for (Map.Entry<String, Constants.FrontEndDataType> attribute : pool.entrySet()) {
            // The type must match when one is given, and with onlyInitalPool only shipped
            // attributes remain. The result keeps the order of the schema or the shipped fields.
            if ((datatypeFE == null || datatypeFE == attribute.getValue())
                && (!onlyInitalPool || initialNames.contains(attribute.getKey().toLowerCase()))) {
                attributes.add(attribute.getKey());
            }
        }
        return attributes;
    }

    private static Constants.FrontEndDataType frontEndType(String type) {
        // The match ignores case, e.g. "Date" gives DATE, while "text" or null gives STRING.
        for (Constants.FrontEndDataType frontEnd : Constants.FrontEndDataType.values()) {
            if (frontEnd.name().equalsIgnoreCase(type)) {
                return frontEnd;
            }
        }
        return Constants.FrontEndDataType.STRING;
    }

    // ---------------------------------------------------------------- helpers

    private static EntityMetadata metadata(Constants.Entity entity) throws NoSuchEntityException {
        try {
            // Looks up the metadata through the platform's EntityManager service under the
            // entity's value, e.g. ROLE gives "Role".
            return Platform.getService(EntityManager.class).getEntityMetadata(entity.getValue());
        } catch (oracle.iam.platform.entitymgr.NoSuchEntityException e) {
            throw new NoSuchEntityException(entity.getValue());
        }
    }

    private static Object propertyValue(EntityMetadata md, AttributeDefinition ad,
                                        Constants.Properties property) {
        // Every Properties constant except ENTITY_TYPE is read from the service's
        // AttributeDefinition. ENTITY_TYPE falls to the default branch and is read from the
        // attached properties under "entityType".
        switch (property) {
        case BACKEND_NAME: return ad.getBackendName();
        case BACKEND_REQUIRED: return ad.isBackendRequired();
        case BACKEND_TYPE: return ad.getBackendType();
        case BULK_UPDATABLE: return ad.isBulkUpdatable();
        case CATEGORY: return ad.getCategory();
        case CUSTOM: return ad.isCustomAttribute();
        case DISPLAY_TYPE: return ad.getDisplayType();
        case ENCRYPTION: return ad.getEncryption();
        case MAX_SIZE: return ad.getMaxSize();
        case MULTI_VALUED: return ad.isMultiValued();
        case READ_ONLY: return ad.isReadOnly();
        case REQUIRED: return ad.isRequired();
        case SYSTEM_CONTROLLED: return ad.isSystemControlled();
        case TYPE: return ad.getType();
        case USER_SEARCHABLE: return ad.isUserSearchable();
        default:
            Map<?, ?> properties = (Map<?, ?>) md.getAttribute(ad.getName()).getAttachedMetadata(PROPERTIES);
            // Returns null when the attribute has no attached properties or lacks the key.
            return properties == null ? null : properties.get(property.getValue());
        }
    }

    private static oracle.iam.platform.entitymgr.vo.AttributeDefinition toEntityAttribute(AttributeDefinition ad) {
        // Settings are keyed by the Properties values, and booleans and the max size are stored as
        // strings, e.g. maxSize 50 gives "50". The column name is not stored here, because the
        // metadata's attribute mapping holds it.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put(Constants.Properties.BACKEND_TYPE.getValue(), ad.getBackendType());
        properties.put(Constants.Properties.DISPLAY_TYPE.getValue(), ad.getDisplayType());
        properties.put(DISPLAY_NAME, ad.getDisplayName());
        properties.put(Constants.Properties.ENCRYPTION.getValue(), ad.getEncryption());
        properties.put(Constants.Properties.MAX_SIZE.getValue(), ad.getMaxSize() == null ? null : ad.getMaxSize().toString());
        properties.put(Constants.Properties.BACKEND_REQUIRED.getValue(), String.valueOf(ad.isBackendRequired()));
        properties.put(Constants.Properties.BULK_UPDATABLE.getValue(), String.valueOf(ad.isBulkUpdatable()));
        properties.put(Constants.Properties.CUSTOM.getValue(), String.valueOf(ad.isCustomAttribute()));
        properties.put(Constants.Properties.READ_ONLY.getValue(), String.valueOf(ad.isReadOnly()));
        properties.put(Constants.Properties.SYSTEM_CONTROLLED.getValue(), String.valueOf(ad.isSystemControlled()));
        properties.put(Constants.Properties.USER_SEARCHABLE.getValue(), String.valueOf(ad.isUserSearchable()));
        // The lookup code is stored only when set, so attributes without one carry no entry.
        if (ad.getLookupCode() != null) {
            properties.put("lookupCode", ad.getLookupCode());
        }
        Map<String, Object> attached = new HashMap<String, Object>();
        attached.put(PROPERTIES, properties);
        // The default value is stored in its string form, and null stays null.
        return new oracle.iam.platform.entitymgr.vo.AttributeDefinition(ad.getName(), ad.getType(), ad.getDescription(),
            ad.isRequired(), ad.isUserSearchable(), ad.isMultiValued(),
            ad.getDefaultValue() == null ? null : String.valueOf(ad.getDefaultValue()), ad.getCategory(), attached);
    }

    /**
     * Maps the backend type to a column type. For example, number with size 10 gives NUMBER(10),
     * number without a size gives NUMBER, date gives TIMESTAMP, and float gives NUMBER; any other
     * type, null included, gives VARCHAR2 of the size, or of 100 when there is none.
     */
    private static String columnType(AttributeDefinition ad) {
        String type = ad.getBackendType();
        // A null max size counts as 0, which selects the defaults below.
        int size = ad.getMaxSize() == null ? 0 : ad.getMaxSize();
        if ("number".equals(type)) {
            return size > 0 ? "NUMBER(" + size + ")" : "NUMBER";
        } else if ("date".equals(type)) {
            return "TIMESTAMP";
        } else if ("float".equals(type)) {
            return "NUMBER";
        }
        return "VARCHAR2(" + (size > 0 ? size : 100) + ")";
    }

    private static String quote(String identifier) {
        // Wraps the name in double quotes and doubles any embedded quote, e.g. AB"C becomes
        // "AB""C", so the name is used with its exact case.
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /**
     * Used for add, modify and drop alike. An SQLException becomes a ConfigManagerException
     * wrapping an AttributeCreateException whose message is the attribute name, then ": ", then
     * the driver's message.
     */
    private static void ddl(String sql, String attrName) throws ConfigManagerException {
        // Runs on a non-XA connection from the platform, closing statement and connection even on
        // failure.
        try (Connection c = Platform.getNonXADataSource().getConnection(); Statement s = c.createStatement()) {
            s.execute(sql);
        } catch (SQLException e) {
            throw new ConfigManagerException(new AttributeCreateException(attrName + ": " + e.getMessage()));
        }
    }
}
