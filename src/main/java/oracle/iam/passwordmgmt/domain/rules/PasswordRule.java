package oracle.iam.passwordmgmt.domain.rules;

import oracle.iam.passwordmgmt.vo.rules.PasswordRuleDescription;

/**
 * Rules of this kind both seed generated passwords and validate given ones, and can describe
 * themselves by message id.
 */
public abstract class PasswordRule extends PasswordGenerationRule implements PasswordValidationRule {

    /**
     * @return the message id and parameters describing this rule
     */

    public abstract PasswordRuleDescription getDescription();

}
