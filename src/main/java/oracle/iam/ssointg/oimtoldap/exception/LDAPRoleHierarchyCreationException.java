/*
 * Checked exception caught by the role hierarchy seeding task when addRoleHierarchyInLDAP fails;
 * it carries a message, a cause or both.
 */
package oracle.iam.ssointg.oimtoldap.exception;

public class LDAPRoleHierarchyCreationException extends Exception {
    public LDAPRoleHierarchyCreationException(Exception cnfe) {
        super(cnfe);
    }

    public LDAPRoleHierarchyCreationException(String string) {
        super(string);
    }

    public LDAPRoleHierarchyCreationException(String string, Exception cnfe) {
        super(string, cnfe);
    }
}
