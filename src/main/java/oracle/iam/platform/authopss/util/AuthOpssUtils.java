/*
 * Static helpers for the admin-role authorization code. They turn a caller's params map (keys
 * SORTEDBY, SORTORDER, STARTROW, ENDROW) into EclipseLink ordering and row limits, or into
 * positional args and an ORDER BY fragment for native SQL. Entity publications are enriched and
 * given numeric IDs through IExternalEntityResolver instances, which getExternalResolvers builds
 * only when the LDAP data provider is active. Four new admin role names map to legacy role names,
 * and grantRole and revokeRole bring a user's legacy roles in line through the RoleManagerProvider
 * plugin, checking each current grant first. The only mutable static state is the top organization
 * key, which getTopOrgId fills lazily.
 */
package oracle.iam.platform.authopss.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.IDependentDataProvider;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.api.PolicyConstants.Resources;
import oracle.iam.platform.authopss.impl.__;
import oracle.iam.platform.authopss.resources.LRB;
import oracle.iam.platform.authopss.spi.AuditEventManagerProvider;
import oracle.iam.platform.authopss.spi.RoleManagerProvider;
import oracle.iam.platform.authopss.vo.AdminRole;
import oracle.iam.platform.authopss.vo.AdminRoleMembership;
import oracle.iam.platform.authopss.vo.BasicExternalEntity;
import oracle.iam.platform.authopss.vo.EntityPublication;
import oracle.iam.platform.authopss.vo.RolePublication;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.utils.OIMEnv;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.platform.utils.entityresolver.IExternalEntity;
import oracle.iam.platform.utils.entityresolver.IExternalEntity.Attribute;
import oracle.iam.platform.utils.entityresolver.IExternalEntity.EntityType;
import oracle.iam.platform.utils.entityresolver.IExternalEntityResolver;
import oracle.iam.platform.utils.entityresolver.IExternalEntityResolver.Transform;

import org.eclipse.persistence.queries.DirectReadQuery;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.sessions.Session;

public class AuthOpssUtils {

    // Default row count, assumed when no end row is set
    public static final int DEFAULT_FETCH_SIZE = 100;

    /**
     * Cached key of the organization named TOP_ORG_NAME. It stays null until getTopOrgId finds a
     * matching row, so an unsuccessful lookup is repeated on the next call.
     */
    private static Long TOP_ORG_ID = null;

    /**
     * Matched exactly against ACT.ACT_NAME in the query built by getTopOrgId.
     */
    public static final String TOP_ORG_NAME = "Top";

    // Default Implementation of IDependentDataProvider
    private static final String APP_INSTANCE_DEPENDENT_DATA_PROVIDER =
        "oracle.iam.provisioning.plugins.AppInstanceDependentDataProvider";

    /**
     * The plugin point and its default implementation class are passed together to the plugin
     * registry; grantRole, revokeRole and isRoleGrantedToUser each look up the role provider with
     * this pair.
     */
    private static final String ROLE_MANAGER_PROVIDER = 
        "oracle.iam.platform.authopss.spi.RoleManagerProvider";    

    private static final String ROLE_MANAGER_PROVIDER_IMPL =
        "oracle.iam.identity.rolemgmt.impl.RoleManagerProviderImpl";    

    /**
     * Same pairing for the audit-event plugin, used by both audit logging methods.
     */
    private static final String AUDITEVENT_MANAGER_PROVIDER =
            "oracle.iam.platform.authopss.spi.AuditEventManagerProvider";

    private static final String AUDITEVENT_MANAGER_PROVIDER_IMPL =
            "oracle.iam.auditevent.impl.AuditEventManagerProviderImpl";

    
    /**
     * Accepted by getSortOrder alongside Searchable.SortOrder; both sort helpers treat anything
     * other than DESCENDING as ascending.
     */
    public enum SortOrder {
        ASCENDING,
        DESCENDING
    }

    // new admin roles and the legacy roles they map to

    private static final Map<String, List<String>> NEW_TO_LEGACY_ROLE_MAP =
        new HashMap<String, List<String>>();

    static {
        // One list object is shared by all four map entries, so a change to a list returned by
        // getLegacyRoleNameForNewRole shows up for every new role.
        List<String> legacyRoles = new ArrayList<>();
        legacyRoles.add("SYSTEM ADMINISTRATORS");
        legacyRoles.add("ADMINISTRATORS");      
        NEW_TO_LEGACY_ROLE_MAP.put(PolicyConstants.AdminRole.SYSTEM_ADMINISTRATOR.getAdminRoleName(), legacyRoles);
        NEW_TO_LEGACY_ROLE_MAP.put(PolicyConstants.AdminRole.SYSTEM_CONFIGURATOR.getAdminRoleName(), legacyRoles);
        NEW_TO_LEGACY_ROLE_MAP.put(PolicyConstants.AdminRole.CERTIFICATION_ADMINISTRATOR.getAdminRoleName(), legacyRoles);
        NEW_TO_LEGACY_ROLE_MAP.put(PolicyConstants.AdminRole.APP_INSTANCE_ADMINISTRATOR.getAdminRoleName(), legacyRoles);
    }

    /**
     *
     * Validates if the string passed corresponds to a valid Java int
     * @param numberAsString
     * @return true for valid Java int otherwise false.
     *
     */
    public static boolean isValidInteger(String numberAsString) {
        boolean isNumber = true;
        try {
            // Any parse failure gives false, including null, an empty string or a value outside
            // the int range such as 2147483648; getAsInteger checks this before calling
            // Integer.valueOf.
            Integer.parseInt(numberAsString);
        } catch (Exception e) {
            isNumber = false;
        }

        return isNumber;
    }


    /**
     * Applies sorting and pagination params to the query.
     *
     * @param query readAllquery
     * @param paramsMap have additonal params (e.g. sortcol, sortorder, startrow, endrow etc) if any
     * @return
     *
     */
    public static ReadAllQuery massageQueryWithAdditionalParams(ReadAllQuery query,
                                                                Map<String, Object> paramsMap) {

        // A null or empty map leaves the query with no ordering and no row limit, while a
        // non-empty map without row keys still gets the 100-row default below.
        if (paramsMap == null || paramsMap.isEmpty()) {
            return query;
        }

        String sortColumn = (String)paramsMap.get("SORTEDBY");
        // getSortOrder returns null for unrecognised types, and that null is turned into ascending
        // on the next line.
        SortOrder sortOrder = getSortOrder(paramsMap.get("SORTORDER"));
        sortOrder = (sortOrder == null) ? SortOrder.ASCENDING : sortOrder;
        // Ordering is added only when SORTEDBY is present, and the column name is passed to the
        // query exactly as given.
        if (sortColumn != null) {
            if (sortOrder == SortOrder.DESCENDING) {
                query.addDescendingOrdering(sortColumn);
            } else {
                query.addAscendingOrdering(sortColumn);
            }
        }


        int startRow = getAsInteger(paramsMap.get("STARTROW"), 0);
        int endRow = getAsInteger(paramsMap.get("ENDROW"), DEFAULT_FETCH_SIZE);
        // STARTROW is 1-based from the caller while setFirstResult is 0-based; a missing STARTROW
        // defaults to 0 and stays 0.
        if (startRow > 0) {
            // In toplink the first row is 0
            startRow = startRow - 1;
        }
        query.setFirstResult(startRow);
        // ENDROW goes to setMaxRows unchanged and is not converted to a count after startRow.
        // Example: STARTROW=11, ENDROW=20 gives first result 10 and max rows 20. STARTROW=31,
        // ENDROW=20 gives 20-30, which is not positive, so a warning is logged and max rows
        // becomes 30+100=130.
        if ((endRow - startRow) > 0) {
            query.setMaxRows(endRow);
        } else {
            __.LOGGER.warning(LRB.DEFAULT.getString("IAM-1011030", startRow, endRow, DEFAULT_FETCH_SIZE));
            query.setMaxRows(startRow + DEFAULT_FETCH_SIZE);
        }
        return query;
    }

    /**
     * Builds the SQL params to be replaced in native queries, i.e. the sort column with its order.
     *
     * @param paramsMap
     * @return
     *
     */
    public static Map<String, String> getSqlParamsToBeReplaced(Map<String, Object> paramsMap) {
        // Null or empty input is replaced with an empty map, so the returned map holds the
        // db_sortcol_name_with_order key on both branches.
        if (paramsMap == null || paramsMap.isEmpty()) {
            paramsMap = new HashMap<String, Object>();
        }

        Map<String, String> sqlParamsToBeReplaced = new HashMap<String, String>();

        String sortColumn = (String)paramsMap.get("SORTEDBY");

        if (sortColumn != null) {
            // The logical column name is lowercased and mapped to a database column by
            // CustomQueryHelper before it is placed into SQL text.
            sortColumn =
                    CustomQueryHelper.getAdminRoleLogicalToDbMapping(sortColumn.toLowerCase());

            String sortOrder = "asc";
            SortOrder sortOrderType = getSortOrder(paramsMap.get("SORTORDER"));
            sortOrderType = (sortOrderType == null) ? SortOrder.ASCENDING : sortOrderType;
            if (sortColumn != null) {
                if (sortOrderType == SortOrder.DESCENDING) {
                    sortOrder = "desc";
                } else {
                    sortOrder = "asc";
                }
            }

            // Example: a mapped column with a DESCENDING order yields "<column> desc"; a null or
            // unrecognised order yields "<column> asc".
            String orderByParamValue = sortColumn + " " + sortOrder;
            sqlParamsToBeReplaced.put("db_sortcol_name_with_order", orderByParamValue);

        } else {
            // Without a sort column the placeholder becomes "1", so an ORDER BY built from it
            // sorts by the first selected column.
            sqlParamsToBeReplaced.put("db_sortcol_name_with_order", "1");
        }

        return sqlParamsToBeReplaced;
    }

    /**
     * Gets the args for the admin roles query: the user ID followed by the pagination args.
     *
     * @param paramsMap
     * @return
     *
     */
    public static List getArgsForAdminRolesQuery(Map<String, Object> paramsMap, String userId) {
        List paramsToBeAddedToQuery = new ArrayList();
        // The user ID is the first positional argument, so the native admin-roles query binds it
        // before the pagination arguments, which add either zero or two more values.
        paramsToBeAddedToQuery.add(userId);
        if (paramsMap == null) {
            paramsMap = new HashMap<String, Object>();
        }
        paramsToBeAddedToQuery.addAll(getPaginationParams(paramsMap));

        return paramsToBeAddedToQuery;
    }

    /**
     * Gets a list representing the pagination args
     * @param paramsMap
     * @return
     *
     */
    public static List getPaginationParams(Map<String, Object> paramsMap) {

        if (paramsMap == null) {
            paramsMap = new HashMap<String, Object>();
        }

        List paginationList = new ArrayList();

        // STARTROW defaults to -1, which marks the request as not paged. When STARTROW is absent,
        // ENDROW is forced to -1 as well, so an ENDROW passed alone is ignored and the list stays
        // empty.
        int startRow = getAsInteger(paramsMap.get("STARTROW"), -1);
        int endRow = getAsInteger(paramsMap.get("ENDROW"), DEFAULT_FETCH_SIZE);
        if (startRow == -1){
            endRow = -1;
        }

        // Row numbers pass through as given, without the 1-based to 0-based shift done in
        // massageQueryWithAdditionalParams.
        if (startRow != -1) {
            paginationList.add(new Integer(startRow));
        }
        // Examples: STARTROW=10, ENDROW=20 gives [10, 20]; STARTROW=10 alone gives [10, 100];
        // STARTROW=50, ENDROW=20 gives [50, 150]. The else-if adds a value only when startRow is
        // set, because when it is absent both values are -1.
        if ((endRow - startRow) > 0) {
            paginationList.add(new Integer(endRow));
        } else if (startRow != -1 || endRow != -1) {
            paginationList.add(new Integer(startRow + DEFAULT_FETCH_SIZE));
        }
        return paginationList;

    }

    /**
     * True if startRow or endRow is passed, indicating pagination values are passed. False otherwise
     * @param params
     * @return
     *
     */
    public static boolean isPaged(Map<String, Object> params){
        // Only the presence of a key decides, so a key mapped to null still counts as paged;
        // getPaginationParams, by contrast, ignores an ENDROW that has no STARTROW.
        return params != null && (params.containsKey("STARTROW") || params.containsKey("ENDROW"));
    }
    
    private static SortOrder getSortOrder(Object object){
        // Null means ascending. A Searchable.SortOrder maps to ascending only for its ASCENDING
        // constant. Any other object, such as the string "DESCENDING", returns null, which both
        // callers turn into ascending.
        if (object == null) {
            return SortOrder.ASCENDING;
        }
        if (object instanceof SortOrder){
            return (SortOrder)object;
        }
        if (object instanceof Searchable.SortOrder){
            Searchable.SortOrder emSortOrder = (Searchable.SortOrder)object;
            return (emSortOrder == Searchable.SortOrder.ASCENDING) ? SortOrder.ASCENDING : SortOrder.DESCENDING;
        }
        return null;
    }

    private static int getAsInteger(Object object, int defaultFetchSize){
        if (object == null) {
            return defaultFetchSize;
        }
        
        // Long values are narrowed with intValue, so a value above the int range wraps rather than
        // falling back to the default. Strings that don't parse, and all other types, return the
        // default.
        if (object instanceof Integer){
            return ((Integer) object).intValue();
        }
        if (object instanceof Long){
            return ((Long) object).intValue();
        }
        if (object instanceof String){
            String valAsString = (String)object;
            return isValidInteger(valAsString) ? Integer.valueOf(valAsString).intValue() : defaultFetchSize;
        }
        return defaultFetchSize;
    }

    public static Long getTopOrgId(){
        // Once a lookup has succeeded, the cached key is returned without touching the database.
        if (TOP_ORG_ID != null){
            return TOP_ORG_ID;
        }

        Session session = Platform.getToplinkSession();
        DirectReadQuery query = new DirectReadQuery();
        query.setSQLString("SELECT a.ACT_KEY FROM ACT a WHERE a.ACT_NAME='" + TOP_ORG_NAME + "'");
        // DirectReadQuery returns one value per row from the single selected column, and the key
        // arrives as BigDecimal.
        Vector<BigDecimal> returnedIds = (Vector<BigDecimal>)session.executeQuery(query);
        if (returnedIds.size() > 0){
            // Only the first matching row is used; longValueExact throws ArithmeticException if
            // the value has a fractional part or exceeds the long range.
            TOP_ORG_ID = returnedIds.firstElement().longValueExact();
        }
        return TOP_ORG_ID;
    }

    public static boolean areEqual(Object obj1, Object obj2, boolean nullAsEqual){
        // With nullAsEqual false, any null argument gives false, even when both are null. With it
        // true, two nulls are equal by reference, while a single null gives false when it is obj1
        // and otherwise depends on obj1.equals(null).
        if ((obj1 == null || obj2 == null) && !nullAsEqual){
            return false;
        }
        if (obj1 == obj2){
            return true;
        }
        return (obj1 != null) ? obj1.equals(obj2) : false;
    }



    /**
     * Enrich's entity attributes (e.g. role name) with information obtained from OIM
     *
     * @param publications
     * @param extEntityResolvers
     * @return
     */
    public static List<EntityPublication> enrich(List<EntityPublication> publications,
                                                 List<IExternalEntityResolver> extEntityResolvers) {

        // Null or empty inputs come back unchanged; otherwise the same list is returned after its
        // elements have been updated in place.
        if (publications == null || extEntityResolvers == null || publications.isEmpty() ||
            extEntityResolvers.isEmpty()) {
            return publications;
        }

        for (IExternalEntityResolver extEntityResolver : extEntityResolvers) {
            if (extEntityResolver == null) {
                continue;
            }
            // Only ROLE resolvers change anything; resolvers of other types are just logged, and
            // null entries are skipped.
            switch (extEntityResolver.getExternalEntityType()) {
            case ROLE:
                enrichRoleDetails(publications, extEntityResolver);
                break;
            default:
                __.LOGGER.info(LRB.DEFAULT.getString("IAM-1011031",
                                                     extEntityResolver.getExternalEntityType().toString()));
                break;
            }
        }

        return publications;
    }

    /**
     * Enrich's attributes such as role name, role category name, role category id
     * @param publications
     * @param extEntityResolver
     */
    private static void enrichRoleDetails(List<EntityPublication> publications, IExternalEntityResolver extEntityResolver) {

        // Only the first element's class decides the branch, and each matched element is cast to
        // RolePublication below.
        if (publications.get(0) instanceof RolePublication) {
            List<String> roleIds = new ArrayList<String>(publications.size());
            for (EntityPublication ep : publications) {
                // Only publications typed ROLE contribute IDs to the single batched resolver call.
                if (ep.getEntityTypeAsEnum() == Resources.ROLE){
                    roleIds.add(ep.getEntityId());
                }
            }
            Map<String, IExternalEntity> entityMap = extEntityResolver.getExternalEntities(roleIds);
            // Nothing is changed when the resolver returns no entities for the IDs.
            if (entityMap == null || entityMap.isEmpty())
                return;
            for (EntityPublication ep : publications) {
                IExternalEntity extRoleEntity = entityMap.get(ep.getEntityId());
                if (extRoleEntity == null) {
                    continue;
                }
                RolePublication rolePub = (RolePublication)ep;
                rolePub.setRoleName(extRoleEntity.resolve(Attribute.ROLE_NAME));
                rolePub.setRoleCategoryName(extRoleEntity.resolve(Attribute.ROLE_CATEGORY_NAME));
                String roleCategoryKey = extRoleEntity.resolve(Attribute.ROLE_CATEGORY_KEY);
                // A missing or non-numeric category key sets the category ID to null instead of
                // failing.
                rolePub.setRoleCategoryId(isValidLong(roleCategoryKey) ? Long.valueOf(roleCategoryKey) : null);
            }
        } else {
            __.LOGGER.info(LRB.DEFAULT.getString("IAM-1011032", publications.get(0).getClass().getName()));
        }
    }

    /**
     * Transforms / gets additional detail about Identity, such as identity ID from OIM
     *
     * @param publications
     * @param extEntityResolvers
     * @return
     */
    public static List<EntityPublication> transform(List<EntityPublication> publications,
                                                    List<IExternalEntityResolver> extEntityResolvers) {

        if (publications == null || extEntityResolvers == null || publications.isEmpty() ||
            extEntityResolvers.isEmpty()) {
            return publications;
        }

        for (IExternalEntityResolver extEntityResolver : extEntityResolvers) {
            if (extEntityResolver == null) {
                continue;
            }
            // Same dispatch as in enrich: only ROLE resolvers act, other types are logged, and
            // null entries are skipped.
            switch (extEntityResolver.getExternalEntityType()) {
            case ROLE:
                transformRoleDetails(publications, extEntityResolver);
                break;
            default:
                __.LOGGER.info(LRB.DEFAULT.getString("IAM-1011033",
                                                     extEntityResolver.getExternalEntityType().toString()));
                break;
            }
        }
        
        return publications;
    }


    /**
     * Converts String ID to Long which is required by {@link EntityPublication}
     * @param entityId as String
     * @param entityType
     * @param extEntityResolvers
     * @return Long entity ID
     */
    public static Long convertEntityIdToLong(String entityId, Resources entityType, List<IExternalEntityResolver> extEntityResolvers){
        // A null ID is returned as null without consulting any resolver.
        if (entityId == null){
            return null;
        }

        switch (entityType) {
        case ROLE:
            try {
                // A numeric string is converted directly; only non-numeric role IDs reach the
                // resolvers.
                return Long.valueOf(entityId);
            } catch (NumberFormatException e) {
                __.LOGGER.info(LRB.DEFAULT.getString("IAM-1011064", entityId));
                if (extEntityResolvers != null && !extEntityResolvers.isEmpty()){
                    for (IExternalEntityResolver extEntityResolver : extEntityResolvers) {
                        // The first non-null ROLE resolver converts the ID with ID_STRING_TO_LONG
                        // and its result is returned at once, so no later resolver is consulted.
                        if (extEntityResolver == null || extEntityResolver.getExternalEntityType() != EntityType.ROLE) {
                            continue;
                        }
                        IExternalEntity extRoleEntity = BasicExternalEntity.getInstance(entityId);
                        return (Long)extEntityResolver.transform(Transform.ID_STRING_TO_LONG, extRoleEntity);
                    }
                }
                // This break leaves the switch, skipping the default log, and reaches the final
                // Long.valueOf on the same string.
                break;
            }
        default:
            // Non-role types are logged and then converted by the Long.valueOf below, which throws
            // NumberFormatException for non-numeric input.
            __.LOGGER.info(LRB.DEFAULT.getString("IAM-1011033",
                                                 entityType.getId()));
            break;
        }
        // Fall back to the input ID
        return Long.valueOf(entityId);
    }

    private static void transformRoleDetails(List<EntityPublication> publications, IExternalEntityResolver extEntityResolver) {
        // Unlike enrichRoleDetails there is no class check: IDs are collected from ROLE-typed
        // publications, but the second loop sets the long ID on every publication whose ID the
        // resolver returned.
        List<String> roleIds = new ArrayList<String>(publications.size());
        for (EntityPublication ep : publications) {
            if (ep.getEntityTypeAsEnum() == Resources.ROLE){
                roleIds.add(ep.getEntityId());
            }
        }
        Map<String, IExternalEntity> entityMap = extEntityResolver.getExternalEntities(roleIds);
        if (entityMap == null || entityMap.isEmpty())
            return;
        for (EntityPublication ep : publications) {
            IExternalEntity extRoleEntity = entityMap.get(ep.getEntityId());
            if (extRoleEntity == null){
                continue;
            }
            // The resolver's ID_STRING_TO_LONG transform supplies the value stored through
            // setEntityIdAsLong.
            Long hashedKey = (Long)extEntityResolver.transform(Transform.ID_STRING_TO_LONG, extRoleEntity);
            ep.setEntityIdAsLong(hashedKey);
        }
    }

    public static List<IExternalEntityResolver> getExternalResolvers(){
        List<IExternalEntityResolver> resolvers = null;
        // Resolvers are built only when the LDAP data provider is active; otherwise null is
        // returned, which enrich and transform treat as having nothing to do.
        if (isExternalHandlerRequired()){
            resolvers = new ArrayList<IExternalEntityResolver>();
            resolvers.add(EntityResolverUtil.getRoleResolver());
        }
        return resolvers;
    }

    /**
     * Check if the role in AdminRoleMembership is the one that requires handling legacy roles like
     * System Administrators / Administrators.
     *
     * @param arm
     * @return
     *
     */
    public static boolean legacyRoleHandlingRequired(AdminRoleMembership arm) {
        // The membership's admin role name is matched against the four new role names that are
        // keys of NEW_TO_LEGACY_ROLE_MAP.
        if (arm == null || arm.getAdminRole() == null)
            return false;
        return NEW_TO_LEGACY_ROLE_MAP.containsKey(arm.getAdminRole().getRoleName());
    }

    
    /**
     * Gets list of legacy role names for the role passed in the input.
     * 
     * @param adminRole
     * @return legacyRoleName
     *
     */
    public static List<String> getLegacyRoleNameForNewRole(AdminRole adminRole) {
        if (adminRole == null) return null;
        // Returns the shared legacy list for mapped roles and null for any other role name.
        return NEW_TO_LEGACY_ROLE_MAP.get(adminRole.getRoleName());
    }

    /**
     * Grants legacy roles corresponding to a new role
     * 
     * @param userId
     * @param legacyRoleNames
     * @return true if grant successful false otherwise
     *
     */
    public static boolean grantRole(String userId, List<String> legacyRoleNames) {
        try {
            // The role provider comes from the plugin registry, with ROLE_MANAGER_PROVIDER_IMPL
            // named as the implementation class.
            RoleManagerProvider roleManager =
                (RoleManagerProvider)PluginFramework.getPluginRegistry().getPluginInstance(ROLE_MANAGER_PROVIDER,
                                                                                           ROLE_MANAGER_PROVIDER_IMPL);
            for (String legacyRoleName : legacyRoleNames) {
                String roleKey = roleManager.resolveRoleNameToKey(legacyRoleName);
                // Roles the user already holds are skipped, so repeated calls do not grant the
                // same legacy role twice.
                if (isRoleGrantedToUser(userId, roleKey)){
                    continue;
                }
                roleManager.grantRole(userId, roleKey);
            }
            // Reached only when every grant succeeds; any failure leaves the method as an
            // exception, so false is never returned.
            return true;
        } catch (SuperRuntimeException sre) {
            // dont catch and log. Just throw it further.
            throw sre;
        } catch (Exception e) {
            __.LOGGER.log(Level.WARNING, LRB.DEFAULT.getString("IAM-1011045", legacyRoleNames, userId));
            // Other exceptions are logged with the target user ID and then wrapped, while the
            // thrown message carries the current context user instead.
            throw new SuperRuntimeException(LRB.DEFAULT.getString("IAM-1011045", legacyRoleNames, getCurrentUser()), e);
        }
    }

    /**
     * This function logs audit events for the AdminRoleMemberships passed in the input.
     * 
     * @param armList
     * @param action
     * @return true if log successful false otherwise
     *
     */
    @SuppressWarnings("unchecked")
	public static boolean logAdminRoleMembershipAuditEvents(List<? extends AdminRoleMembership> armList,
                                                            String action) {
        try {
            // Failures here, including a failed plugin lookup, are logged and reported as false
            // instead of thrown, so a caller sees them only through the return value.
            AuditEventManagerProvider auditEventManager =
                (AuditEventManagerProvider)PluginFramework.getPluginRegistry().getPluginInstance(AUDITEVENT_MANAGER_PROVIDER,
                                                                                           AUDITEVENT_MANAGER_PROVIDER_IMPL);
            auditEventManager.logAdminRoleMembershipAuditEvents(armList, action);
            return true;
        } catch (Exception e) {
            __.LOGGER.log(Level.WARNING, LRB.DEFAULT.getString("IAM-1011045", armList, action));
            return false;
        }

    }

    /**
     * This function logs audit events for the AdminRoles passed in the input.
     * 
     * @param roleList
     * @param action
     * @return true if log successful false otherwise
     *
     */
    @SuppressWarnings("unchecked")
	public static boolean logAdminRoleAuditEvents(List<AdminRole> roleList,
                                                      String action) {
          try {
              AuditEventManagerProvider auditEventManager =
                  (AuditEventManagerProvider)PluginFramework.getPluginRegistry().getPluginInstance(AUDITEVENT_MANAGER_PROVIDER,
                                                                                             AUDITEVENT_MANAGER_PROVIDER_IMPL);
              // Same behaviour as the membership variant: any exception is logged and turned into
              // false.
              auditEventManager.logAdminRoleAuditEvents(roleList, action);
              return true;
          } catch (Exception e) {
              __.LOGGER.log(Level.WARNING, LRB.DEFAULT.getString("IAM-1011045", roleList, action));
              return false;
          }

      }
    
    /**
     * Revokes legacy roles corresponding to a new role
     *
     * @param userId
     * @param legacyRoleNames
     * @return true if revoke successful false otherwise
     *
     */
    public static boolean revokeRole(String userId, List<String> legacyRoleNames) {
        try {
            RoleManagerProvider roleManager =
                (RoleManagerProvider)PluginFramework.getPluginRegistry().getPluginInstance(ROLE_MANAGER_PROVIDER,
                                                                                           ROLE_MANAGER_PROVIDER_IMPL);
            for (String legacyRoleName : legacyRoleNames) {
                String roleKey = roleManager.resolveRoleNameToKey(legacyRoleName);
                // Roles the user does not hold are skipped, mirroring the check in grantRole.
                if (!isRoleGrantedToUser(userId, roleKey)) {
                    continue;
                }
                roleManager.revokeRole(userId, roleKey);
            }
            return true;
        } catch (SuperRuntimeException sre) {
            // dont catch and log. Just throw it further.
            throw sre;
        } catch (Exception e) {
            __.LOGGER.log(Level.WARNING, LRB.DEFAULT.getString("IAM-1011046", legacyRoleNames, userId));
            // Failures other than SuperRuntimeException are wrapped as in grantRole, with the
            // current context user in the thrown message.
            throw new SuperRuntimeException(LRB.DEFAULT.getString("IAM-1011046", legacyRoleNames, getCurrentUser()), e);
        }
    }

    /**
     * Verify if a role is granted to a user
     * 
     * @param userId
     * @param roleKey
     * @return true if role is granted to the user false otherwise
     *
     */
    private static boolean isRoleGrantedToUser(String userId, String roleKey) {
        try {
            // The provider is fetched from the registry on every check, so grantRole and
            // revokeRole add one lookup per legacy role on top of their own.
            RoleManagerProvider roleManager =
                (RoleManagerProvider)PluginFramework.getPluginRegistry().getPluginInstance(ROLE_MANAGER_PROVIDER,
                                                                                           ROLE_MANAGER_PROVIDER_IMPL);
            return roleManager.isRoleGrantedToUser(userId, roleKey);

        } catch (SuperRuntimeException sre) {
            // Log and throw it further.
            __.LOGGER.log(Level.WARNING, LRB.DEFAULT.getString("IAM-1011048", roleKey, userId), sre);
            // Both failure kinds are logged here before propagating; grantRole and revokeRole then
            // rethrow a SuperRuntimeException unchanged, without logging it again.
            throw sre;
        } catch (Exception e) {
            __.LOGGER.log(Level.WARNING, LRB.DEFAULT.getString("IAM-1011048", roleKey, userId), e);
            throw new SuperRuntimeException(LRB.DEFAULT.getString("IAM-1011047"), e);
        }

    }

    public static boolean isExternalHandlerRequired(){
        // The result depends only on whether OIMEnv reports the LDAP data provider.
        return OIMEnv.isLDAPDataProvider();
    }

    /**
     * Gets the dependent data provider for an entity e.g. AppInstanceDependentDataProvider
     * for application instance e.g.
     * @param entityType entity type e.g. {@link Resources#APPLICATION_INSTANCE}
     * @return IDependentDataProvider
     */
    public static IDependentDataProvider getDependentDataProvider(Resources entityType){
        if (entityType == null) return null;
        // Only APPLICATION_INSTANCE has a provider, and a failed lookup for it is logged and
        // thrown as SuperRuntimeException; every other type falls through to return null.
        switch (entityType){
        case APPLICATION_INSTANCE:
            try {
                return (IDependentDataProvider)PluginFramework.getPluginRegistry().getPluginInstance(IDependentDataProvider.class.getName(),
                                                                                                      APP_INSTANCE_DEPENDENT_DATA_PROVIDER);
            } catch (Exception e) {
                __.LOGGER.log(Level.WARNING, LRB.DEFAULT.getString("IAM-1011034", APP_INSTANCE_DEPENDENT_DATA_PROVIDER), e);
                throw new SuperRuntimeException(LRB.DEFAULT.getString("IAM-1011034", entityType), e);
            }
        default:
            break;
        }
        return null;
    }

    //TODO: Implement caching for below

    /**
     * Gets the org status for org id using {@link IExternalEntityResolver} implementation for OrgList
     * @param scopeId the org ID
     * @return
     */
    public static String getOrgStatus(String scopeId){
        IExternalEntityResolver orgResolver = EntityResolverUtil.getOrgResolver();
        // Each call does a fresh single-entity lookup through the org resolver and reads one
        // attribute from the result.
        IExternalEntity orgEntity = orgResolver.getExternalEntity(scopeId);
        return orgEntity.resolve(Attribute.ORG_STATUS);
    }

    /**
     * Gets the org name for org id using {@link IExternalEntityResolver} implementation for OrgList
     */
    public static String getOrgName(String scopeId) {
        IExternalEntityResolver orgResolver = EntityResolverUtil.getOrgResolver();
        IExternalEntity orgEntity = orgResolver.getExternalEntity(scopeId);
        return orgEntity.resolve(Attribute.ORG_NAME);
    }

    /**
     * gets the user name for the user id using {@link IExternalEntityResolver} implementation for UserList
     */
    public static String getUserName(String userKey) {
        // Same single-entity lookup pattern as the org helpers, using the user resolver and the
        // USER_NAME attribute.
        IExternalEntityResolver userResolver = EntityResolverUtil.getUserResolver();
        IExternalEntity userEntity = userResolver.getExternalEntity(userKey);
        return userEntity.resolve(Attribute.USER_NAME);
    }

    public static Set<String> getOrgNames(List<String> scopeIDs) {
        IExternalEntityResolver orgResolver = EntityResolverUtil.getOrgResolver();
        // Names are collected into a HashSet, so orgs that share a name collapse into one entry
        // and the order does not follow scopeIDs. IDs the resolver does not return are simply
        // absent.
        Map<String, IExternalEntity> orgEntityMap = orgResolver.getExternalEntities(scopeIDs);
        Set<String> orgNames = new HashSet<String>();
        for (String scopeID : orgEntityMap.keySet()) {
            orgNames.add(orgEntityMap.get(scopeID).resolve(Attribute.ORG_NAME));
        }
        return orgNames;
    }

    public static boolean isValidLong(String str) {
        try {
            // Null, empty, non-numeric or out-of-range input makes parseLong throw, giving false;
            // enrichRoleDetails uses this to choose between a parsed category ID and null.
            Long.parseLong(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getCurrentUser(){
        // Reads the user from the current ContextManager context; grantRole and revokeRole put
        // this user into the messages of the exceptions they throw.
        return ContextManager.getOIMUser();
    }
}
