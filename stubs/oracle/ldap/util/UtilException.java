// Stand-in for the LDAP utilities' UtilException: a failure while loading LDIF, with the directory's error.
package oracle.ldap.util;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.NoSuchAttributeException;

public class UtilException extends Exception {

    private final NamingException namingException;

    public UtilException(String message, NamingException namingException) {
        super(message, namingException);
        this.namingException = namingException;
    }

    public NamingException returnNamingException() {
        return namingException;
    }

    // The LDAP result code of the directory's error (RFC 4511), 0 when it is not known.
    public int getLDAPErrorCode() {
        if (namingException instanceof NameAlreadyBoundException) {
            return 68;
        } else if (namingException instanceof NameNotFoundException) {
            return 32;
        } else if (namingException instanceof AttributeInUseException) {
            return 20;
        } else if (namingException instanceof NoSuchAttributeException) {
            return 16;
        }
        return 0;
    }
}
