package oracle.iam.passwordmgmt.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

/**
 * The rules a password broke. The code names no resource bundle key for a header over the whole
 * failure, so the header key is absent (null).
 */
public class PasswordPolicyViolationsDescription implements Serializable {

    private static final long serialVersionUID = 1L;

    private String headerResourceBundleKey;

    /**
     * Starts empty, so getViolatedRulesDescription never returns null; with no rule added it is an
     * empty list.
     */
    private List<PasswordRuleDescription> violatedRulesDescription = new ArrayList<PasswordRuleDescription>();

    public void addViolatedRuleDescription(PasswordRuleDescription passwordRuleDescription) {
        // Keeps the order of adding; duplicates and null entries are kept as given.
        violatedRulesDescription.add(passwordRuleDescription);
    }

    public List<PasswordRuleDescription> getViolatedRulesDescription() {
        // The live list is returned, so changes by the caller show in this object.
        return violatedRulesDescription;
    }

    public String getHeaderResourceBundleKey() {
        return headerResourceBundleKey;
    }
}
