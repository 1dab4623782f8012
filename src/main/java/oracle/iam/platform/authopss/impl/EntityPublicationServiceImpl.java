/*
 * Stores and reads entity publication rows through the EclipseLink session and fills each read
 * row's organization name by JDBC. Add, remove and update first check view access on every
 * organization involved. They then run a callback in a required-propagation transaction that marks
 * rollback and rethrows on failure. Reads build expressions on entityType, entityIdAsLong, scopeId
 * and hierarchicalScope and pass the results through withRootScope. Search and
 * listEntityPublicationsInScope also drop organizations the logged-in user may not view. The user
 * id comes from the context manager, and isAuthorizationRequired switches every check on or off.
 */
package oracle.iam.platform.authopss.impl;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.AuthorizationService;
import oracle.iam.platform.authopss.api.EntityPublicationService;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.api.PolicyConstants.Resources;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.authopss.util.AuthorizationServiceUtil;
import oracle.iam.platform.authopss.vo.EntityPublication;
import oracle.iam.platform.authopss.vo.EntityPublicationSearchCriteria;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.pluginframework.PluginException;
import oracle.iam.platform.tx.OIMTransactionCallback;
import oracle.iam.platform.tx.OIMTransactionManager;
import oracle.iam.platform.utils.SuperRuntimeException;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * The publications of entities (roles, application instances, entitlements, admin roles) to
 * organizations, rows of ENTITY_PUBLICATION. The entity type is stored as the resource's id. A
 * publication's root scope is its organization. Changing publications takes the right to view
 * (search) each organization involved, listing an entity's publications the right to view the
 * entity; the internal service (isAuthorizationRequired false) checks nothing.
 */
public class EntityPublicationServiceImpl implements EntityPublicationService,
        oracle.iam.platformservice.api.EntityPublicationService, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Used by autoPublish to find the user's organization key.
     */
    private static final String USER_ORGANIZATION_QUERY = "SELECT ACT_KEY FROM USR WHERE USR_KEY = ?";

    /**
     * Run once per publication in withRootScope to fill the organization name.
     */
    private static final String ORGANIZATION_NAME_QUERY = "SELECT ACT_NAME FROM ACT WHERE ACT_KEY = ?";

    public List<EntityPublication> addEntityPublications(List<EntityPublication> publications) {
        // Checks organization access by default.
        return addEntityPublications(publications, true);
    }

    /** With authorize false, the caller's access to the organizations is not checked. */
    public List<EntityPublication> addEntityPublications(final List<EntityPublication> publications, boolean authorize) {
        // Access is checked before the transaction starts, so a refusal throws
        // AccessDeniedException and nothing is written.
        if (authorize) {
            checkOrganizations(publications);
        }
        List<EntityPublication> added = execute(new OIMTransactionCallback<List<EntityPublication>>() {
            public List<EntityPublication> process(TransactionStatus txStatus) throws Throwable {
                UnitOfWork work = getUnitOfWork(Platform.getToplinkSession());
                List<EntityPublication> added = new ArrayList<EntityPublication>();
                for (EntityPublication publication : publications) {
                    // A new row is built rather than registering the caller's object, so only
                    // entity id, type, organization and hierarchy flag are carried over.
                    EntityPublication row = new EntityPublication();
                    row.setEntityId(publication.getEntityId());
                    row.setEntityType(publication.getEntityType());
                    // scopeId wins and rootScopeId is the fallback, the same choice
                    // checkOrganizations and identifying make.
                    row.setScopeId(publication.getScopeId() != null ? publication.getScopeId() : publication.getRootScopeId());
                    row.setHierarchicalScope(publication.isHierarchicalScope());
                    // registerObject returns the unit of work's working copy, and that copy is
                    // what the caller gets back.
                    added.add((EntityPublication) work.registerObject(row));
                }
                return added;
            }
        });
        // Runs after the transaction callback has returned, filling root scope and organization
        // name on the registered copies.
        return withRootScope(added);
    }

    public boolean removeEntityPublications(List<EntityPublication> publications) {
        return removeEntityPublications(publications, true);
    }

    /**
     * Removes the publications (by id, else by entity, type and organization); true when any was
     * removed. With authorize false, the caller's access to the organizations is not checked.
     */
    public boolean removeEntityPublications(final List<EntityPublication> publications, boolean authorize) {
        // Null or empty input returns false before any check or transaction.
        if (publications == null || publications.isEmpty()) {
            return false;
        }
        if (authorize) {
            checkOrganizations(publications);
        }
        return execute(new OIMTransactionCallback<Boolean>() {
            public Boolean process(TransactionStatus txStatus) throws Throwable {
                UnitOfWork work = getUnitOfWork(Platform.getToplinkSession());
                boolean removed = false;
                for (EntityPublication publication : publications) {
                    // One input can match several rows when it is identified by entity, type and
                    // organization, and all of them are deleted.
                    List<EntityPublication> rows = work.readAllObjects(EntityPublication.class, identifying(publication));
                    if (rows != null && !rows.isEmpty()) {
                        work.deleteAllObjects(rows);
                        // True once any input matched rows; inputs that match nothing are ignored.
                        removed = true;
                    }
                }
                return removed;
            }
        });
    }

    /** Sets whether each publication reaches the organizations below its organization. */
    public boolean updateEntityPublications(final List<EntityPublication> publications) {
        // Unlike add and remove, this form has no authorize flag, so the check runs whenever the
        // service requires authorization.
        checkOrganizations(publications);
        return execute(new OIMTransactionCallback<Boolean>() {
            public Boolean process(TransactionStatus txStatus) throws Throwable {
                UnitOfWork work = getUnitOfWork(Platform.getToplinkSession());
                boolean updated = false;
                for (EntityPublication publication : publications) {
                    // Rows read through the unit of work are working copies, so setting the flag
                    // is written when the transaction commits.
                    List<EntityPublication> rows = work.readAllObjects(EntityPublication.class, identifying(publication));
                    for (EntityPublication row : rows) {
                        row.setHierarchicalScope(publication.isHierarchicalScope());
                        // True when any row matched, even if its flag already had the new value.
                        updated = true;
                    }
                }
                return updated;
            }
        });
    }

    public List<EntityPublication> listEntityPublications(Resources resource, String entityId, Map<String, Object> options) {
        // Needs view/search on the entity itself, not on its organizations, and the result is not
        // filtered.
        if (isAuthorizationRequired()) {
            check(authorizationService().hasAccess(loggedInUser(), resource, entityId,
                                                   PolicyConstants.CommonActions.VIEW_SEARCH_ENTITY).isAllowed(),
                  resource, entityId);
        }
        return listEntityPublicationsInternal(resource, entityId);
    }

    public List<EntityPublication> listEntityPublications(Resources resource, String entityId, Map<String, Object> options,
                                                          OperationContext context) {
        if (isAuthorizationRequired()) {
            // The operation-context form lets the request context resolver grant access before the
            // view check.
            check(authorizationService().hasAccess(loggedInUser(), resource, entityId, context).isAllowed(), resource,
                  entityId);
        }
        return listEntityPublicationsInternal(resource, entityId);
    }

    /** The entity's publications to the organizations the caller may view. */
    public List<EntityPublication> listEntityPublicationsInScope(Resources resource, String entityId,
                                                                 Map<String, Object> options) {
        // Nothing is checked on the entity; instead each publication is kept only when its
        // organization is viewable.
        return viewable(listEntityPublicationsInternal(resource, entityId));
    }

    /**
     * The publications matching the criteria: EQUAL, NOT_EQUAL and IN on the attributes
     * (entityId, entityType, scopeId, hierarchicalScope), joined by AND, OR and NOT; those to
     * organizations the caller may view.
     */
    public List<EntityPublication> search(EntityPublicationSearchCriteria criteria, Map<String, Object> options) {
        // A null criteria gives a null where clause, which reads every publication row before
        // visibility filtering.
        Expression where = criteria == null ? null : expression(new ExpressionBuilder(), criteria);
        List<EntityPublication> found = Platform.getToplinkSession().readAllObjects(EntityPublication.class, where);
        return viewable(withRootScope(found));
    }

    /**
     * The publications (of the entity, or of every entity of the type when entityId is null) to
     * the organization, and with includeHierarchy also those with hierarchy to the organizations
     * above it.
     */
    public List<EntityPublication> listEntityPublicationInScope(Resources resource, String entityId, String scopeId,
                                                                boolean includeHierarchy, Map<String, Object> options) {
        // Access is checked on the organization, not on the entity.
        if (isAuthorizationRequired()) {
            check(authorizationService().hasAccess(loggedInUser(), Resources.ORGANIZATION, scopeId,
                                                   PolicyConstants.OrganizationActions.VIEW_SEARCH).isAllowed(),
                  Resources.ORGANIZATION, scopeId);
        }
        ExpressionBuilder builder = new ExpressionBuilder();
        // The entity type is stored as the resource's id.
        Expression where = builder.get("entityType").equal(resource.getId());
        // Ids are compared as longs, so a non-numeric entityId throws NumberFormatException.
        if (entityId != null) {
            where = where.and(builder.get("entityIdAsLong").equal(Long.valueOf(entityId)));
        }
        Expression inScope = builder.get("scopeId").equal(scopeId);
        // Example: for organization 7 whose up list holds 3 and 1, rows on 7 match whatever their
        // flag, and rows on 3 or 1 match only when hierarchicalScope is true.
        if (includeHierarchy) {
            List<String> parents;
            try {
                parents = AuthorizationServiceUtil.getCompleteOrgHierarchyUP(scopeId);
            } catch (PluginException e) {
                // A plug-in failure is wrapped in the unchecked SuperRuntimeException.
                throw new SuperRuntimeException(e);
            }
            if (parents != null && !parents.isEmpty()) {
                inScope = inScope.or(builder.get("scopeId").in(parents).and(builder.get("hierarchicalScope").equal(true)));
            }
        }
        return withRootScope(Platform.getToplinkSession().readAllObjects(EntityPublication.class, where.and(inScope)));
    }

    /**
     * Publishes each entity (entityIds) to the organization of the user (userId), where it is not
     * published yet.
     */
    public boolean autoPublish(String userId, List<String> entityIds, Resources resource) {
        // When no organization is found for the user, the method returns false and publishes
        // nothing.
        String organization = userOrganization(userId);
        if (organization == null) {
            return false;
        }
        List<EntityPublication> publications = new ArrayList<EntityPublication>();
        for (String entityId : entityIds) {
            // Without hierarchy, only an exact publication to that organization counts as already
            // published; this call still checks the caller's view access on the organization when
            // authorization is required.
            if (listEntityPublicationInScope(resource, entityId, organization, false, null).isEmpty()) {
                publications.add(new EntityPublication(entityId, resource, Long.valueOf(organization), false));
            }
        }
        if (!publications.isEmpty()) {
            // Added with authorize false, so no second organization check; the method returns true
            // even when every entity was already published.
            addEntityPublications(publications, false);
        }
        return true;
    }

    public List<EntityPublication> listEntityPublicationsInternal(Resources resource, String entityId) {
        ExpressionBuilder builder = new ExpressionBuilder();
        // No authorization and no filtering are applied here; AuthorizationServiceImpl.inScope and
        // the checked list methods rely on it, and entityId has to be numeric.
        Expression where = builder.get("entityType").equal(resource.getId())
            .and(builder.get("entityIdAsLong").equal(Long.valueOf(entityId)));
        return withRootScope(Platform.getToplinkSession().readAllObjects(EntityPublication.class, where));
    }

    public boolean isAuthorizationRequired() {
        // Every check in this class goes through this switch: false turns off checkOrganizations,
        // the list checks and viewable filtering.
        return true;
    }

    /** Reads the entity's publications again from the database. */
    public void refreshObject(String entityId, Resources resource) {
        Session session = Platform.getToplinkSession();
        // Each publication found is refreshed from the database through the same session.
        for (EntityPublication publication : listEntityPublicationsInternal(resource, entityId)) {
            session.refreshObject(publication);
        }
    }

    private Expression identifying(EntityPublication publication) {
        ExpressionBuilder builder = new ExpressionBuilder();
        // The organization is chosen as in add: scopeId, else rootScopeId.
        String scopeId = publication.getScopeId() != null ? publication.getScopeId() : publication.getRootScopeId();
        // With an id, the row is matched by id and, when an organization is given, by organization
        // too; without an id, by entity, type and organization together.
        if (publication.getEntityPublicationId() != null) {
            Expression byId = builder.get("entityPublicationId").equal(publication.getEntityPublicationId());
            return scopeId == null ? byId : byId.and(builder.get("scopeId").equal(scopeId));
        }
        return builder.get("entityIdAsLong").equal(publication.getEntityIdAsLong())
            .and(builder.get("entityType").equal(publication.getEntityType()))
            .and(builder.get("scopeId").equal(scopeId));
    }

    /**
     * Recursive: AND, OR and NOT take nested criteria as arguments, while comparisons take the
     * attribute name first and the value second.
     */
    private Expression expression(ExpressionBuilder builder, SearchCriteria criteria) {
        Object first = criteria.getFirstArgument();
        Object second = criteria.getSecondArgument();
        switch (criteria.getOperator()) {
        case AND:
            return expression(builder, (SearchCriteria) first).and(expression(builder, (SearchCriteria) second));
        case OR:
            return expression(builder, (SearchCriteria) first).or(expression(builder, (SearchCriteria) second));
        case NOT:
            return expression(builder, (SearchCriteria) first).not();
        case EQUAL:
            return attribute(builder, first).equal(value(first, second));
        case NOT_EQUAL:
            return attribute(builder, first).notEqual(value(first, second));
        case IN:
            List<Object> values = new ArrayList<Object>();
            // IN expects a List as its second argument, and each element is converted like a
            // single value: entityId values "5" and "8" become longs 5 and 8.
            for (Object v : (List<?>) second) {
                values.add(value(first, v));
            }
            return attribute(builder, first).in(values);
        default:
            // Any other operator is rejected.
            throw new IllegalArgumentException("Unsupported search operator " + criteria.getOperator());
        }
    }

    private static Expression attribute(ExpressionBuilder builder, Object name) {
        // The entityId attribute maps to the long-typed entityIdAsLong; other names pass through
        // unchanged.
        return builder.get("entityId".equals(name) ? "entityIdAsLong" : String.valueOf(name));
    }

    /**
     * entityId becomes a Long, hierarchicalScope a Boolean (any text but true, case ignored, gives
     * false), a Resources its id, and anything else its string form.
     */
    private static Object value(Object name, Object value) {
        if ("entityId".equals(name)) {
            return Long.valueOf(value.toString());
        }
        if ("hierarchicalScope".equals(name)) {
            return Boolean.valueOf(value.toString());
        }
        return value instanceof Resources ? ((Resources) value).getId() : String.valueOf(value);
    }

    /** The publications to organizations the caller may view (all for the internal service). */
    private List<EntityPublication> viewable(List<EntityPublication> publications) {
        // No filtering when authorization is not required.
        if (!isAuthorizationRequired()) {
            return publications;
        }
        List<EntityPublication> viewable = new ArrayList<EntityPublication>();
        AuthorizationService authorization = authorizationService();
        for (EntityPublication publication : publications) {
            // One access check per publication, with the user read from the context on each pass.
            if (authorization.hasAccess(loggedInUser(), Resources.ORGANIZATION, publication.getScopeId(),
                                        PolicyConstants.OrganizationActions.VIEW_SEARCH).isAllowed()) {
                viewable.add(publication);
            }
        }
        return viewable;
    }

    private void checkOrganizations(List<EntityPublication> publications) {
        // A null list passes, and an empty list checks nothing.
        if (!isAuthorizationRequired() || publications == null) {
            return;
        }
        AuthorizationService authorization = authorizationService();
        for (EntityPublication publication : publications) {
            String scopeId = publication.getScopeId() != null ? publication.getScopeId() : publication.getRootScopeId();
            check(authorization.hasAccess(loggedInUser(), Resources.ORGANIZATION, scopeId,
                                          PolicyConstants.OrganizationActions.VIEW_SEARCH).isAllowed(),
                  Resources.ORGANIZATION, scopeId);
        }
    }

    /**
     * Logs at warning level with the user, then throws an exception whose message leaves the user
     * out.
     */
    private static void check(boolean allowed, Resources resource, String id) {
        if (!allowed) {
            __.LOGGER.log(Level.WARNING, "Access to " + resource.getId() + " " + id + " denied to " + loggedInUser());
            throw new AccessDeniedException("Access to " + resource.getId() + " " + id + " denied");
        }
    }

    /** Sets each publication's root scope (its organization) and the organization's name. */
    private static List<EntityPublication> withRootScope(List<EntityPublication> publications) {
        // Null or empty input gives a new empty list, so callers never get null.
        if (publications == null || publications.isEmpty()) {
            return new ArrayList<EntityPublication>();
        }
        // One connection and one prepared statement serve every publication, and
        // try-with-resources closes both.
        try (Connection c = Platform.getOperationalDS().getConnection();
             PreparedStatement ps = c.prepareStatement(ORGANIZATION_NAME_QUERY)) {
            for (EntityPublication publication : publications) {
                publication.setRootScopeId(publication.getScopeId());
                // scopeId has to be numeric; a parse failure, like any SQL error, is wrapped in
                // SuperRuntimeException.
                ps.setLong(1, Long.parseLong(publication.getScopeId()));
                try (ResultSet rs = ps.executeQuery()) {
                    // An organization with no ACT row gets a null name.
                    publication.setRootScopeName(rs.next() ? rs.getString(1) : null);
                }
            }
        } catch (Exception e) {
            throw new SuperRuntimeException(e);
        }
        return publications;
    }

    private static String userOrganization(String userId) {
        try (Connection c = Platform.getOperationalDS().getConnection();
             PreparedStatement ps = c.prepareStatement(USER_ORGANIZATION_QUERY)) {
            // userId has to be numeric; failures are wrapped like those in withRootScope.
            ps.setLong(1, Long.parseLong(userId));
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first row is read, and no row gives null.
                return rs.next() ? rs.getString(1) : null;
            }
        } catch (Exception e) {
            throw new SuperRuntimeException(e);
        }
    }

    private static AuthorizationService authorizationService() {
        return Platform.getService(AuthorizationService.class);
    }

    private static String loggedInUser() {
        return (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
    }

    private static UnitOfWork getUnitOfWork(Session session) {
        // Joins the unit of work already active on the session, so changes belong to the
        // surrounding transaction; a new one is acquired only when none is active.
        UnitOfWork work = session.getActiveUnitOfWork();
        if (work == null) {
            work = session.acquireUnitOfWork();
        }
        return work;
    }

    private static <T> T execute(final OIMTransactionCallback<T> callback) {
        OIMTransactionManager txManager = Platform.getOIMTransactionManager();
        // Propagation is set before each run, so an outer transaction is joined rather than a new
        // one started.
        txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
        return txManager.executeTransaction(new OIMTransactionCallback<T>() {
            public T process(TransactionStatus txStatus) throws Throwable {
                try {
                    return callback.process(txStatus);
                } catch (Exception e) {
                    // Any exception marks the transaction rollback-only and is rethrown, so
                    // changes already made in the loop are not committed.
                    txStatus.setRollbackOnly();
                    __.LOGGER.log(Level.WARNING, "Entity publications not changed", e);
                    throw e;
                }
            }
        });
    }
}
