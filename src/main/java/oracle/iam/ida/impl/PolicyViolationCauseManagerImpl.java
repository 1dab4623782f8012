package oracle.iam.ida.impl;

import static oracle.iam.ida.impl.ScanDefinitionManagerImpl.jdbc;
import static oracle.iam.ida.impl.ScanDefinitionManagerImpl.now;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.ida.api.PolicyViolationCauseManager;
import oracle.iam.ida.exception.IDAEngineException;
import oracle.iam.ida.exception.InvalidRiskAcceptedExpirationDateException;
import oracle.iam.ida.vo.PolicyViolationCause;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.policyengine.vo.ValueObject;
import oracle.iam.policyengine.vo.conditions.AbstractCondition;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;

/**
 * Keeps the causes of the policy violations that the scans found (IDA_POLICY_VIOLATION_CAUSE) and
 * the remediators' actions on them: an action becomes the cause's status, with the remediator's
 * comment; a risk is accepted only until a later date. Search criteria name the attributes of
 * PolicyViolationCause (e.g. "violationId", "ruleName", "status"); the search options are those of
 * PolicyViolationManagerImpl.page.
 */
public class PolicyViolationCauseManagerImpl implements PolicyViolationCauseManager {

    private static final String SELECT =
        "SELECT ID, VIOLATION_ID, RULE_NAME, CAUSE, STATUS, ACTION, COMMENTS, EXPIRATION_DATE FROM IDA_POLICY_VIOLATION_CAUSE";

    private static final String ACT =
        "UPDATE IDA_POLICY_VIOLATION_CAUSE SET STATUS = ?, ACTION = ?, COMMENTS = ?, EXPIRATION_DATE = ?, UPDATE_DATE = ? WHERE ID = ?";

    /** The page of the causes found that additionalParams gives, each with the attributes asked for. */
    public List search(SearchCriteria searchCriteria, Set attrNames, Map additionalParams) throws IDAEngineException {
        List<PolicyViolationCause> found = new ArrayList<PolicyViolationCause>();
        // Every cause is read and then filtered in memory, ordered by violation and then by id,
        // before the page is cut.
        for (PolicyViolationCause cause : query(SELECT + " ORDER BY VIOLATION_ID, ID")) {
            // A null criteria keeps every cause. Conditions see only the attributes that
            // attributes() gives.
            if (searchCriteria == null || AbstractCondition.newCondition(PolicyViolationManagerImpl.condition(searchCriteria))
                .isTrue(attributes(cause), null, false, false)) {
                found.add(cause);
            }
        }
        List<PolicyViolationCause> page = new ArrayList<PolicyViolationCause>();
        for (PolicyViolationCause cause : PolicyViolationManagerImpl.page(found, additionalParams, false)) {
            page.add(PolicyViolationManagerImpl.only(cause, attrNames, "id"));
        }
        return page;
    }

    public PolicyViolationCause getDetails(String policyId, Set attrNames) throws IDAEngineException {
        // Only the first row found is returned.
        List<PolicyViolationCause> found = query(SELECT + " WHERE ID = ?", policyId);
        if (found.isEmpty()) {
            throw new IDAEngineException("No policy violation cause " + policyId);
        }
        return PolicyViolationManagerImpl.only(found.get(0), attrNames, "id");
    }

    /**
     * Takes the action on each of the causes (PolicyViolationCause or its id). Accepting a risk needs
     * an expiration date after now; none of the causes is changed when it is missing or past.
     */
    public void submitRemediatorActions(List policyViolations, PolicyViolationCause.Action action, String comment, Date expirationDate)
        throws InvalidRiskAcceptedExpirationDateException {
        // Checked before any update, so a missing or past date leaves every cause unchanged. A
        // date equal to now is rejected too, because after() is strict.
        if (action == PolicyViolationCause.Action.ACCEPT_RISK
            && (expirationDate == null || !expirationDate.after(new Date()))) {
            throw new InvalidRiskAcceptedExpirationDateException("The risk must be accepted until a later date: " + expirationDate);
        }
        // Other actions write the date given, or null, over EXPIRATION_DATE.
        Timestamp expiration = expirationDate == null ? null : new Timestamp(expirationDate.getTime());
        for (Object o : policyViolations) {
            // String.valueOf turns a null element into the id text "null".
            String id = o instanceof PolicyViolationCause ? ((PolicyViolationCause) o).getId() : String.valueOf(o);
            // The action's name goes into both STATUS and ACTION. An id with no row updates
            // nothing and raises no error.
            jdbc().update(ACT, action.name(), action.name(), comment, expiration, now(), id);
        }
    }

    /**
     * Read failures come out as IDAEngineException, with the cause kept.
     */
    private static List<PolicyViolationCause> query(String sql, Object... params) throws IDAEngineException {
        try {
            return jdbc().query(sql, params, new RowMapper<PolicyViolationCause>() {
                public PolicyViolationCause mapRow(ResultSet rs, int row) throws SQLException {
                    PolicyViolationCause c = new PolicyViolationCause();
                    c.setId(rs.getString("ID"));
                    c.setViolationId(rs.getString("VIOLATION_ID"));
                    c.setRuleName(rs.getString("RULE_NAME"));
                    c.setCause(rs.getString("CAUSE"));
                    c.setStatus(rs.getString("STATUS"));
                    String action = rs.getString("ACTION");
                    // ACTION holds an Action's name, as submitRemediatorActions writes it; other
                    // text makes valueOf throw IllegalArgumentException.
                    c.setAction(action == null ? null : PolicyViolationCause.Action.valueOf(action));
                    c.setComments(rs.getString("COMMENTS"));
                    // getTimestamp gives null for an SQL NULL, so a cause without a date has a
                    // null expiration.
                    c.setExpirationDate(rs.getTimestamp("EXPIRATION_DATE"));
                    return c;
                }
            });
        } catch (DataAccessException e) {
            throw new IDAEngineException("The policy violation causes could not be read", e);
        }
    }

    /** The cause's attributes by the names of PolicyViolationCause's properties. */
    private static ValueObject attributes(PolicyViolationCause c) {
        ValueObject vo = new ValueObject();
        vo.put("id", c.getId());
        vo.put("violationId", c.getViolationId());
        vo.put("ruleName", c.getRuleName());
        vo.put("cause", c.getCause());
        vo.put("status", c.getStatus());
        // The action is given by name, so conditions compare it as text, like the other
        // attributes.
        vo.put("action", c.getAction() == null ? null : c.getAction().name());
        return vo;
    }
}
