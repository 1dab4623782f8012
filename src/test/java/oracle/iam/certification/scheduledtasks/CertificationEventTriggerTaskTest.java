/*
 * Builds an organization, a manager with three reports, and a rule that holds when Title differs
 * from its old value, inside a rule set. It adds a user certification definition over the three
 * reports, reviewed by their manager, and a listener tying the rule set to that definition. Two
 * titles and one last name then change through UserManager, and the event trigger task runs. The
 * test checks which users the manager's certification holds and that no recorded change remains,
 * then deletes the listener and definition.
 */
package oracle.iam.certification.scheduledtasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import oracle.iam.certification.api.CertificationAdministrationService;
import oracle.iam.certification.vo.BasicSelectionCriteria;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationDefinition;
import oracle.iam.certification.vo.EventListener;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria.Operator;
import oracle.iam.policyengine.api.PolicyManager;
import oracle.iam.policyengine.api.RuleManager;
import oracle.iam.policyengine.vo.Condition;
import oracle.iam.policyengine.vo.Policy;
import oracle.iam.policyengine.vo.Rule;

import org.junit.jupiter.api.Test;

/**
 * The users whose watched attribute changed, recorded as the change is made for the active event
 * listener whose rule set watches it, are those the next event-trigger run certifies: of three
 * users, two get a new title and one a new last name, and one certification covers the two.
 */
class CertificationEventTriggerTaskTest {

    @Test
    void aChangedWatchedAttributeCertifiesExactlyTheChangedUsers() throws Exception {
        OIMServerSupport.start();
        // Users are created under organization 28101, which is given both an act row and an ord
        // row here.
        OIMServerSupport.execute("insert into act (act_key, act_name, act_status) values (?, ?, ?)", 28101L, "Trigger Org 28", "Active");
        OIMServerSupport.execute("insert into ord (ord_key, act_key) values (?, ?)", 28101L, 28101L);
        // The manager is created first, with no manager of his own, so his key can be set on the
        // three reports.
        String manager = createUser("trgmgr28", null);
        String first = createUser("trgone28", manager);
        String second = createUser("trgtwo28", manager);
        String third = createUser("trgthree28", manager);

        Rule rule = new Rule();
        rule.setName("Title Changed 28");
        // Compares the new Title with the value before the change, so only a Title edit satisfies
        // it.
        rule.setCondition(new Condition("user.Title", "$(oldUser.Title)", Operator.NOT_EQUAL));
        Platform.getService(RuleManager.class).create(rule);
        Policy ruleSet = new Policy();
        ruleSet.setName("Title Watch 28");
        PolicyManager policies = Platform.getService(PolicyManager.class);
        policies.create(ruleSet);
        // Puts the rule into the rule set that the listener below names.
        policies.assignRuleToPolicy("Title Watch 28", "Title Changed 28", 1L);

        BasicSelectionCriteria selection = new BasicSelectionCriteria(BasicSelectionCriteria.SELECTION_CRITERIA_TYPE_USER);
        selection.setSearchType(BasicSelectionCriteria.SELECTION_CRITERIA_BY_TYPE_USER);
        selection.setIds(Arrays.asList(Long.valueOf(first), Long.valueOf(second), Long.valueOf(third)));
        CertificationDefinition definition = new CertificationDefinition();
        definition.setCertificationName("Title Review 28");
        definition.setCertificationType(CertificationConstants.TYPE_USER);
        // With the global user manager as main reviewer, the query below expects the manager as
        // the certification's certifier_id.
        definition.setMainReviewerId(CertificationConstants.CERTIFIER_TYPE_GLOBAL_USER_MANAGER);
        definition.setBasicSelectionCriteria(selection);
        CertificationAdministrationService admin = Platform.getService(CertificationAdministrationService.class);
        // Kept only to delete the definition at the end.
        Long definitionId = admin.saveCertificationDefinition(definition);
        EventListener listener = new EventListener();
        listener.setListenerName("Title Listener 28");
        listener.setRuleSetName("Title Watch 28");
        // The listener names its definition by certification name.
        listener.setDefinition("Title Review 28");
        admin.createEventListener(listener);

        change(first, "Title", "Auditor");
        change(second, "Title", "Clerk");
        // Last Name is not watched by the rule, so only the first two users should be certified.
        change(third, "Last Name", "Renamed");

        // Runs with an empty parameter map, so the listener alone decides what is certified.
        new CertificationEventTriggerTask().execute(new HashMap<String, Object>());

        // Lists users in any certification whose certifier is the manager, by key ascending. The
        // list expects the first user's key to be below the second's, and no third user.
        assertEquals(Arrays.asList(Long.valueOf(first), Long.valueOf(second)),
                     longs("select s.iam_user_id from certd_user d, certs_user s, cert_certs c where d.user_id = s.id and d.cert_id = c.id"
                           + " and c.certifier_id = ? order by s.iam_user_id", Long.valueOf(manager)));
        // The run consumes the recorded changes, leaving the trigger table empty.
        assertEquals(0L, ((Number) OIMServerSupport.value("select count(*) from cert_evt_trigger")).longValue());

        // the program's other tests share the database
        admin.deleteEventListener("Title Listener 28");
        admin.deleteCertificationDefinition(definitionId);
    }

    /**
     * Sets one attribute on the user with the given key and saves it through UserManager.
     */
    private static void change(String userKey, String attribute, String value) throws Exception {
        User user = new User(userKey);
        user.setAttribute(attribute, value);
        Platform.getService(UserManager.class).modify(user);
    }

    /**
     * Creates a user in organization 28101 with a fixed last name and password, under managerKey
     * when one is given, and returns the new key.
     */
    private static String createUser(String login, String managerKey) throws Exception {
        User user = new User(null);
        user.setAttribute("User Login", login);
        user.setAttribute("Last Name", "Trigger");
        user.setAttribute("act_key", 28101L);
        user.setAttribute("usr_password", "Secret1");
        if (managerKey != null) {
            user.setAttribute("usr_manager_key", Long.valueOf(managerKey));
        }
        return Platform.getService(UserManager.class).create(user).getEntityId();
    }

    /**
     * Runs a query with one bound parameter and collects column 1 of every row as longs, closing
     * the statement and connection.
     */
    private static List<Long> longs(String sql, Object param) throws Exception {
        try (Connection c = Platform.getNonXADataSource().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setObject(1, param);
            List<Long> values = new ArrayList<Long>();
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    values.add(rs.getLong(1));
                }
            }
            return values;
        }
    }
}
