/*
 * Holds whether a password passed, fixed at construction, together with the checked policy's
 * settings, its rule descriptions and, on failure, what was broken and a message. Each of these
 * stays null until its setter is called.
 */
package oracle.iam.passwordmgmt.vo;

import java.io.Serializable;

/**
 * Outcome of checking a password against a policy. The descriptions and the error message are
 * set only when the password failed.
 */
public class ValidationResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Has no setter, so a result cannot change between valid and invalid after it is built.
     */
    private boolean passwordValid;
    private PasswordPolicyInfo passwordPolicyInfo;
    private PasswordPolicyDescription passwordPolicyDescription;
    /**
     * Stays null unless it is set, even when passwordValid is false.
     */
    private PasswordPolicyViolationsDescription policyViolationsDescription;
    private String validationErrorMessage;

    public ValidationResult(boolean passwordValid) {
        this.passwordValid = passwordValid;
    }

    public boolean isPasswordValid() {
        return passwordValid;
    }

    public PasswordPolicyInfo getPasswordPolicyInfo() {
        return passwordPolicyInfo;
    }

    public void setPasswordPolicyInfo(PasswordPolicyInfo passwordPolicyInfo) {
        this.passwordPolicyInfo = passwordPolicyInfo;
    }

    public PasswordPolicyDescription getPasswordPolicyDescription() {
        return passwordPolicyDescription;
    }

    public void setPasswordPolicyDescription(PasswordPolicyDescription passwordPolicyDescription) {
        this.passwordPolicyDescription = passwordPolicyDescription;
    }

    public PasswordPolicyViolationsDescription getPolicyViolationsDescription() {
        return policyViolationsDescription;
    }

    public void setPolicyViolationsDescription(PasswordPolicyViolationsDescription policyViolationsDescription) {
        this.policyViolationsDescription = policyViolationsDescription;
    }

    public String getValidationErrorMessage() {
        return validationErrorMessage;
    }

    public void setValidationErrorMessage(String validationErrorMessage) {
        this.validationErrorMessage = validationErrorMessage;
    }
}
