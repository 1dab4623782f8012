package oracle.iam.catalog.util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.catalog.api.MetaDataDefinitionManager;
import oracle.iam.catalog.api.OimCatalogOiaIntegration;
import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.harvest.api.Catalogable;
import oracle.iam.catalog.harvest.factory.CatalogableFactory;
import oracle.iam.catalog.repository.DBRepository;
import oracle.iam.catalog.resources.LRB;
import oracle.iam.catalog.vo.Catalog;
import oracle.iam.catalog.vo.CatalogSearchCriteria;
import oracle.iam.catalog.vo.CatalogSearchCriteria.Argument;
import oracle.iam.catalog.vo.CatalogSearchCriteria.SortCriteria;
import oracle.iam.catalog.vo.DataType;
import oracle.iam.catalog.vo.MetaData;
import oracle.iam.catalog.vo.MetaDataDefinition;
import oracle.iam.identity.exception.RoleSearchException;
import oracle.iam.identity.exception.UserSearchException;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.AuthorizationResult;
import oracle.iam.platform.authopss.api.AuthorizationService;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.api.PolicyConstants.Actions;
import oracle.iam.platform.authopss.api.PolicyConstants.Resources;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.utils.cache.Cache;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.exception.IncorrectScheduleTaskDefinationException;
import oracle.iam.scheduler.exception.LastModifyDateNotSetException;
import oracle.iam.scheduler.exception.ParameterValueTypeNotSupportedException;
import oracle.iam.scheduler.exception.RequiredParameterNotSetException;
import oracle.iam.scheduler.exception.SchedulerAccessDeniedException;
import oracle.iam.scheduler.exception.SchedulerException;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.mds.core.IsolationLevel;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.SessionOptions;
import oracle.mds.query.Condition;
import oracle.mds.query.ConditionFactory;
import oracle.mds.query.DocumentQuery;
import oracle.mds.query.DocumentResult;
import oracle.mds.query.ElementCondition;
import oracle.mds.query.NameCondition;
import oracle.mds.query.QueryFactory;
import oracle.mds.query.QueryItem;

import org.w3c.dom.Document;

public class Utility {

    /**
     * This method collects the query parts from the Catalog Search Criteria
     * 
     *
     *@param searchCriteria
     * @param queryMap
     */
    public static void getSqlPredicatesFromSearchCriteria(CatalogSearchCriteria searchCriteria,
                                                          HashMap<Argument, String> queryMap) {
        // Walks the tree depth first. A nested criteria on the left is visited before this node's
        // own leaf, and one on the right is visited after it. For a repeated argument, the entry
        // met last in that order replaces the earlier one in queryMap. For example, (TAG =
        // "finance") AND (CATEGORY = "Apps") leaves {TAG: "finance", CATEGORY: "Apps"}.
        Object leftOperand = searchCriteria.getFirstArgument();
        Object rightOperand = searchCriteria.getSecondArgument();

        if (leftOperand instanceof CatalogSearchCriteria) {
            getSqlPredicatesFromSearchCriteria((CatalogSearchCriteria)leftOperand, queryMap);
        }
        // A String right operand marks a leaf, and the left operand is then cast to Argument, so
        // every leaf must carry an Argument on its left. Arguments other than TAG, CATEGORY and
        // TYPE add nothing to the map.
        if (rightOperand instanceof String) {
            // TAG and CATEGORY values are stored raw here. Their single quotes are doubled later,
            // when formSearchSqlFromQueryPredicates writes them into the query.
            if ((Argument)leftOperand == Argument.TAG) {
                String tagQuery = rightOperand.toString();
                queryMap.put(Argument.TAG, tagQuery);
            } else if ((Argument)leftOperand == Argument.CATEGORY) {
                queryMap.put(Argument.CATEGORY, rightOperand.toString());
            } else if ((Argument)leftOperand == Argument.TYPE) {
                // Only TYPE is stored as a finished predicate, with every single quote doubled so
                // the value stays inside its SQL literal: Role becomes ENTITY_TYPE IN('Role').
                // Neither formSearchSqlFromQueryPredicates overload reads this entry.
                String categoryQuery = "ENTITY_TYPE IN('" + rightOperand.toString().replace("'", "''") + "')";
                queryMap.put(Argument.TYPE, categoryQuery);
            }
        }
        if (rightOperand instanceof CatalogSearchCriteria) {
            getSqlPredicatesFromSearchCriteria((CatalogSearchCriteria)rightOperand, queryMap);
        }
    }

    /**
     * This method forms the query string
     * 
     *
     *@param queryPrefix
     * @param queryMap
     * @return
     */
    public static String formSearchSqlFromQueryPredicates(String queryPrefix, HashMap<Argument, String> queryMap) {
        // This method only closes a quoted argument and a call with "')>0", so the prefix must
        // already open them. With TAG "o'brien" and CATEGORY "Apps", the text added after the
        // prefix is o''brien,'Apps')>0 AND IS_DELETED =0 AND IS_REQUESTABLE = 1.
        StringBuffer query = new StringBuffer(queryPrefix);
        if (queryMap.containsKey(Argument.TAG)) {
            query.append(queryMap.get(Argument.TAG).replace("'", "''"));
            query.append(",'");
        }
        if (queryMap.containsKey(Argument.CATEGORY)) {
            query.append(queryMap.get(Argument.CATEGORY).replace("'", "''"));
        }
        // This filter is added whatever the criteria, so only rows not marked deleted and marked
        // requestable can match.
        query.append("')>0 AND IS_DELETED =0 AND IS_REQUESTABLE = 1");
        return query.toString();
    }

    /**
     * This method extract the Catalog Item List from the result set
     * 
     *
     *@param resultSet
     * @return List<Catalog>
     * @throws CatalogException
     */
    public static List<Catalog> getCatalogVoFromResultSet(ResultSet resultSet,
                                                          List<String> returnAttributes) throws CatalogException {

        List<Catalog> catalogs = new ArrayList<Catalog>();
        // The metadata definitions are loaded once per call and shared by every row. Each
        // definition's column must therefore be present in the result set, or reading the row
        // fails.
        MetaDataDefinitionManager dataDefinitionManager = Platform.getService(MetaDataDefinitionManager.class);
        List<MetaDataDefinition> dataDefinitions = dataDefinitionManager.getMetadataForCatalogItem();
        // A null result set gives an empty list, although the definitions have already been
        // fetched.
        if (resultSet != null) {
            try {
                // The map holds the same Catalog objects as the returned list, keyed by
                // CATALOG_ID, so whatever populateTheHierarchicalDataForCatalog sets on them shows
                // through the list. A repeated id keeps both rows in the list but only the later
                // one in the map.
                Map<Long, Catalog> catalogMap = new HashMap<Long, Catalog>();
                while (resultSet.next()) {
                    Catalog catalog = buildCatalogfromResultSet(resultSet, dataDefinitions, returnAttributes);
                    catalogs.add(catalog);
                    Long catalogid = catalog.getId();
                    catalogMap.put(catalogid, catalog);
                }
                DBRepository dbRepository = new DBRepository();
                dbRepository.populateTheHierarchicalDataForCatalog(catalogMap);
            } catch (SQLException e) {
                __.LOGGER.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        return catalogs;
    }

    /**
     * This method build Catalog Item from the result set
     * 
     *
     *@param resultSet
     * @param dataDefinitions
     * @return Catalog
     * @throws SQLException
     * @throws CatalogException
     */
    private static Catalog buildCatalogfromResultSet(ResultSet resultSet, List<MetaDataDefinition> dataDefinitions,
                                                     List<String> returnAttributes) throws SQLException,
                                                                                           CatalogException {

        Catalog catalog = new Catalog();
        // With no returnAttributes, every column is read. Otherwise only CATALOG_ID, ENTITY_NAME,
        // ENTITY_KEY and ENTITY_TYPE are always read, and each other column is read only when its
        // exact upper-case name is in the list. UDF metadata is read in both branches.
        if (returnAttributes == (null)) {
            catalog.setId(resultSet.getLong("CATALOG_ID"));
            catalog.setEntityName(resultSet.getString("ENTITY_NAME"));
            catalog.setCategoryName(resultSet.getString("CATEGORY"));
            // Flag columns count as true only for the value 1. JDBC getInt returns 0 for SQL NULL,
            // so a null flag becomes false.
            catalog.setDeleted(resultSet.getInt("IS_DELETED") == 1);
            catalog.setEntityDescription(resultSet.getString("ENTITY_DESCRIPTION"));
            catalog.setEntityDisplayName(resultSet.getString("ENTITY_DISPLAY_NAME"));
            String entitykey = resultSet.getString("ENTITY_KEY");
            catalog.setEntityKey(entitykey);
            // getEntityType knows only Role, ApplicationInstance and Entitlement; any other stored
            // value leaves the type null.
            OIMType entityType = getEntityType(resultSet.getString("ENTITY_TYPE"));
            catalog.setEntityType(entityType);
            catalog.setParentEntityKey(resultSet.getString("PARENT_ENTITY_KEY"));
            catalog.setParentEntityType(getEntityType(resultSet.getString("PARENT_ENTITY_TYPE")));
            catalog.setRequestable(resultSet.getInt("IS_REQUESTABLE") == 1);
            catalog.setTags(resultSet.getString("TAGS"));
            catalog.setUserDefinedTags(resultSet.getString("USER_DEFINED_TAGS"));
            catalog.setAuditObjectives(resultSet.getString("AUDIT_OBJECTIVE"));
            catalog.setUpdateDate(resultSet.getTimestamp("CATALOG_UPDATE"));
            catalog.setAuditable(resultSet.getInt("IS_AUDITABLE") == 1);
            catalog.setApproverUser(resultSet.getString("APPROVER_USER"));
            // Each non-null user or role column costs one identity search. In this branch a row
            // can make up to six lookups (three users, three roles), so N rows can make up to 6N.
            if (resultSet.getString("APPROVER_USER") != (null)) {
                fetchUserInformation(resultSet.getString("APPROVER_USER"), catalog, "APPROVER_USER");
            }
            catalog.setApproverRole(resultSet.getString("APPROVER_ROLE"));
            if (resultSet.getString("APPROVER_ROLE") != (null)) {
                catalog.setApproverRoleDisplayName(getRoleDisplaName(resultSet.getString("APPROVER_ROLE")));
            }
            catalog.setCertifierRole(resultSet.getString("CERTIFIER_ROLE"));
            if (resultSet.getString("CERTIFIER_ROLE") != null) {
                catalog.setCertifierRoleDisplayName(getRoleDisplaName(resultSet.getString("CERTIFIER_ROLE")));
            }
            catalog.setCertifierUser(resultSet.getString("CERTIFIER_USER"));
            if (resultSet.getString("CERTIFIER_USER") != (null)) {
                fetchUserInformation(resultSet.getString("CERTIFIER_USER"), catalog, "CERTIFIER_USER");
            }
            catalog.setFulFillMentRole(resultSet.getString("FULFILLMENT_ROLE"));
            if (resultSet.getString("FULFILLMENT_ROLE") != (null)) {
                catalog.setFulFillmentRoleDisplayName(getRoleDisplaName(resultSet.getString("FULFILLMENT_ROLE")));
            }
            catalog.setFulFillMentUser(resultSet.getString("FULFILLMENT_USER"));
            if (resultSet.getString("FULFILLMENT_USER") != (null)) {
                // The tag "FULLFILMENT_USER" differs from the column name, but it is the string
                // setUserInfoInCatalog compares against. Changing either spelling alone would
                // quietly stop the fulfillment user details from being set.
                fetchUserInformation(resultSet.getString("FULFILLMENT_USER"), catalog, "FULLFILMENT_USER");
            }
            catalog.setCertifiable(resultSet.getInt("CERTIFIABLE") == 1);
            catalog.setItemRisk(resultSet.getInt("ITEM_RISK"));
            catalog.setRiskUpdateTime(resultSet.getTimestamp("RISK_UPDATE_DATE"));
            // Passing true limits the metadata to definitions marked as UDF; other definitions are
            // not read from the row.
            catalog.setMetadata(getMetaDataColumnsPopulatedAsMetaDataIfAny(resultSet, dataDefinitions, true));
        } else {
            catalog.setId(resultSet.getLong("CATALOG_ID"));
            catalog.setEntityName(resultSet.getString("ENTITY_NAME"));
            String entitykey = resultSet.getString("ENTITY_KEY");
            catalog.setEntityKey(entitykey);
            OIMType entityType = getEntityType(resultSet.getString("ENTITY_TYPE"));
            catalog.setEntityType(entityType);
            // List.contains is case-sensitive, so a caller asking for "category" instead of
            // "CATEGORY" gets no category.
            if ((returnAttributes.contains("CATEGORY"))) {
                catalog.setCategoryName(resultSet.getString("CATEGORY"));
            }
            if ((returnAttributes.contains("IS_DELETED"))) {
                catalog.setDeleted(resultSet.getInt("IS_DELETED") == 1);
            }
            if ((returnAttributes.contains("ENTITY_DESCRIPTION"))) {
                catalog.setEntityDescription(resultSet.getString("ENTITY_DESCRIPTION"));
            }
            if ((returnAttributes.contains("ENTITY_DISPLAY_NAME"))) {
                catalog.setEntityDisplayName(resultSet.getString("ENTITY_DISPLAY_NAME"));
            }
            if ((returnAttributes.contains("PARENT_ENTITY_KEY"))) {
                catalog.setParentEntityKey(resultSet.getString("PARENT_ENTITY_KEY"));
            }
            if ((returnAttributes.contains("PARENT_ENTITY_TYPE"))) {
                catalog.setParentEntityType(getEntityType(resultSet.getString("PARENT_ENTITY_TYPE")));
            }
            if ((returnAttributes.contains("IS_REQUESTABLE"))) {
                catalog.setRequestable(resultSet.getInt("IS_REQUESTABLE") == 1);
            }
            if ((returnAttributes.contains("TAGS"))) {
                catalog.setTags(resultSet.getString("TAGS"));
            }
            if ((returnAttributes.contains("USER_DEFINED_TAGS"))) {
                catalog.setUserDefinedTags(resultSet.getString("USER_DEFINED_TAGS"));
            }
            if ((returnAttributes.contains("AUDIT_OBJECTIVE"))) {
                catalog.setAuditObjectives(resultSet.getString("AUDIT_OBJECTIVE"));
            }
            if ((returnAttributes.contains("CATALOG_UPDATE"))) {
                catalog.setUpdateDate(resultSet.getTimestamp("CATALOG_UPDATE"));
            }
            if ((returnAttributes.contains("IS_AUDITABLE"))) {
                catalog.setAuditable(resultSet.getInt("IS_AUDITABLE") == 1);
            }

            if ((returnAttributes.contains("APPROVER_USER"))) {
                catalog.setApproverUser(resultSet.getString("APPROVER_USER"));
                if (resultSet.getString("APPROVER_USER") != (null)) {
                    fetchUserInformation(resultSet.getString("APPROVER_USER"), catalog, "APPROVER_USER");
                }
            }
            if ((returnAttributes.contains("APPROVER_ROLE"))) {
                catalog.setApproverRole(resultSet.getString("APPROVER_ROLE"));
                if (resultSet.getString("APPROVER_ROLE") != (null)) {
                    catalog.setApproverRoleDisplayName(getRoleDisplaName(resultSet.getString("APPROVER_ROLE")));
                }
            }
            if ((returnAttributes.contains("CERTIFIER_ROLE"))) {
                catalog.setCertifierRole(resultSet.getString("CERTIFIER_ROLE"));
                if (resultSet.getString("CERTIFIER_ROLE") != null) {
                    catalog.setCertifierRoleDisplayName(getRoleDisplaName(resultSet.getString("CERTIFIER_ROLE")));
                }
            }
            if ((returnAttributes.contains("CERTIFIER_USER"))) {
                catalog.setCertifierUser(resultSet.getString("CERTIFIER_USER"));
                if (resultSet.getString("CERTIFIER_USER") != (null)) {
                    fetchUserInformation(resultSet.getString("CERTIFIER_USER"), catalog, "CERTIFIER_USER");
                }
            }
            if ((returnAttributes.contains("FULFILLMENT_ROLE"))) {
                catalog.setFulFillMentRole(resultSet.getString("FULFILLMENT_ROLE"));
                if (resultSet.getString("FULFILLMENT_ROLE") != (null)) {
                    catalog.setFulFillmentRoleDisplayName(getRoleDisplaName(resultSet.getString("FULFILLMENT_ROLE")));
                }
            }
            if ((returnAttributes.contains("FULFILLMENT_USER"))) {
                catalog.setFulFillMentUser(resultSet.getString("FULFILLMENT_USER"));
                if (resultSet.getString("FULFILLMENT_USER") != (null)) {
                    fetchUserInformation(resultSet.getString("FULFILLMENT_USER"), catalog, "FULLFILMENT_USER");
                }
            }
            if ((returnAttributes.contains("CERTIFIABLE"))) {
                catalog.setCertifiable(resultSet.getInt("CERTIFIABLE") == 1);
            }
            if ((returnAttributes.contains("ITEM_RISK"))) {
                catalog.setItemRisk(resultSet.getInt("ITEM_RISK"));
            }
            if ((returnAttributes.contains("RISK_UPDATE_DATE"))) {
                catalog.setRiskUpdateTime(resultSet.getTimestamp("RISK_UPDATE_DATE"));
            }
            // Metadata is populated whatever returnAttributes holds, so UDF columns must be
            // selected even for a narrowed attribute list.
            catalog.setMetadata(getMetaDataColumnsPopulatedAsMetaDataIfAny(resultSet, dataDefinitions, true));
        }
        return catalog;
    }

    /**
     * This method fetches the Role display Name of the given role.
     * 
     *
     *@param roleId
     * @return
     * @throws CatalogException
     */
    private static String getRoleDisplaName(String roleId) throws CatalogException {

        // Searches roles by exact role key and asks only for the display name.
        SearchCriteria searchCriteria = new SearchCriteria(RoleManagerConstants.ROLE_KEY, roleId, SearchCriteria.Operator.EQUAL);
        Set<String> searchAttrs = new HashSet<String>();
        searchAttrs.add(RoleManagerConstants.ROLE_DISPLAY_NAME);

        RoleManagerInternal internal = Platform.getService(RoleManagerInternal.class);
        List<Role> roles;
        try {
            roles = internal.search(searchCriteria, searchAttrs, null);
            // Only the first match is used. When no role matches, the result is an empty string
            // rather than null, so the catalog's display name field is set to "" for a role key
            // that no longer resolves.
            if (roles.size() > 0) {
                return roles.get(0).getDisplayName();
            } else {
                return "";
            }
        } catch (RoleSearchException e) {
            // A role search failure stops the row mapping and reaches the caller as a
            // CatalogException.
            throw new CatalogException(e);
        }


    }

    /**
     * This method fetches the User information related to a Catalog Item.
     * 
     *
     *@param userId
     * @param catalog
     * @throws CatalogException
     */
    private static void fetchUserInformation(String userId, Catalog catalog,
                                             String userType) throws CatalogException {

        // Looks the user up by exact user key. It fetches only the five fields
        // setUserInfoInCatalog copies: login, first name, last name, display name and email.
        SearchCriteria searchCriteria =
            new SearchCriteria(UserManagerConstants.AttributeName.USER_KEY.getId(), userId, SearchCriteria.Operator.EQUAL);
        Set<String> searchAttrs = new HashSet<String>();
        searchAttrs.add(UserManagerConstants.AttributeName.USER_LOGIN.getId());
        searchAttrs.add(UserManagerConstants.AttributeName.FIRSTNAME.getId());
        searchAttrs.add(UserManagerConstants.AttributeName.LASTNAME.getId());
        searchAttrs.add(UserManagerConstants.AttributeName.DISPLAYNAME.getId());
        searchAttrs.add(UserManagerConstants.AttributeName.EMAIL.getId());
        UserManagerInternal internal = Platform.getService(UserManagerInternal.class);

        try {
            List<User> users = internal.search(searchCriteria, searchAttrs, null);

            // Only the first match is used. When no user matches, the catalog's detail fields for
            // that role of user stay as they were.
            if (users.size() > 0) {
                setUserInfoInCatalog(users.get(0), catalog, userType);
            }
        } catch (UserSearchException e) {
            throw new CatalogException(e);
        } catch (AccessDeniedException e) {
            throw new CatalogException(e);
        }
    }

    /**
     * This method sets the userInformation fetched by User Manager Service
     * 
     *
     *@param user
     * @param catalog
     */
    private static void setUserInfoInCatalog(User user, Catalog catalog,
                                             String userType) {

        // userType selects one of three groups of setters; any other string sets nothing.
        if ("APPROVER_USER".equals(userType)) {
            catalog.setApproverUserDisplayName(user.getDisplayName());
            catalog.setApproverUserFirstName(user.getFirstName());
            catalog.setApproverUserEmail(user.getEmail());
            catalog.setApproverUserLastName(user.getLastName());
            catalog.setApproverUserLogin(user.getLogin());
        } else if ("CERTIFIER_USER".equals(userType)) {
            catalog.setCertifierUserDisplayName(user.getDisplayName());
            catalog.setCertifierUserFirstName(user.getFirstName());
            catalog.setCertifierUserEmail(user.getEmail());
            catalog.setCertifierUserLastName(user.getLastName());
            catalog.setCertifierUserLogin(user.getLogin());
        } else if ("FULLFILMENT_USER".equals(userType)) {
            catalog.setFulFillMentUserDisplayName(user.getDisplayName());
            catalog.setFulFillMentUserFirstName(user.getFirstName());
            catalog.setFulFillMentUserEmail(user.getEmail());
            catalog.setFulFillMentUserLastName(user.getLastName());
            catalog.setFulFillMentUserLogin(user.getLogin());
        }

    }

    /**
     * This method converts the User defined field to List of MetaData, if not empty.
     * 
     *
     *@param resultSet
     * @param dataDefinitions
     * @return List<MetaData>
     * @throws SQLException
     */
    public static List<MetaData> getMetaDataColumnsPopulatedAsMetaDataIfAny(ResultSet resultSet,
                                                                            List<MetaDataDefinition> dataDefinitions,
                                                                            boolean onlyUDF) throws SQLException {

        // The output follows the order of dataDefinitions. Each value is read as a string by the
        // definition's column name, so a definition whose column is missing from the row makes
        // getString throw SQLException. For example, definitions UDF_A (a UDF) and TAGS (not a
        // UDF) with onlyUDF true give one MetaData, for UDF_A.
        List<MetaData> metaDatas = new ArrayList<MetaData>();

        for (MetaDataDefinition metaDataDefinition : dataDefinitions) {
            if (onlyUDF) {
                if (metaDataDefinition.isUdf()) {
                    MetaData metaData = new MetaData();
                    metaData.setMetaDataDefinition(metaDataDefinition);
                    metaData.setValue(resultSet.getString(metaDataDefinition.getDbColumnName()));
                    metaDatas.add(metaData);
                }
            } else {
                MetaData metaData = new MetaData();
                metaData.setMetaDataDefinition(metaDataDefinition);
                metaData.setValue(resultSet.getString(metaDataDefinition.getDbColumnName()));
                metaDatas.add(metaData);

            }

        }

        return metaDatas;

    }

    public static OIMType getEntityType(String entityType) {
        // Matching ignores case, so "role" and "ROLE" both give OIMType.Role. Null or any other
        // text gives null, which callers such as groupByEntityTypeAndKey then use as it is.
        if ("Role".equalsIgnoreCase(entityType))
            return OIMType.Role;
        else if ("ApplicationInstance".equalsIgnoreCase(entityType))
            return OIMType.ApplicationInstance;
        else if ("Entitlement".equalsIgnoreCase(entityType))
            return OIMType.Entitlement;

        return null;

    }

    /**
     * This method forms the UPDATE SQL for udf parts and the list of their values
     * 
     *
     *@param catalogItem
     * @return List
     */
    public static List getUpdateSQLForMetaData(Catalog catalogItem) {

        // Returns a two-element raw list. Index 0 holds the SET fragment and index 1 holds the
        // values in the same order as its ? marks.
        StringBuffer buffer = new StringBuffer();
        List queryAndValues = new ArrayList();
        List<String> metadataValues = new ArrayList<String>();
        List<MetaData> metaDatas = catalogItem.getMetadata();
        if (metaDatas != (null)) {
            for (MetaData metaData : metaDatas) {
                // Metadata with a null value is skipped entirely. Its column is then left out of
                // the update, and the value list stays aligned with the placeholders.
                if (metaData.getValue() != (null)) {
                    MetaDataDefinition metaDataDefinition = metaData.getMetaDataDefinition();
                    // Every fragment begins with a comma, so it can only follow an assignment the
                    // caller has already written. Values "a" and "b" for UDF_A and UDF_B give ",
                    // UDF_A = ? , UDF_B = ? " and ["a", "b"]. With no metadata, the fragment is ""
                    // and the list is empty.
                    buffer.append(", ");
                    buffer.append(metaDataDefinition.getDbColumnName());
                    buffer.append(" = ? ");
                    metadataValues.add(metaData.getValue());
                }
            }
        }
        queryAndValues.add(buffer.toString());
        queryAndValues.add(metadataValues);
        return queryAndValues;
    }

    /**
     * This method calculate the tag field.
     * 
     *
     *@param catalogItem
     * @return
     * @throws CatalogException
     */
    public static String reCalculateTags(Catalog catalogItem) throws CatalogException {
        // The tag text is built in three space-separated parts: the user defined tags, the base
        // entity's auto tags, then searchable UDF values when the repository reports them as part
        // of tags. For example, "vip", "hr payroll" and "emea" give "vip hr payroll emea".
        StringBuffer buffer = new StringBuffer();
        String udfTags = null;
        if (catalogItem.getUserDefinedTags() != (null)) {
            udfTags = catalogItem.getUserDefinedTags();
            buffer.append(udfTags + " ");
        }

        __.LOGGER.log(Level.INFO, udfTags);

        // Tags Column from APP Entity
        String baseTags = getTagsColumnFromBaseEntity(catalogItem.getEntityKey(), catalogItem.getEntityType());
        __.LOGGER.log(Level.INFO, baseTags);

        // The base tags are required. getTagsColumnFromBaseEntity throws when the item has no
        // entity key or type, so the whole recalculation fails in that case.
        buffer.append(baseTags + " ");
        DBRepository dbRepository = new DBRepository();
        if (dbRepository.isSearchableUdfPartOfTags()) {
            // Tag from UDF
            String catalogtags = getTagsFromCatalogItem(catalogItem);
            __.LOGGER.log(Level.INFO, catalogtags);
            // The UDF part is appended only when it is non-empty. The final trim then removes the
            // trailing space left by the earlier parts.
            if (!catalogtags.equals(""))
                buffer.append(catalogtags);
        }

        return buffer.toString().trim();
    }

    /**
     * This method fetches TAGS columns from Base entity.
     * 
     *
     *@param entityKey
     * @param entityType
     * @return String
     * @throws CatalogException
     */
    private static String getTagsColumnFromBaseEntity(String entityKey,
                                                      OIMType entityType) throws CatalogException {


        // Both the entity key and the entity type are required. Without either, a CatalogException
        // with message IAM-7130121 is thrown before any entity handler is looked up.
        if (entityType == (null) || entityKey == (null)) {
            throw new CatalogException(LRB.DEFAULT.getString("IAM-7130121"), "IAM-7130121");
        }

        // The factory supplies the handler for the entity type. That handler's getAutoTag gives
        // the tag list for this key, which is joined with single spaces.
        Catalogable catalogable = CatalogableFactory.getInstance().getCatalogableEntities(entityType);

        return getStringFromListSeparetdByDelimiter(catalogable.getAutoTag(entityKey), " ");


    }

    /**
     * This method fetches the searchable UD tags for recalculating the Tag columns
     * 
     *
     *@param catalogItem
     * @return String
     * @throws CatalogException
     */
    private static String getTagsFromCatalogItem(Catalog catalogItem) throws CatalogException {
        DBRepository dbRepository = new DBRepository();
        // The searchable flags come from the definitions stored in the repository, not from the
        // item. An item value contributes only when its column is marked searchable there.
        List<MetaDataDefinition> dbMetadataDefinition = dbRepository.populateMetadataDefinition((null), true);
        List<String> dbColumnname = new ArrayList<String>();
        for (MetaDataDefinition dataDefinitiondb : dbMetadataDefinition) {
            if (dataDefinitiondb.isSearchable()) {
                // Column names are compared in lower case on both sides, so UDF_A on the item
                // matches udf_a in the repository.
                dbColumnname.add(dataDefinitiondb.getDbColumnName().toLowerCase());
            }
        }

        StringBuffer buffer = new StringBuffer();
        List<MetaData> metaDatas = catalogItem.getMetadata();
        // Null metadata, or no stored definitions, gives an empty string. Otherwise each matching
        // non-null value is appended with a trailing space, and the space is trimmed at the end.
        if (metaDatas != (null) && dbMetadataDefinition.size() > 0) {

            for (MetaData metaData : metaDatas) {
                MetaDataDefinition metaDataDefinition = metaData.getMetaDataDefinition();
                if (dbColumnname.contains(metaDataDefinition.getDbColumnName().toLowerCase())) {
                    if (metaData.getValue() != (null)) {
                        buffer.append(metaData.getValue());
                        buffer.append(" ");
                    }
                }

            }
        }
        return buffer.toString().trim();
    }

    /**
     * This method groups the entitykey by Type and fetch the count of the query response
     * 
     *
     *@param resultSet
     * @param groupByEntityMap
     * @return
     */
    public static int groupByEntityTypeAndKey(ResultSet resultSet, Map<OIMType, List<Long>> groupByEntityMap) {
        // Returns the number of rows read. When groupByEntityMap is non-null, each ENTITY_KEY is
        // also added to the list for its type, and the list is created on first use. Rows (10,
        // Role), (11, Entitlement), (12, Role) give 3 and {Role: [10, 12], Entitlement: [11]}.
        int count = 0;
        if (resultSet != (null)) {
            try {
                while (resultSet.next()) {
                    count++;
                    Long entitykey = resultSet.getLong("ENTITY_KEY");
                    // An unrecognised type string gives null here, so its keys are grouped under a
                    // null map key. getLong turns a SQL NULL key into 0.
                    OIMType entityType = getEntityType(resultSet.getString("ENTITY_TYPE"));
                    if (groupByEntityMap != (null)) {
                        if (groupByEntityMap.containsKey(entityType)) {
                            List<Long> entityList = groupByEntityMap.get(entityType);
                            entityList.add(entitykey);
                        } else {
                            List<Long> entityList = new ArrayList<Long>();
                            entityList.add(entitykey);
                            groupByEntityMap.put(entityType, entityList);
                        }
                    }
                }
            } catch (SQLException e) {
                // A SQLException ends the loop. The count of rows read so far is returned, and the
                // map keeps what was already grouped.
                __.LOGGER.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        return count;
    }

    /**
     * This method returns a comma separated string list of the list
     * 
     *
     *@param keys
     * @return
     */
    public static String getInClauseListCommaSeparated(List<Long> keys) {
        // Each key is followed by a comma, and the final comma is then cut off: [3, 7, 9] gives
        // "3,7,9".
        StringBuffer buffer = new StringBuffer();
        for (Long key : keys) {
            buffer.append(key + ",");
        }
        return buffer.toString().substring(0, buffer.toString().length() - 1);
    }

    /**
     * This method returns the IN Clause of a string list.
     * 
     *
     *@param names
     * @return String
     */
    public static String getInClauseFromCommaSeparatedSetOfString(Set<String> names) {
        // Each name is wrapped in single quotes and followed by a comma, and the last comma is
        // removed. {"a", "b"} gives "'a','b'" in the set's iteration order.
        StringBuffer buffer = new StringBuffer();
        for (String name : names) {
            buffer.append("'" + name + "',");
        }
        return buffer.toString().substring(0, buffer.toString().length() - 1);
    }

    /**
     * This method returns a where clause from the search criteria map
     * 
     *
     *@param selectEntityKeyAndType
     * @param queryMap
     * @return
     */
    public static String formSearchSqlFromQueryPredicates(String selectEntityKeyAndType,
                                                          HashMap<Argument, String> queryMap,
                                                          String sortField, SortCriteria sortCriteria) {
        // Builds the same TAG and CATEGORY predicate as the two-argument overload, then adds a row
        // cap and optional sorting.
        StringBuffer query = new StringBuffer(selectEntityKeyAndType);
        if (queryMap.containsKey(Argument.TAG)) {
            query.append(queryMap.get(Argument.TAG).replace("'", "''"));
            query.append(",'");
        }
        if (queryMap.containsKey(Argument.CATEGORY)) {
            query.append(queryMap.get(Argument.CATEGORY).replace("'", "''"));
        }
        query.append("')>0 AND IS_DELETED =0 AND IS_REQUESTABLE = 1");
        // ROWNUM <= 100 caps the result at 100 rows. Oracle applies ROWNUM before ORDER BY, so the
        // sort orders those rows rather than choosing which rows are returned.
        query.append(" AND ROWNUM <= 100");
        // The sort field is appended only when it is made of letters, digits, underscores and
        // dots, as in c.ENTITY_NAME. A value such as "name desc" fails the pattern and adds no
        // ORDER BY.
        if (sortField != (null) && !sortField.equals("") && sortField.matches("[\\w.]+")) {
            query.append(" ORDER BY " + sortField);
        }
        if (sortCriteria != (null)) {
            // The sort direction text from sortCriteria.getValue() is appended on its own, after
            // whatever the sort field step wrote.
            query.append(" " + sortCriteria.getValue());
        }
        return query.toString();
    }

    /**
     * Fetch the MDS File for the CatalgableEntities Bean.
     * 
     *
     */
    public static Document getBeanDefinitionsFromMDS() {
        // The parsed document is cached under CatalogEntities in the Catalog category. MDS is
        // queried only when the cache has no entry for it.
        Cache cache = Cache.getInstance();
        Document beanDefinition =
            (Document)cache.getFromCache("CatalogEntities");
        if (beanDefinition == (null)) {
            MDSInstance mdsInstance = Platform.getMDSInstance();
            MDSSession mdsSession =
                mdsInstance.createSession(new SessionOptions(IsolationLevel.READ_COMMITTED, null, null), null);

            // The query matches the document named CatalogableEntities.xml under
            // /metadata/iam-features-catalog whose content has the Spring beans root element. Only
            // the first result is used.
            QueryItem tag =
                new QueryItem("http://www.springframework.org/schema/beans", "beans");
            ElementCondition elem_condition = ConditionFactory.createElementCondition(tag);
            NameCondition filecondition =
                ConditionFactory.createNameCondition("/metadata/iam-features-catalog",
                                                     "CatalogableEntities.xml", true);
            Condition condition = filecondition.and(elem_condition);
            DocumentQuery docQuery = QueryFactory.createDocumentQuery(mdsInstance, condition);
            Iterator<DocumentResult> results = docQuery.execute(); // Run the query.
            DocumentResult docResult = results.next();
            if (docResult != (null)) {
                String xmlFile = docResult.getAbsoluteName();
                MOReference mdsObjRef = docResult.getMOName().getMDSReference().getMOReference();
                MetadataObject mdsObj = null;
                // A failure to load the metadata object is rethrown as an unchecked
                // RuntimeException that names the document, so callers are not forced to handle
                // it.
                try {
                    mdsObj = mdsSession.getMetadataObject(mdsObjRef);
                } catch (Exception e) {
                    throw new RuntimeException("Metadata not found for " + xmlFile, e);
                }
                // The DOM document of the metadata object is what gets returned and cached.
                beanDefinition = mdsObj.getDocument();
            }

            cache.putInCache("CatalogEntities", beanDefinition, "Catalog");
        }
        return beanDefinition;
    }
    
    public static boolean hasAccess(Actions operation){
        // Checks the logged-in user's right to perform the action on the catalog item resource as
        // a whole, not on one particular item.
        AuthorizationService auth = Platform.getService(AuthorizationService.class);
        AuthorizationResult authorizationResult = auth.hasAccess(getLoggedInUser(), Resources.CATALOG_ITEM, operation);
        return authorizationResult.isAllowed();
    }

    public static String getLoggedInUser(){
       // Reads the user from the session's user preference under the USERDETAILS key and casts it
       // to String. The authorization checks here use this value, while getUserDetails searches by
       // getLoggedUser instead.
       return (String)ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
    }

    public static String getLoggedUser() {
        return ContextManager.getOIMUser();

    }

    public static String getStringFromListSeparetdByDelimiter(List<String> list , String delimiter){
        // Each item is followed by the delimiter. When the text contains a comma, the last
        // character is cut off before trimming, which removes a trailing "," delimiter: ["a","b"]
        // with "," gives "a,b". With " ", the trim alone removes the trailing space, giving "a b".
        // An empty list gives "".
        StringBuffer columnName = new StringBuffer();
        for(String string : list){
            columnName.append(string + delimiter);
        }
        if (columnName.toString().contains(",")) {
            return columnName.toString().substring(0, columnName.toString().length() - 1).trim();
        } else {
            return columnName.toString().trim();
        }
    }
    
    public static String getWhereClauseForEntityTypeAndKey(List<String> entityKey,List<OIMType> entityType, String prefix){
        StringBuffer querypart = new StringBuffer();
        // The two lists are paired by index, so entityType must be at least as long as entityKey.
        // Each pair becomes (P.ENTITY_KEY =k AND P.ENTITY_TYPE='t'), where k is written unquoted
        // and t is the type's getValue(), and the pairs are joined with OR. An empty list gives
        // "".
        for(int i=0;i<entityKey.size();i++){
            if(i>0)
                querypart.append(" OR ");
            if(prefix !=(null))
                querypart.append(" ("+prefix+"."+ "ENTITY_KEY"+" ="+entityKey.get(i) +" AND "+
                                 prefix+"."+ "ENTITY_TYPE"+"='"+ entityType.get(i).getValue() +"') ");
            else
                querypart.append(" ("+"ENTITY_KEY"+" ="+entityKey.get(i) +" AND "+ "ENTITY_TYPE"+"='"+ entityType.get(i).getValue() +"') ");
       }
        
        // The OR chain is not wrapped in outer parentheses. A caller joining it with AND must add
        // them, since SQL binds AND tighter than OR.
        return querypart.toString();
    }
    
    public static int getIntForBoolean(Boolean searchable){
        // Null counts as false, so the result is 1 only for Boolean.TRUE.
        if(searchable == (null) || !searchable)
            return 0;
        else 
            return 1;
    }
    
    public static void updateJobWithDate(Date jobStartTime) throws SchedulerException, IncorrectScheduleTaskDefinationException, LastModifyDateNotSetException, RequiredParameterNotSetException, ParameterValueTypeNotSupportedException, SchedulerAccessDeniedException{
        // The pattern uses 24-hour HH and the JVM's default time zone, so an afternoon start is
        // written with the hour as 14 rather than 02.
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String jobStartTimeString = sdf1.format(jobStartTime);
        SchedulerService schedulerService = Platform.getService(SchedulerService.class);
        JobDetails jobDetail = schedulerService.getJobDetail("Catalog Synchronization Job");
        Map<String, JobParameter> jobParams = jobDetail.getParams();
        ScheduledTask task = schedulerService.lookupScheduledTask("Catalog Synchronization Task");
        Map<String, JobParameter> taskParams = task.getParameters();
        // The Updated Date parameter object comes from the scheduled task definition. It is given
        // the new text and put into the job's own parameter map, replacing what the job held under
        // that name.
        JobParameter jobParam = taskParams.get("Updated Date");
        jobParam.setValue(jobStartTimeString);
        jobParams.put("Updated Date", jobParam);
        // The cast requires getParams to have returned a HashMap. updateJob then stores the
        // changed parameters for the job.
        jobDetail.setParams((HashMap)jobParams);
        schedulerService.updateJob(jobDetail);
    }
    
    
    public static User getUserDetails() throws CatalogException{
        // Searches by User Login equal to getLoggedUser(), asking only for usr_key and act_key.
        // The first match is returned, or null when no user matches.
        UserManagerInternal usermanagerService = Platform.getService(UserManagerInternal.class);
        Set<String> searchAttrs = new HashSet<String>();
        searchAttrs.add("usr_key");
        searchAttrs.add("act_key");
        String userLogin = getLoggedUser();
        SearchCriteria criteria =
                                    new SearchCriteria("User Login",
                                                       userLogin, SearchCriteria.Operator.EQUAL);
        User user = (null);
        try {
            List<User> users = usermanagerService.search(criteria, searchAttrs, (null));
            if (users.size() > 0) {
                user = users.get(0);
            }
            return user;
        } catch (UserSearchException e) {
            // Both a search failure and an access denial are reported as the same CatalogException
            // with code IAM-7130602.
            throw new CatalogException(LRB.DEFAULT.getString("IAM-7130602"), "IAM-7130602");
        } catch (AccessDeniedException e) {
            throw new CatalogException(LRB.DEFAULT.getString("IAM-7130602"), "IAM-7130602");
        }
        
      }


    public static boolean isLoggedInUserAnAdmin() throws CatalogException{
        AuthorizationService authService = Platform.getService(AuthorizationService.class);
        // The user counts as an admin exactly when the authorization service allows
        // ADMIN_SEARCH_CATALOG_ITEM on the catalog item resource.
        AuthorizationResult authorizationResult = authService.hasAccess(getLoggedInUser(), Resources.CATALOG_ITEM, PolicyConstants.CatalogActions.ADMIN_SEARCH_CATALOG_ITEM);
        return authorizationResult.isAllowed();

    }
 
    public static boolean hasAccess(OperationContext opContext , String entityKey , OIMType entityType){
        AuthorizationService auth = Platform.getService(AuthorizationService.class);
        // Unlike hasAccess(Actions), this checks one entity, identified by its key, against the
        // resource for its type, using the operation context the caller supplies.
        AuthorizationResult authorizationResult = auth.hasAccess(getLoggedInUser(), getPolicyConstantsFromOImType(entityType), entityKey,opContext);
        return authorizationResult.isAllowed();
    }


    private static Resources getPolicyConstantsFromOImType(OIMType entityType) {
        // Role maps to ROLE and Entitlement maps to IT_RESOURCE_ENTITLEMENT. Every other value,
        // including ApplicationInstance and null, maps to APPLICATION_INSTANCE.
        if (entityType == OIMType.Role)
            return PolicyConstants.Resources.ROLE;
        else if (entityType == OIMType.Entitlement)
            return PolicyConstants.Resources.IT_RESOURCE_ENTITLEMENT;
        else
            return PolicyConstants.Resources.APPLICATION_INSTANCE;
    }

    /**
     * This method calculates the tag field from the user defined tags, the base entity tags and
     * the searchable metadata values.
     */
    public static String reCalculateTags(Long catalogId, List<MetaData> metadatas, String entityKey, String entityName,
                                         OIMType entityType) throws CatalogException {
        // The three buffers keep the output order fixed as user defined tags, base tags, then
        // searchable values, whatever order the metadata arrives in. metadatas must be non-null
        // for the loop.
        StringBuffer searchableTag = new StringBuffer();
        StringBuffer baseEntity = new StringBuffer();
        StringBuffer udftag = new StringBuffer();
        DBRepository dbRepository = new DBRepository();
        for (MetaData metaData : metadatas) {
            if (metaData.getValue() == (null)) {
                continue;
            }
            // When searchable UDFs are part of tags, a searchable column goes to the searchable
            // part even if it is USER_DEFINED_TAGS. Otherwise only the column named exactly
            // USER_DEFINED_TAGS fills the first part. Any other value adds nothing.
            if (dbRepository.isSearchableUdfPartOfTags() && metaData.getMetaDataDefinition().isSearchable()) {
                searchableTag.append(metaData.getValue() + " ");
            } else if (metaData.getMetaDataDefinition().getDbColumnName().equals("USER_DEFINED_TAGS")) {
                udftag.append(metaData.getValue() + " ");
            }
        }
        // Without an entity key, the repository resolves the key and type from the catalog id. It
        // returns the key at index 0 and the type at index 1, and these replace the arguments
        // passed in.
        if (entityKey == (null)) {
            // Entity key and type are looked up by the catalog id
            List keyType = dbRepository.setEntityKeyAndTypeForCatalogid(catalogId, entityKey, entityType, entityName);
            entityKey = (String)keyType.get(0);
            entityType = (OIMType)keyType.get(1);
        }
        baseEntity.append(getTagsColumnFromBaseEntity(entityKey, entityType)).append(" ");
        // For example, USER_DEFINED_TAGS "vip", base tags "hr" and searchable value "emea" give
        // "vip hr emea".
        return udftag.append(baseEntity).append(searchableTag).toString().trim();
    }

    /**
     * This method appends the SQL predicates of the search criteria to the where clause.
     */
    public static void getPredicatesFromSearchCriteriaForFinderAPIInMap(SearchCriteria searchCriteria,
                                                                        StringBuffer whereClause,
                                                                        List<MetaDataDefinition> dataDefinitions,
                                                                        List<HashMap<DataType, Object>> preparedStatementIndexvalues) throws CatalogException {
        // The data type handlers add prepared-statement values in the same order as their clauses
        // appear in sql.
        String sql = getSqlQueryPart(searchCriteria, dataDefinitions, preparedStatementIndexvalues);
        // " AND " is inserted only when both the existing clause and the new text are non-empty,
        // so criteria that produce nothing leave whereClause unchanged. "IS_DELETED = 0" plus
        // "(x)" gives "IS_DELETED = 0 AND (x)".
        if (null != whereClause && whereClause.length() > 0 && null != sql && sql.length() > 0) {
            whereClause.append(" AND ");
        }
        if (sql != (null) && !sql.equals("")) {
            whereClause.append(sql);
        }
    }

    public static void getPredicatesFromSearchCriteriaForFinderAPIInMap_DELETE(SearchCriteria searchCriteria,
                                                                               StringBuffer whereClause,
                                                                               List<MetaDataDefinition> dataDefinitions,
                                                                               List<HashMap<DataType, Object>> preparedStatementIndexvalues) throws CatalogException {
        // Unlike getSqlQueryPart, this joins every leaf with AND whatever the criteria's operator.
        // Nested criteria are sent through getPredicatesFromSearchCriteriaForFinderAPIInMap, which
        // adds its own AND when needed.
        Object leftOperand = searchCriteria.getFirstArgument();
        Object rightOperand = searchCriteria.getSecondArgument();
        SearchCriteria.Operator operator = searchCriteria.getOperator();
        if (leftOperand instanceof SearchCriteria) {
            getPredicatesFromSearchCriteriaForFinderAPIInMap((SearchCriteria)leftOperand, whereClause, dataDefinitions,
                                                             preparedStatementIndexvalues);
        }
        if (rightOperand instanceof String) {
            // The left operand is replaced by the resolved DB column name. An attribute that
            // matches no definition makes validateLeftOperandValue throw.
            List typeName = validateLeftOperandValue(leftOperand.toString(), dataDefinitions);
            MetaDataDefinition.Type dataType = (MetaDataDefinition.Type)typeName.get(0);
            leftOperand = typeName.get(1);
            if (dataType != (null)) {
                // The first clause is appended bare. Later ones are appended with AND only when
                // the handler produced non-blank text.
                if (whereClause.toString().equals("")) {
                    whereClause.append(getWhereClauseForDataType(dataType, leftOperand, rightOperand, operator,
                                                                 preparedStatementIndexvalues));
                } else {
                    String clause = getWhereClauseForDataType(dataType, leftOperand, rightOperand, operator,
                                                              preparedStatementIndexvalues);
                    if (!clause.trim().equals("")) {
                        whereClause.append(" AND ");
                        whereClause.append(clause);
                    }
                }
            }
        }
        if (rightOperand instanceof SearchCriteria) {
            getPredicatesFromSearchCriteriaForFinderAPIInMap((SearchCriteria)rightOperand, whereClause,
                                                             dataDefinitions, preparedStatementIndexvalues);
        }
    }

    /**
     * This method builds the SQL part of a search criteria; only AND and OR can join nested criteria.
     */
    public static String getSqlQueryPart(SearchCriteria sc, List<MetaDataDefinition> dataDefinitions,
                                         List<HashMap<DataType, Object>> pstmtIndexvalues) throws CatalogException {
        // The left side is built before the right, so values land in pstmtIndexvalues in the same
        // order as the ? marks in the returned SQL.
        Object leftArg = sc.getFirstArgument();
        Object rightArg = sc.getSecondArgument();
        StringBuilder sb = new StringBuilder();
        if (leftArg instanceof SearchCriteria && rightArg instanceof SearchCriteria) {
            String leftVal = getSqlQueryPart((SearchCriteria)leftArg, dataDefinitions, pstmtIndexvalues);
            String rightVal = getSqlQueryPart((SearchCriteria)rightArg, dataDefinitions, pstmtIndexvalues);
            boolean leftValgt0 = null != leftVal && leftVal.length() > 0;
            boolean rightValgt0 = null != rightVal && rightVal.length() > 0;
            // The operator is checked only after both sides are built. When IAM-7130809 is thrown,
            // both halves have already added their values to pstmtIndexvalues.
            if (sc.getOperator() != SearchCriteria.Operator.AND && sc.getOperator() != SearchCriteria.Operator.OR) {
                throw new CatalogException(LRB.DEFAULT.getString("IAM-7130809",
                                                                 new String[] { sc.getOperator().toString() }),
                                           "IAM-7130809");
            }
            // When both sides are non-empty, the result is " ( (L) OP (R) ) "; with one side it is
            // "(L)" or "(R)"; with neither it is "". Leaves A and B under OR give " ( (A) OR (B) )
            // ".
            if (leftValgt0) {
                if (rightValgt0) {
                    sb.append(" ( ");
                }
                sb.append("(" + leftVal + ")");
            }
            if (rightValgt0) {
                if (leftValgt0) {
                    sb.append(" " + sc.getOperator() + " ");
                }
                sb.append("(" + rightVal + ")");
                if (leftValgt0) {
                    sb.append(" ) ");
                }
            }
        } else if (rightArg instanceof String) {
            // A String right argument marks a leaf whose left argument names a column or display
            // name. Other shapes, such as only one side being a criteria, produce "".
            List typeName = validateLeftOperandValue(leftArg.toString(), dataDefinitions);
            MetaDataDefinition.Type dataType = (MetaDataDefinition.Type)typeName.get(0);
            Object leftOperand = typeName.get(1);
            if (dataType != (null)) {
                sb.append(getWhereClauseForDataType(dataType, leftOperand, rightArg, sc.getOperator(), pstmtIndexvalues));
            }
        }
        return sb.toString();
    }

    /**
     * This method builds the where clause of a single condition through the handler of its data type.
     */
    private static String getWhereClauseForDataType(MetaDataDefinition.Type type, Object leftOperand,
                                                    Object rightOperand, SearchCriteria.Operator operator,
                                                    List<HashMap<DataType, Object>> preparedStatementIndexvalues) throws CatalogException {
        try {
            // TypeFactory supplies the handler for the metadata type. The handler writes the
            // clause for the column and adds the value it binds to the shared list.
            DataType dataType = TypeFactory.getTypeInstance(type);
            return dataType.getWhereClause(leftOperand, rightOperand, operator, preparedStatementIndexvalues);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This method resolves the data type and the DB column name of the given attribute,
     * matched by column name or display name.
     */
    private static List validateLeftOperandValue(String leftOperand,
                                                 List<MetaDataDefinition> dataDefinitions) throws CatalogException {
        // The first definition, in list order, whose column name or display name equals the
        // operand ignoring case wins. The result is [type, DB column name], with the type
        // defaulting to String when the definition has none. "risk level" matching display name
        // "Risk Level" on column UDF_RISK gives [its type, "UDF_RISK"].
        List typeName = new ArrayList(2);
        for (MetaDataDefinition dataDefinition : dataDefinitions) {
            if (leftOperand.equalsIgnoreCase(dataDefinition.getDbColumnName()) ||
                leftOperand.equalsIgnoreCase(dataDefinition.getDisplayName())) {
                if (dataDefinition.getDataType() != (null)) {
                    leftOperand = dataDefinition.getDbColumnName();
                    typeName.add(dataDefinition.getDataType());
                    typeName.add(dataDefinition.getDbColumnName());
                    return typeName;
                }
                typeName.add(MetaDataDefinition.Type.String);
                typeName.add(dataDefinition.getDbColumnName());
                return typeName;
            }
        }
        // An operand that matches no definition raises CatalogException IAM-7130130, which names
        // the operand.
        if (typeName.isEmpty()) {
            throw new CatalogException(LRB.DEFAULT.getString("IAM-7130130", new String[] { leftOperand }),
                                       "IAM-7130130");
        }
        return typeName;
    }
    
  public static int getDefaultRiskLevelFromOIAConfig( OIMType oimType) throws CatalogException {
        OimCatalogOiaIntegration oimCatalogOiaIntegration = (null);
        try {
            // The plugin is looked up by interface name and implementation class name, and it
            // supplies the default risk value for the type.
            oimCatalogOiaIntegration =
                    (OimCatalogOiaIntegration)PluginFramework.getPluginRegistry().getPluginInstance(OimCatalogOiaIntegration.class.getName(),
                                                                                                    "oracle.iam.oimcommon.impl.OimCatalogOiaIntegrationImpl");
            return oimCatalogOiaIntegration.getRiskValue(oimType);

        } catch (Exception e) {
            __.LOGGER.log(Level.SEVERE, e.getCause().getMessage(), e);
            throw new CatalogException(LRB.DEFAULT.getString("IAM-7130226"), e);
        } 
    }
  
  public static boolean getBooleanForInt(Integer integer){
      // Unboxing means a null Integer throws NullPointerException. 0 gives false, and every other
      // value, including negatives, gives true.
      if(integer==0)
        return false;
      else return true;
  }
  
  public static List getMetaDataColumnsAndSql() throws CatalogException {
      DBRepository dbRepository = new DBRepository();
      // Returns a four-element raw list built from every stored definition, in repository order.
      // Index 0 holds the upper-case column names, 1 the update fragment, 2 the insert column list
      // and 3 the insert placeholders.
      List<MetaDataDefinition> dbMetadataDefinition = dbRepository.populateMetadataDefinition((null), true);
      List<String> dbColumnname = new ArrayList<String>();
      List metaDataColumnsAndSql = new ArrayList();
      StringBuffer buffer = new StringBuffer();
      StringBuffer coummnNameSql = new StringBuffer();
      StringBuffer coummnParameterSql = new StringBuffer();
      for (MetaDataDefinition dataDefinitiondb : dbMetadataDefinition) {
          // Definitions UDF_A and udf_b give [UDF_A, UDF_B], ", UDF_A = ? , udf_b = ? ", ", UDF_A,
          // UDF_B" and ", ?, ?". The update fragment keeps the stored case, while indexes 0 and 2
          // are upper-cased.
          dbColumnname.add(dataDefinitiondb.getDbColumnName().toUpperCase());
          buffer.append(", ");
          buffer.append(dataDefinitiondb.getDbColumnName());
          buffer.append(" = ? ");
          coummnNameSql.append(", " + dataDefinitiondb.getDbColumnName().toUpperCase());
          // Each definition adds exactly one entry to every part, so the insert columns and
          // placeholders always have equal counts and the same order.
          coummnParameterSql.append(", ?");

      }
      metaDataColumnsAndSql.add(dbColumnname);
      metaDataColumnsAndSql.add(buffer.toString());
      metaDataColumnsAndSql.add(coummnNameSql.toString());
      metaDataColumnsAndSql.add(coummnParameterSql.toString());

      return metaDataColumnsAndSql;
  }

  public static HashMap<String, String> getUdfValueListFromCatalog(Catalog catalogItem) {
      // Keys are upper-cased like the names from getMetaDataColumnsAndSql, so values can be looked
      // up by those names. Null values are left out, and two columns differing only in case keep
      // the later value.
      HashMap<String, String> udfValueMap = new HashMap<String, String>();
      List<MetaData> metaDatas = catalogItem.getMetadata();
      if (metaDatas != (null)) {

          for (MetaData metaData : metaDatas) {
              if (metaData.getValue() != (null)) {
                  MetaDataDefinition metaDataDefinition = metaData.getMetaDataDefinition();
                  udfValueMap.put(metaDataDefinition.getDbColumnName().toUpperCase(), metaData.getValue());
              }

          }
      }
      return udfValueMap;
  }
}
