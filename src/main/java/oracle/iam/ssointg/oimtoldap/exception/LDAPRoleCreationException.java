/*
 * Checked exception caught by the role seeding task when createRoleInLDAP fails; it carries a
 * message, a cause or both.
 */
package oracle.iam.ssointg.oimtoldap.exception;

public class LDAPRoleCreationException extends Exception {
    public LDAPRoleCreationException(Exception cnfe) {
        super(cnfe);
    }

    public LDAPRoleCreationException(String string) {
        super(string);
    }

    public LDAPRoleCreationException(String string, Exception cnfe) {
        super(string, cnfe);
    }
}
