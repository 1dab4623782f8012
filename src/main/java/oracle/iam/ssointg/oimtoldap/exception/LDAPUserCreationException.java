/*
 * Checked exception for a failed user creation in LDAP; it carries a message, an underlying cause
 * or both.
 */
package oracle.iam.ssointg.oimtoldap.exception;

public class LDAPUserCreationException extends Exception {
    public LDAPUserCreationException(Exception cnfe) {
        super(cnfe);
    }

    public LDAPUserCreationException(String string) {
        super(string);
    }

    public LDAPUserCreationException(String string, Exception cnfe) {
        super(string, cnfe);
    }
}
