/*
 * Records and reads the violations with plain JDBC statements built from
 * ScanDefinitionManagerImpl.jdbc. Each change to a violation is an UPDATE of its row followed by
 * an INSERT of a history row naming the acting user, so the history shows assignment, completion
 * and closing in order of ACTION_DATE. Searches read every row, keep those whose attributes
 * satisfy the criteria as a policy engine condition, then sort and cut a page with page and trim
 * each result with only. These static helpers also serve the cause and scan definition managers.
 */
package oracle.iam.ida.impl;

import static oracle.iam.ida.impl.ScanDefinitionManagerImpl.jdbc;
import static oracle.iam.ida.impl.ScanDefinitionManagerImpl.now;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.ida.api.PolicyViolationManager;
import oracle.iam.ida.exception.IDAEngineException;
import oracle.iam.ida.vo.PolicyViolation;
import oracle.iam.ida.vo.Remediator;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.policyengine.vo.Condition;
import oracle.iam.policyengine.vo.ValueObject;
import oracle.iam.policyengine.vo.conditions.AbstractCondition;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;

/**
 * Keeps the policy violations that identity audit scans found (IDA_POLICY_VIOLATION) and what was
 * done to them (IDA_POLICY_VIOLATION_HISTORY): a violation is assigned to a remediator, completed
 * when his task is, or closed. Search criteria name the attributes of PolicyViolation (e.g.
 * "status", "remediator") and are evaluated as policy engine conditions; the search options may give
 * SORTEDBY (an attribute) and SORTORDER, STARTROW and ENDROW (from 1).
 */
public class PolicyViolationManagerImpl implements PolicyViolationManager {

    /**
     * The column list is shared by every read, so the row mapper in query can rely on each column
     * being there.
     */
    private static final String SELECT =
        "SELECT ID, POLICY_ID, POLICY_NAME, SEVERITY, STATUS, REMEDIATOR, REMEDIATOR_TYPE, ENTITY_TYPE, ENTITY_ID, ENTITY_KEY,"
        + " ORCH_UID, COMMENTS FROM IDA_POLICY_VIOLATION";

    /**
     * ID is the last parameter; update reports it when no row matches.
     */
    private static final String ASSIGN = "UPDATE IDA_POLICY_VIOLATION SET REMEDIATOR = ?, REMEDIATOR_TYPE = ?, UPDATE_DATE = ? WHERE ID = ?";

    /**
     * ID is again last, for update's messages.
     */
    private static final String SET_STATUS = "UPDATE IDA_POLICY_VIOLATION SET STATUS = ?, COMMENTS = ?, UPDATE_DATE = ? WHERE ID = ?";

    private static final String ADD_HISTORY =
        "INSERT INTO IDA_POLICY_VIOLATION_HISTORY (VIOLATION_ID, ACTION, ACTOR, REMEDIATOR, REMEDIATOR_TYPE, COMMENTS, ACTION_DATE)"
        + " VALUES (?, ?, ?, ?, ?, ?, ?)";

    /**
     * ACTION_DATE order gives the history oldest first before any SORTEDBY of getActionHistory is
     * applied.
     */
    private static final String HISTORY =
        "SELECT ACTION, ACTOR, REMEDIATOR, REMEDIATOR_TYPE, COMMENTS, ACTION_DATE FROM IDA_POLICY_VIOLATION_HISTORY"
        + " WHERE VIOLATION_ID = ? ORDER BY ACTION_DATE";

    /**
     * Values written to the ACTION column of the history.
     */
    private static final String ACTION_ASSIGN = "ASSIGN";
    private static final String ACTION_COMPLETE = "COMPLETE";
    private static final String ACTION_CLOSE = "CLOSE";

    /**
     * Keys of the search options that page reads.
     */
    private static final String STARTROW = "STARTROW";
    private static final String ENDROW = "ENDROW";
    private static final String SORTEDBY = "SORTEDBY";
    private static final String SORTORDER = "SORTORDER";

    public void assignPolicyViolations(List policyViolations, String assignedUser, Remediator.RemediatorType assignmentType)
        throws IDAEngineException {
        // The type is stored by its enum name, so that query can turn it back with valueOf; null
        // clears the column.
        String type = assignmentType == null ? null : assignmentType.name();
        for (Object o : policyViolations) {
            // Each element must be a PolicyViolation; only its id is used.
            String id = ((PolicyViolation) o).getId();
            // update throws when the id has no row, which stops the loop with the earlier
            // violations already assigned and recorded.
            update(ASSIGN, assignedUser, type, now(), id);
            history(id, ACTION_ASSIGN, assignedUser, type, null);
        }
    }

    public void completePolicyViolation(String violationId) throws IDAEngineException {
        // getDetails throws for an unknown id before anything is written, and it gives the current
        // comments and remediator.
        PolicyViolation violation = getDetails(violationId, null);
        // The comments are written back unchanged, because SET_STATUS sets them along with the
        // status.
        update(SET_STATUS, PolicyViolation.STATUS_COMPLETED, violation.getComments(), now(), violationId);
        // The history names the remediator assigned at completion; no type is recorded.
        history(violationId, ACTION_COMPLETE, violation.getRemediator(), null, null);
    }

    public void closePolicyViolation(String violationId, String comments) throws IDAEngineException {
        PolicyViolation violation = getDetails(violationId, null);
        // Unlike completion, closing replaces the comments with the given ones, null included.
        update(SET_STATUS, PolicyViolation.STATUS_CLOSED, comments, now(), violationId);
        history(violationId, ACTION_CLOSE, violation.getRemediator(), null, comments);
    }

    /** The page of the violations found that additionalParams gives, each with the attributes asked for. */
    public List search(SearchCriteria searchCriteria, Set attrNames, Map additionalParams) throws IDAEngineException {
        List<PolicyViolation> found = new ArrayList<PolicyViolation>();
        // All violations are read and filtered in memory, so ID order is the page order when the
        // options give no SORTEDBY.
        for (PolicyViolation violation : query(SELECT + " ORDER BY ID")) {
            // A null criteria matches every violation; otherwise criteria can only test the names
            // that attributes puts.
            if (searchCriteria == null || AbstractCondition.newCondition(condition(searchCriteria))
                .isTrue(attributes(violation), null, false, false)) {
                found.add(violation);
            }
        }
        List<PolicyViolation> page = new ArrayList<PolicyViolation>();
        // Paging comes after filtering, so STARTROW and ENDROW count matching violations only.
        for (PolicyViolation violation : page(found, additionalParams, false)) {
            // only keeps id whatever attrNames asks for.
            page.add(only(violation, attrNames, "id"));
        }
        return page;
    }

    public PolicyViolation getDetails(String policyId, Set attrNames) throws IDAEngineException {
        // policyId here is the violation's ID.
        List<PolicyViolation> found = query(SELECT + " WHERE ID = ?", policyId);
        if (found.isEmpty()) {
            throw new IDAEngineException("No policy violation " + policyId);
        }
        // With attrNames given, the result is a new instance, not the one read.
        return only(found.get(0), attrNames, "id");
    }

    /** The violations of the entity: each argument that is given must match. */
    public List findPolicyViolationsForEntity(String orchUID, String entityType, String entityID, String entityKey)
        throws IDAEngineException {
        // The constant WHERE 1 = 1 lets each given argument be appended with AND without checking
        // whether it is the first; with all four null, every violation is returned.
        StringBuilder sql = new StringBuilder(SELECT + " WHERE 1 = 1");
        List<Object> params = new ArrayList<Object>();
        String[] columns = {"ORCH_UID", "ENTITY_TYPE", "ENTITY_ID", "ENTITY_KEY"};
        String[] values = {orchUID, entityType, entityID, entityKey};
        // For example, entityType "User" and entityKey "42" give WHERE 1 = 1 AND ENTITY_TYPE = ?
        // AND ENTITY_KEY = ? ORDER BY ID with parameters "User" and "42". Column names are
        // constants, so only the values are bound.
        for (int i = 0; i < columns.length; i++) {
            if (values[i] != null) {
                sql.append(" AND ").append(columns[i]).append(" = ?");
                params.add(values[i]);
            }
        }
        return query(sql.append(" ORDER BY ID").toString(), params.toArray());
    }

    /**
     * The actions on the violation, oldest first, each a map of ACTION, ACTOR, REMEDIATOR, REMEDIATOR_TYPE, COMMENTS, ACTION_DATE;
     * the page of them that additionalParams gives (SORTEDBY one of these).
     */
    public List getActionHistory(String policyId, Map additionalParams) throws IDAEngineException {
        try {
            // Each history row is a column-name map from queryForList, so SORTEDBY names a column
            // and sortValue reads it with Map.get.
            return page(jdbc().queryForList(HISTORY, policyId), additionalParams, false);
        } catch (DataAccessException e) {
            throw new IDAEngineException("The history of policy violation " + policyId + " could not be read", e);
        }
    }

    private static void update(String sql, Object... params) throws IDAEngineException {
        try {
            // Zero rows updated means no violation has the id, which is taken from the last
            // parameter. This exception is not a DataAccessException, so it passes the catch
            // unchanged.
            if (jdbc().update(sql, params) == 0) {
                throw new IDAEngineException("No policy violation " + params[params.length - 1]);
            }
        } catch (DataAccessException e) {
            throw new IDAEngineException("The policy violation " + params[params.length - 1] + " could not be updated", e);
        }
    }

    private static void history(String id, String action, String remediator, String remediatorType, String comments)
        throws IDAEngineException {
        try {
            // ACTOR is the user of the current platform context, and ACTION_DATE is the time of
            // recording, which orders the history.
            jdbc().update(ADD_HISTORY, id, action, ContextManager.getOIMUser(), remediator, remediatorType, comments, now());
        } catch (DataAccessException e) {
            throw new IDAEngineException("The action on policy violation " + id + " could not be recorded", e);
        }
    }

    private static List<PolicyViolation> query(String sql, Object... params) throws IDAEngineException {
        try {
            return jdbc().query(sql, params, new RowMapper<PolicyViolation>() {
                public PolicyViolation mapRow(ResultSet rs, int row) throws SQLException {
                    PolicyViolation v = new PolicyViolation();
                    v.setId(rs.getString("ID"));
                    v.setPolicyId(rs.getString("POLICY_ID"));
                    v.setPolicyName(rs.getString("POLICY_NAME"));
                    v.setSeverity(rs.getString("SEVERITY"));
                    v.setStatus(rs.getString("STATUS"));
                    v.setRemediator(rs.getString("REMEDIATOR"));
                    String type = rs.getString("REMEDIATOR_TYPE");
                    // valueOf needs the exact enum name, which assignPolicyViolations stores.
                    v.setRemediatorType(type == null ? null : Remediator.RemediatorType.valueOf(type));
                    v.setViolatingEntityType(rs.getString("ENTITY_TYPE"));
                    v.setViolatingEntity(rs.getString("ENTITY_ID"));
                    v.setViolatingEntityKey(rs.getString("ENTITY_KEY"));
                    v.setOrchestrationId(rs.getString("ORCH_UID"));
                    v.setComments(rs.getString("COMMENTS"));
                    return v;
                }
            });
        } catch (DataAccessException e) {
            throw new IDAEngineException("The policy violations could not be read", e);
        }
    }

    /** The violation's attributes by the names of PolicyViolation's properties. */
    private static ValueObject attributes(PolicyViolation v) {
        // The keys are PolicyViolation's property names, the same names that only and sortValue
        // resolve, so criteria, SORTEDBY and attrNames share one vocabulary. Comments are not put,
        // so criteria cannot test them.
        ValueObject vo = new ValueObject();
        vo.put("id", v.getId());
        vo.put("policyId", v.getPolicyId());
        vo.put("policyName", v.getPolicyName());
        vo.put("severity", v.getSeverity());
        vo.put("status", v.getStatus());
        vo.put("remediator", v.getRemediator());
        // The type goes in as its name, so criteria compare it with a string.
        vo.put("remediatorType", v.getRemediatorType() == null ? null : v.getRemediatorType().name());
        vo.put("violatingEntityType", v.getViolatingEntityType());
        vo.put("violatingEntity", v.getViolatingEntity());
        vo.put("violatingEntityKey", v.getViolatingEntityKey());
        vo.put("orchestrationId", v.getOrchestrationId());
        return vo;
    }

    /**
     * Nested criteria become nested Conditions with the same operator. For example, (status = x)
     * joined with (remediator = y) gives a Condition whose two arguments are the Conditions of its
     * halves. Leaf arguments pass as they are.
     */
    static Condition condition(SearchCriteria criteria) {
        Object first = criteria.getFirstArgument();
        Object second = criteria.getSecondArgument();
        return new Condition(first instanceof SearchCriteria ? condition((SearchCriteria) first) : first,
                             second instanceof SearchCriteria ? condition((SearchCriteria) second) : second,
                             criteria.getOperator());
    }

    /**
     * The values in the order of the options' SORTEDBY (an attribute, or the key of a map) and
     * SORTORDER (ascending unless DESCENDING), the rows STARTROW to ENDROW (from 1) of them; all in
     * their order when there are no options. A floating page keeps its length at the end: when
     * ENDROW lies past the last value, the page ends with the last value instead.
     */
    static <T> List<T> page(List<T> found, Map options, boolean floating) {
        // Without options, the list itself is returned in its given order and unpaged.
        if (options == null) {
            return found;
        }
        // Sorting works on a copy, so the caller's list keeps its order.
        List<T> sorted = new ArrayList<T>(found);
        Object by = options.get(SORTEDBY);
        if (by != null) {
            // Values compare by sortValue with nulls first; the comparator casts to Comparable, so
            // the values of one attribute must be comparable with each other.
            Comparator<T> order = Comparator.comparing(v -> sortValue(v, by.toString()),
                                                       Comparator.nullsFirst((a, b) -> ((Comparable) a).compareTo(b)));
            Object o = options.get(SORTORDER);
            // Descending is the DESCENDING constant or any text starting with DESC in any case,
            // e.g. "desc"; reversing the comparator also moves nulls last.
            boolean descending = o == Searchable.SortOrder.DESCENDING || o != null && o.toString().toUpperCase().startsWith("DESC");
            sorted.sort(descending ? order.reversed() : order);
        }
        int size = sorted.size();
        // A missing bound means the first or the last row; a given bound must parse as an integer,
        // or parseInt throws.
        int start = options.get(STARTROW) == null ? 1 : Integer.parseInt(options.get(STARTROW).toString());
        int end = options.get(ENDROW) == null ? size : Integer.parseInt(options.get(ENDROW).toString());
        // For example, with 10 values, STARTROW 6 and ENDROW 15, floating gives start 1 and end
        // 10, all ten rows; not floating gives rows 6 to 10.
        if (floating && end > size) {
            start -= end - size;
            end = size;
        }
        // A start below 1 counts as 1, and a start past the end yields an empty page; ENDROW
        // before STARTROW also gives an empty page, because the upper bound never drops below
        // from.
        int from = Math.min(Math.max(start, 1) - 1, size);
        return new ArrayList<T>(sorted.subList(from, Math.max(from, Math.min(end, size))));
    }

    private static Object sortValue(Object value, String name) {
        // Maps are read by key and other values by bean property; an unreadable property sorts as
        // null.
        Object v = value instanceof Map ? ((Map) value).get(name)
            : new BeanWrapperImpl(value).isReadableProperty(name) ? new BeanWrapperImpl(value).getPropertyValue(name) : null;
        // Values that are not Comparable sort by their String form.
        return v == null || v instanceof Comparable ? v : String.valueOf(v);
    }

    /** The value with its key and only the attributes asked for (all when none are); others it does not have are left out. */
    @SuppressWarnings("unchecked")
    static <T> T only(T value, Set attrNames, String key) {
        // When no names are asked for, the same instance is returned with all its attributes.
        if (attrNames == null || attrNames.isEmpty()) {
            return value;
        }
        BeanWrapper from = new BeanWrapperImpl(value);
        // A new instance of the same class is built through its no-argument constructor, so
        // properties not copied keep the class's defaults.
        BeanWrapper to = new BeanWrapperImpl(value.getClass());
        // The key is always copied, so the result can still be looked up.
        to.setPropertyValue(key, from.getPropertyValue(key));
        for (Object name : attrNames) {
            // Names that are not readable on the value or not writable on the copy are skipped
            // without error; e.g. {"status", "foo"} on a violation gives one with only id and
            // status.
            if (from.isReadableProperty(name.toString()) && to.isWritableProperty(name.toString())) {
                to.setPropertyValue(name.toString(), from.getPropertyValue(name.toString()));
            }
        }
        return (T) to.getWrappedInstance();
    }
}
