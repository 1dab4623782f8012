package oracle.iam.passwordmgmt.vo;

import java.io.Serializable;
import java.util.List;

import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

/**
 * The descriptions of all rules of a password policy, in the order the policy runs them.
 */
public class PasswordPolicyDescription implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The list is kept as given, not copied, so changes the caller makes to it show here.
     */
    private List<PasswordRuleDescription> passwordRulesDescription;

    public PasswordPolicyDescription(List<PasswordRuleDescription> passwordRulesDescription) {
        this.passwordRulesDescription = passwordRulesDescription;
    }

    public List<PasswordRuleDescription> getPasswordRulesDescription() {
        return passwordRulesDescription;
    }
}
