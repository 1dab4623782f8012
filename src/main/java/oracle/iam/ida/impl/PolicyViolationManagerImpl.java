package oracle.iam.ida.impl;

import static oracle.iam.ida.impl.ScanDefinitionManagerImpl.jdbc;
import static oracle.iam.ida.impl.ScanDefinitionManagerImpl.now;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.ida.api.PolicyViolationManager;
import oracle.iam.ida.exception.IDAEngineException;
import oracle.iam.ida.vo.PolicyViolation;
import oracle.iam.ida.vo.Remediator;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.policyengine.vo.Condition;
import oracle.iam.policyengine.vo.ValueObject;
import oracle.iam.policyengine.vo.conditions.AbstractCondition;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;

/**
 * Keeps the policy violations that identity audit scans found (IDA_POLICY_VIOLATION) and what was
 * done to them (IDA_POLICY_VIOLATION_HISTORY): a violation is assigned to a remediator, completed
 * when his task is, or closed. Search criteria name the attributes of PolicyViolation (e.g.
 * "status", "remediator") and are evaluated as policy engine conditions.
 */
public class PolicyViolationManagerImpl implements PolicyViolationManager {

    private static final String SELECT =
        "SELECT ID, POLICY_ID, POLICY_NAME, SEVERITY, STATUS, REMEDIATOR, REMEDIATOR_TYPE, ENTITY_TYPE, ENTITY_ID, ENTITY_KEY,"
        + " ORCH_UID, COMMENTS FROM IDA_POLICY_VIOLATION";

    private static final String ASSIGN = "UPDATE IDA_POLICY_VIOLATION SET REMEDIATOR = ?, REMEDIATOR_TYPE = ?, UPDATE_DATE = ? WHERE ID = ?";

    private static final String SET_STATUS = "UPDATE IDA_POLICY_VIOLATION SET STATUS = ?, COMMENTS = ?, UPDATE_DATE = ? WHERE ID = ?";

    private static final String ADD_HISTORY =
        "INSERT INTO IDA_POLICY_VIOLATION_HISTORY (VIOLATION_ID, ACTION, ACTOR, REMEDIATOR, REMEDIATOR_TYPE, COMMENTS, ACTION_DATE)"
        + " VALUES (?, ?, ?, ?, ?, ?, ?)";

    private static final String HISTORY =
        "SELECT ACTION, ACTOR, REMEDIATOR, REMEDIATOR_TYPE, COMMENTS, ACTION_DATE FROM IDA_POLICY_VIOLATION_HISTORY"
        + " WHERE VIOLATION_ID = ? ORDER BY ACTION_DATE";

    private static final String ACTION_ASSIGN = "ASSIGN";
    private static final String ACTION_COMPLETE = "COMPLETE";
    private static final String ACTION_CLOSE = "CLOSE";

    public void assignPolicyViolations(List policyViolations, String assignedUser, Remediator.RemediatorType assignmentType)
        throws IDAEngineException {
        String type = assignmentType == null ? null : assignmentType.name();
        for (Object o : policyViolations) {
            String id = ((PolicyViolation) o).getId();
            update(ASSIGN, assignedUser, type, now(), id);
            history(id, ACTION_ASSIGN, assignedUser, type, null);
        }
    }

    public void completePolicyViolation(String violationId) throws IDAEngineException {
        PolicyViolation violation = getDetails(violationId, null);
        update(SET_STATUS, PolicyViolation.STATUS_COMPLETED, violation.getComments(), now(), violationId);
        history(violationId, ACTION_COMPLETE, violation.getRemediator(), null, null);
    }

    public void closePolicyViolation(String violationId, String comments) throws IDAEngineException {
        PolicyViolation violation = getDetails(violationId, null);
        update(SET_STATUS, PolicyViolation.STATUS_CLOSED, comments, now(), violationId);
        history(violationId, ACTION_CLOSE, violation.getRemediator(), null, comments);
    }

    /** All attributes are given; attrNames and additionalParams select nothing. */
    public List search(SearchCriteria searchCriteria, Set attrNames, Map additionalParams) throws IDAEngineException {
        List<PolicyViolation> found = new ArrayList<PolicyViolation>();
        for (PolicyViolation violation : query(SELECT + " ORDER BY ID")) {
            if (searchCriteria == null || AbstractCondition.newCondition(condition(searchCriteria))
                .isTrue(attributes(violation), null, false, false)) {
                found.add(violation);
            }
        }
        return found;
    }

    public PolicyViolation getDetails(String policyId, Set attrNames) throws IDAEngineException {
        List<PolicyViolation> found = query(SELECT + " WHERE ID = ?", policyId);
        if (found.isEmpty()) {
            throw new IDAEngineException("No policy violation " + policyId);
        }
        return found.get(0);
    }

    /** The violations of the entity: each argument that is given must match. */
    public List findPolicyViolationsForEntity(String orchUID, String entityType, String entityID, String entityKey)
        throws IDAEngineException {
        StringBuilder sql = new StringBuilder(SELECT + " WHERE 1 = 1");
        List<Object> params = new ArrayList<Object>();
        String[] columns = {"ORCH_UID", "ENTITY_TYPE", "ENTITY_ID", "ENTITY_KEY"};
        String[] values = {orchUID, entityType, entityID, entityKey};
        for (int i = 0; i < columns.length; i++) {
            if (values[i] != null) {
                sql.append(" AND ").append(columns[i]).append(" = ?");
                params.add(values[i]);
            }
        }
        return query(sql.append(" ORDER BY ID").toString(), params.toArray());
    }

    /** The actions on the violation, oldest first, each a map of ACTION, ACTOR, REMEDIATOR, REMEDIATOR_TYPE, COMMENTS, ACTION_DATE. */
    public List getActionHistory(String policyId, Map additionalParams) throws IDAEngineException {
        try {
            return jdbc().queryForList(HISTORY, policyId);
        } catch (DataAccessException e) {
            throw new IDAEngineException("The history of policy violation " + policyId + " could not be read", e);
        }
    }

    private static void update(String sql, Object... params) throws IDAEngineException {
        try {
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
        ValueObject vo = new ValueObject();
        vo.put("id", v.getId());
        vo.put("policyId", v.getPolicyId());
        vo.put("policyName", v.getPolicyName());
        vo.put("severity", v.getSeverity());
        vo.put("status", v.getStatus());
        vo.put("remediator", v.getRemediator());
        vo.put("remediatorType", v.getRemediatorType() == null ? null : v.getRemediatorType().name());
        vo.put("violatingEntityType", v.getViolatingEntityType());
        vo.put("violatingEntity", v.getViolatingEntity());
        vo.put("violatingEntityKey", v.getViolatingEntityKey());
        vo.put("orchestrationId", v.getOrchestrationId());
        return vo;
    }

    static Condition condition(SearchCriteria criteria) {
        Object first = criteria.getFirstArgument();
        Object second = criteria.getSecondArgument();
        return new Condition(first instanceof SearchCriteria ? condition((SearchCriteria) first) : first,
                             second instanceof SearchCriteria ? condition((SearchCriteria) second) : second,
                             criteria.getOperator());
    }
}
