package oracle.iam.certification.support;

import java.util.Map;

import oracle.iam.certification.dao.jpa.JpaEventListenerDaoImpl;
import oracle.iam.certification.dao.jpa.JpaEventTriggerDataDaoImpl;
import oracle.iam.certification.vo.EventListener;
import oracle.iam.certification.vo.EventTriggerData;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.policyengine.api.PolicyManager;
import oracle.iam.policyengine.vo.Policy;
import oracle.iam.policyengine.vo.Rule;
import oracle.iam.policyengine.vo.ValueObject;
import oracle.iam.policyengine.vo.conditions.AbstractCondition;

import org.springframework.transaction.support.TransactionTemplate;

/**
 * Records the change of a user that an active event listener watches, as trigger data of the
 * listener's rule set (CERT_EVT_TRIGGER), which CertificationEventTriggerTask takes up. The rule
 * set is the policy engine policy of that name: the change is watched when an enabled rule of the
 * policy holds on the user's values after the change ("user.&lt;attribute&gt;") and before it
 * ("oldUser.&lt;attribute&gt;"), e.g. "user.Title" NOT_EQUAL "$(oldUser.Title)". A rule set that is
 * not a policy, or a disabled one, watches nothing.
 */
public final class UserChangeEventHandler {

    public static final String OBJECT_TYPE_USER = "User";

    private UserChangeEventHandler() {
    }

    /**
     * Both maps must be non-null. Each listener that watches the change gets its own trigger row,
     * and any other listener gets none.
     */
    public static void userChanged(String userKey, Map<String, Object> before, Map<String, Object> after) throws Exception {
        ValueObject input = new ValueObject();
        // Null values are left out, so the input has no key for them rather than a null entry.
        put(input, "oldUser.", before);
        put(input, "user.", after);
        for (EventListener listener : new JpaEventListenerDaoImpl().getActiveEventListeners()) {
            if (watches(listener.getRuleSetName(), input)) {
                final EventTriggerData trigger = new EventTriggerData();
                trigger.setObjectId(userKey);
                trigger.setObjectType(OBJECT_TYPE_USER);
                trigger.setRuleSetName(listener.getRuleSetName());
                // Each insert runs in its own transaction, or joins the caller's if there is one.
                // Outside a caller's transaction, inserts already made stay when a later listener
                // fails.
                new TransactionTemplate(Platform.getPlatformTransactionManager())
                    .executeWithoutResult(status -> new JpaEventTriggerDataDaoImpl().insertTriggerData(trigger));
            }
        }
    }

    private static boolean watches(String ruleSetName, ValueObject input) throws Exception {
        PolicyManager policies = Platform.getService(PolicyManager.class);
        Policy policy;
        // A rule set with no policy of that name watches nothing instead of failing the change.
        try {
            policy = policies.getDetails(ruleSetName, null);
        } catch (NoSuchEntityException e) {
            return false;
        }
        if (!policy.isEnabled()) {
            return false;
        }
        // One enabled rule that holds is enough; an enabled rule with no condition holds for every
        // change.
        for (Rule rule : policies.getRulesAssignedToPolicy(ruleSetName)) {
            if (rule.isEnabled() && (rule.getCondition() == null
                || AbstractCondition.newCondition(rule.getCondition(), rule.getName()).isTrue(input, null, false, false))) {
                return true;
            }
        }
        return false;
    }

    private static void put(ValueObject input, String prefix, Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (e.getValue() != null) {
                input.put(prefix + e.getKey(), e.getValue());
            }
        }
    }
}
