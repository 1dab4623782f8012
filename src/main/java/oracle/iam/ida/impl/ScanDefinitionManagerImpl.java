/*
 * Stores scan definitions and turns a run of one into violation rows. create, modify and delete
 * keep the definition row and its user and policy rows in step; modify and delete remove all
 * member rows first. run reads the definition, then for each enabled policy and each user builds
 * the input values and evaluates the rules. When some rules hold and no open violation of that
 * policy by that user exists, it inserts a violation with one cause row per rule. The static
 * helpers jdbc, now and nextId are shared with the violation and cause managers.
 */
package oracle.iam.ida.impl;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.ida.api.IDAConfigurationManager;
import oracle.iam.ida.api.PolicyViolationManager;
import oracle.iam.ida.api.ScanDefinitionManager;
import oracle.iam.ida.exception.AlreadyExistsException;
import oracle.iam.ida.exception.IDAEngineException;
import oracle.iam.ida.vo.IDAConfiguration;
import oracle.iam.ida.vo.PolicySelectionCriteria;
import oracle.iam.ida.vo.PolicyViolation;
import oracle.iam.ida.vo.PolicyViolationCause;
import oracle.iam.ida.vo.ScanDefinition;
import oracle.iam.ida.vo.ScanDefinitionManagerResult;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.policyengine.api.PolicyManager;
import oracle.iam.policyengine.vo.Policy;
import oracle.iam.policyengine.vo.Rule;
import oracle.iam.policyengine.vo.ValueObject;
import oracle.iam.policyengine.vo.conditions.AbstractCondition;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Keeps the identity audit scan definitions (IDA_SCAN_DEFINITION, their users IDA_SCAN_USER and
 * policies IDA_SCAN_POLICY) and runs them. A run evaluates each policy, a policy engine policy, on
 * each user: the input values are the user's attributes as "user.&lt;attribute&gt;" and the names
 * of his roles as "user.Roles". Each enabled rule of the policy whose condition holds is a cause of
 * a violation of the policy by the user, kept with the values that made it hold; a user who
 * violates a policy already, with the violation still open, is not reported again. New violations
 * are assigned to the configured default remediator, if there is one, through PolicyViolationManager.
 * Search criteria name the attributes of the definition ("name", "description"); the search options
 * are those of PolicyViolationManagerImpl.page.
 */
public class ScanDefinitionManagerImpl implements ScanDefinitionManager {

    /**
     * The status of every result these methods return; a failure throws instead.
     */
    static final String COMPLETED = "COMPLETED";

    /**
     * The input key of the user's role names, a list from ROLES.
     */
    static final String ATTR_ROLES = "user.Roles";

    /**
     * The ENTITY_TYPE of every violation a run reports, and the type the open-violation check
     * matches.
     */
    private static final String ENTITY_USER = "User";

    private static final String INSERT_VIOLATION =
        "INSERT INTO IDA_POLICY_VIOLATION (ID, POLICY_ID, POLICY_NAME, STATUS, ENTITY_TYPE, ENTITY_ID, ENTITY_KEY, UPDATE_DATE)"
        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

    private static final String INSERT_CAUSE =
        "INSERT INTO IDA_POLICY_VIOLATION_CAUSE (ID, VIOLATION_ID, RULE_NAME, CAUSE, STATUS, UPDATE_DATE) VALUES (?, ?, ?, ?, ?, ?)";

    /**
     * Only violations still in STATUS_OPEN count, so a completed or closed violation lets the same
     * user be reported again for the policy.
     */
    private static final String OPEN_VIOLATIONS =
        "SELECT COUNT(*) FROM IDA_POLICY_VIOLATION WHERE POLICY_ID = ? AND ENTITY_TYPE = ? AND ENTITY_KEY = ? AND STATUS = ?";

    /**
     * The user's role names for his key, in alphabetical order.
     */
    private static final String ROLES =
        "SELECT UGP.UGP_NAME FROM USG, UGP WHERE USG.UGP_KEY = UGP.UGP_KEY AND USG.USR_KEY = ? ORDER BY UGP.UGP_NAME";

    public ScanDefinitionManagerResult create(ScanDefinition scanDefinition) throws IDAEngineException, AlreadyExistsException {
        String name = name(scanDefinition);
        try {
            // The name is checked before the insert; AlreadyExistsException is not a
            // DataAccessException, so it leaves the method as it is.
            if (exists(name)) {
                throw new AlreadyExistsException("Scan definition " + name);
            }
            jdbc().update("INSERT INTO IDA_SCAN_DEFINITION (NAME, DESCRIPTION, UPDATE_DATE) VALUES (?, ?, ?)", name,
                          scanDefinition.getDescription(), now());
            // Members are inserted after the definition row; a null set of users or policies adds
            // no rows.
            saveMembers(scanDefinition);
        } catch (DataAccessException e) {
            throw new IDAEngineException("The scan definition " + name + " could not be created", e);
        }
        return new ScanDefinitionManagerResult(name, COMPLETED);
    }

    /** The definition's description, users and policies become the given ones. */
    public ScanDefinitionManagerResult modify(ScanDefinition scanDefinition) throws IDAEngineException {
        String name = name(scanDefinition);
        try {
            // Zero rows updated means no definition has the name, and nothing else is changed.
            if (jdbc().update("UPDATE IDA_SCAN_DEFINITION SET DESCRIPTION = ?, UPDATE_DATE = ? WHERE NAME = ?",
                              scanDefinition.getDescription(), now(), name) == 0) {
                throw new IDAEngineException("No scan definition " + name);
            }
            // The old member rows are removed before the new ones are inserted, so the given sets
            // replace them rather than add to them; a null set leaves the definition with none.
            deleteMembers(name);
            saveMembers(scanDefinition);
        } catch (DataAccessException e) {
            throw new IDAEngineException("The scan definition " + name + " could not be changed", e);
        }
        return new ScanDefinitionManagerResult(name, COMPLETED);
    }

    /** Deletes the definition; the violations its runs found stay. */
    public ScanDefinitionManagerResult delete(String key) throws IDAEngineException {
        try {
            // Member rows are deleted first; for an unknown name these deletes touch nothing and
            // the exception follows.
            deleteMembers(key);
            if (jdbc().update("DELETE FROM IDA_SCAN_DEFINITION WHERE NAME = ?", key) == 0) {
                throw new IDAEngineException("No scan definition " + key);
            }
        } catch (DataAccessException e) {
            throw new IDAEngineException("The scan definition " + key + " could not be deleted", e);
        }
        return new ScanDefinitionManagerResult(key, COMPLETED);
    }

    /** The definition with its name and the attributes asked for (all when none are). */
    public ScanDefinition getDetails(String key, Set<String> attrsToReturn) throws IDAEngineException {
        try {
            // LAST_RUN stays null until a run finishes.
            List<Map<String, Object>> rows = jdbc().queryForList("SELECT NAME, DESCRIPTION, LAST_RUN FROM IDA_SCAN_DEFINITION WHERE NAME = ?", key);
            if (rows.isEmpty()) {
                throw new IDAEngineException("No scan definition " + key);
            }
            ScanDefinition definition = new ScanDefinition();
            definition.setName((String) rows.get(0).get("NAME"));
            definition.setDescription((String) rows.get(0).get("DESCRIPTION"));
            definition.setLastRun((Timestamp) rows.get(0).get("LAST_RUN"));
            // Users and policies are read in order into LinkedHashSets, so run visits users in key
            // order and policies in name order.
            definition.setUserIds(new LinkedHashSet<String>(
                jdbc().queryForList("SELECT USR_KEY FROM IDA_SCAN_USER WHERE SCAN_NAME = ? ORDER BY USR_KEY", String.class, key)));
            PolicySelectionCriteria policies = new PolicySelectionCriteria();
            policies.setPolicyIds(new LinkedHashSet<String>(jdbc().queryForList(
                "SELECT POLICY_NAME FROM IDA_SCAN_POLICY WHERE SCAN_NAME = ? ORDER BY POLICY_NAME", String.class, key)));
            definition.setPolicySelectionCriteria(policies);
            // only is given the key "name", since a definition has no id.
            return PolicyViolationManagerImpl.only(definition, attrsToReturn, "name");
        } catch (DataAccessException e) {
            throw new IDAEngineException("The scan definition " + key + " could not be read", e);
        }
    }

    /** The page of the definitions found that searchOptions gives, each with the attributes asked for. */
    public List search(SearchCriteria criteria, Set<String> returnAttributes, Map<String, Serializable> searchOptions)
        throws IDAEngineException {
        return search(criteria, returnAttributes, searchOptions, false);
    }

    /** As the search above; with the flag (a floating scroll) the page keeps its length at the end of the definitions found. */
    public List search(SearchCriteria criteria, Set<String> returnAttributes, Map<String, Serializable> searchOptions, boolean flag)
        throws IDAEngineException {
        List<ScanDefinition> found = new ArrayList<ScanDefinition>();
        List<String> names;
        try {
            // Each name is then read in full by getDetails, so a search issues three queries per
            // definition before filtering.
            names = jdbc().queryForList("SELECT NAME FROM IDA_SCAN_DEFINITION ORDER BY NAME", String.class);
        } catch (DataAccessException e) {
            throw new IDAEngineException("The scan definitions could not be read", e);
        }
        for (String name : names) {
            ScanDefinition definition = getDetails(name, null);
            // Criteria can only test name and description; users, policies and LAST_RUN are not
            // put.
            ValueObject attributes = new ValueObject();
            attributes.put("name", definition.getName());
            attributes.put("description", definition.getDescription());
            if (criteria == null || AbstractCondition.newCondition(PolicyViolationManagerImpl.condition(criteria))
                .isTrue(attributes, null, false, false)) {
                found.add(definition);
            }
        }
        List<ScanDefinition> page = new ArrayList<ScanDefinition>();
        // With flag true, a page asked for past the end is moved back to keep its length, as page
        // describes.
        for (ScanDefinition definition : PolicyViolationManagerImpl.page(found, searchOptions, flag)) {
            page.add(PolicyViolationManagerImpl.only(definition, returnAttributes, "name"));
        }
        return page;
    }

    /**
     * Runs the scan definition: the ids of the violations it found, which PolicyViolationManager
     * finds, their causes PolicyViolationCauseManager.
     */
    public List<String> run(String key) throws IDAEngineException {
        // This is outside the try, so an unknown definition throws getDetails' own exception
        // rather than the run's.
        ScanDefinition definition = getDetails(key, null);
        List<String> found = new ArrayList<String>();
        // The configuration is read once per run, before any policy is evaluated.
        IDAConfiguration configuration = Platform.getService(IDAConfigurationManager.class).loadIDAConfiguration();
        PolicyManager policies = Platform.getService(PolicyManager.class);
        try {
            for (String policyName : definition.getPolicySelectionCriteria().getPolicyIds()) {
                Policy policy = policies.getDetails(policyName, null);
                // Disabled policies are skipped, and their rules are never read.
                if (!policy.isEnabled()) {
                    continue;
                }
                List<Rule> rules = policies.getRulesAssignedToPolicy(policyName);
                for (String userKey : definition.getUserIds()) {
                    // The user is fetched again for each policy, so each evaluation sees his
                    // current attributes.
                    User user = Platform.getService(UserManager.class).getDetails(userKey, null, false);
                    // An empty map means no enabled rule held, and nothing is reported.
                    Map<String, String> causes = causes(policy, rules, input(user));
                    // The count matches ENTITY_KEY, which report fills with user.getId(), against
                    // the scan's user key.
                    if (!causes.isEmpty() && jdbc().queryForObject(OPEN_VIOLATIONS, Integer.class, policyName, ENTITY_USER, userKey,
                                                                   PolicyViolation.STATUS_OPEN) == 0) {
                        // found is in policy order, then user order, because both come from
                        // ordered sets.
                        found.add(report(policy, user, causes));
                    }
                }
            }
            // With no default remediator the new violations stay unassigned. The violations are
            // read back because assignPolicyViolations takes PolicyViolation objects, not ids.
            if (configuration.getDefaultRemediator() != null && !found.isEmpty()) {
                List<PolicyViolation> violations = new ArrayList<PolicyViolation>();
                for (String id : found) {
                    violations.add(Platform.getService(PolicyViolationManager.class).getDetails(id, null));
                }
                Platform.getService(PolicyViolationManager.class)
                    .assignPolicyViolations(violations, configuration.getDefaultRemediator(), configuration.getDefaultRemediatorType());
            }
            // LAST_RUN is set only after every policy, user and assignment has gone through.
            jdbc().update("UPDATE IDA_SCAN_DEFINITION SET LAST_RUN = ? WHERE NAME = ?", now(), key);
        } catch (Exception e) {
            // Any exception, from the database or a service, is wrapped with its message.
            throw new IDAEngineException("The scan definition " + key + " could not be run: " + e.getMessage(), e);
        }
        return found;
    }

    /** The user's attributes and roles, by their paths. */
    private static ValueObject input(User user) {
        ValueObject input = new ValueObject();
        // Null attributes are left out, so no key is put for them; e.g. an attribute Department
        // becomes "user.Department".
        for (Map.Entry<String, Object> e : user.getAttributes().entrySet()) {
            if (e.getValue() != null) {
                input.put("user." + e.getKey(), e.getValue());
            }
        }
        // The user's id must parse as a long for this query, and a user with no roles gets an
        // empty list.
        input.put(ATTR_ROLES, jdbc().queryForList(ROLES, String.class, Long.valueOf(user.getId())));
        return input;
    }

    /** The enabled rules of the policy whose condition holds, each with the values that made it hold. */
    private static Map<String, String> causes(Policy policy, List<Rule> rules, ValueObject input) {
        // This is a HashMap, so the causes do not keep rule order when report inserts them.
        Map<String, String> causes = new HashMap<String, String>();
        for (Rule rule : rules) {
            Map<String, Object> values = new HashMap<String, Object>();
            // A disabled rule never counts; an enabled rule with no condition always holds and is
            // recorded with an empty value map, "{}".
            if (rule.isEnabled() && (rule.getCondition() == null
                || AbstractCondition.newCondition(rule.getCondition(), rule.getName()).isTrue(input, values, true, false))) {
                // The values map filled during evaluation is kept as its toString text,
                // {name=value, ...}.
                causes.put(rule.getName(), values.toString());
                // With stop on first match, the first enabled rule that holds is the only cause.
                if (policy.isStopEvaluationOnFirstRuleMatch()) {
                    break;
                }
            }
        }
        return causes;
    }

    /** Records the violation of the policy by the user with its causes: the violation's id. */
    private static String report(Policy policy, User user, Map<String, String> causes) {
        // Each violation and each cause takes its own number from IDA_SEQ.
        String id = nextId();
        // The policy's name fills both POLICY_ID and POLICY_NAME; the login fills ENTITY_ID and
        // the user's id fills ENTITY_KEY.
        jdbc().update(INSERT_VIOLATION, id, policy.getName(), policy.getName(), PolicyViolation.STATUS_OPEN, ENTITY_USER,
                      user.getLogin(), user.getId(), now());
        for (Map.Entry<String, String> cause : causes.entrySet()) {
            jdbc().update(INSERT_CAUSE, nextId(), id, cause.getKey(), cause.getValue(), PolicyViolationCause.STATUS_OPEN, now());
        }
        return id;
    }

    /**
     * Each user and each policy is inserted as one row under the definition's name.
     */
    private static void saveMembers(ScanDefinition definition) {
        if (definition.getUserIds() != null) {
            for (String user : definition.getUserIds()) {
                jdbc().update("INSERT INTO IDA_SCAN_USER (SCAN_NAME, USR_KEY) VALUES (?, ?)", definition.getName(), user);
            }
        }
        if (definition.getPolicySelectionCriteria() != null && definition.getPolicySelectionCriteria().getPolicyIds() != null) {
            for (String policy : definition.getPolicySelectionCriteria().getPolicyIds()) {
                jdbc().update("INSERT INTO IDA_SCAN_POLICY (SCAN_NAME, POLICY_NAME) VALUES (?, ?)", definition.getName(), policy);
            }
        }
    }

    private static void deleteMembers(String name) {
        // Both member tables are cleared by scan name; the definition row is not touched.
        jdbc().update("DELETE FROM IDA_SCAN_USER WHERE SCAN_NAME = ?", name);
        jdbc().update("DELETE FROM IDA_SCAN_POLICY WHERE SCAN_NAME = ?", name);
    }

    private static boolean exists(String name) {
        // A count above zero means the name is taken.
        return jdbc().queryForObject("SELECT COUNT(*) FROM IDA_SCAN_DEFINITION WHERE NAME = ?", Integer.class, name) > 0;
    }

    private static String name(ScanDefinition definition) throws IDAEngineException {
        // Null, empty and blank names such as "  " are refused; a name with spaces around it is
        // kept as given.
        if (definition.getName() == null || definition.getName().trim().length() == 0) {
            throw new IDAEngineException("The scan definition is not named");
        }
        return definition.getName();
    }

    static String nextId() {
        // The next value of the database sequence IDA_SEQ, read from DUAL and returned as text.
        return String.valueOf(jdbc().queryForObject("SELECT IDA_SEQ.NEXTVAL FROM DUAL", Long.class));
    }

    static Timestamp now() {
        // Timestamps are taken on the application server at each call, so a violation's row and
        // its history can differ by milliseconds.
        return new Timestamp(System.currentTimeMillis());
    }

    static JdbcTemplate jdbc() {
        // A new JdbcTemplate over the platform's operational data source is built at each call, so
        // no state is kept between statements.
        return new JdbcTemplate(Platform.getOperationalDS());
    }
}
