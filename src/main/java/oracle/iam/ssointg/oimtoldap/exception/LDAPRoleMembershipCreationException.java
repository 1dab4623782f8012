/*
 * Checked exception caught by the role membership seeding task when addRoleMembershipInLDAP fails;
 * it carries a message, a cause or both.
 */
package oracle.iam.ssointg.oimtoldap.exception;

public class LDAPRoleMembershipCreationException extends Exception {
    public LDAPRoleMembershipCreationException(Exception cnfe) {
        super(cnfe);
    }

    public LDAPRoleMembershipCreationException(String string) {
        super(string);
    }

    public LDAPRoleMembershipCreationException(String string, Exception cnfe) {
        super(string, cnfe);
    }
}
