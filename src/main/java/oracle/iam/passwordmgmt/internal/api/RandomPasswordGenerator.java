package oracle.iam.passwordmgmt.internal.api;

import oracle.iam.identity.usermgmt.vo.User;

/**
 * Generates random passwords for user profiles.
 * 
 */
public interface RandomPasswordGenerator {
    /**
     * Generates a password for the given user.
     * 
     * @return the generated password
     */
    public char[] generatePassword(User user);

    /**
     * Generate a random password.
     * 
     * @return the generated password
     */
    public char[] generateDefaultPolicyPassword();

}
