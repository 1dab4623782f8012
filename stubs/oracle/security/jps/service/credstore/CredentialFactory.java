// Stand-in for the security services' CredentialFactory.
package oracle.security.jps.service.credstore;

import java.io.Serializable;

public final class CredentialFactory {

    private CredentialFactory() {
    }

    public static PasswordCredential newPasswordCredential(String name, char[] password) throws CredentialInvalidException {
        return newPasswordCredential(name, password, null);
    }

    public static PasswordCredential newPasswordCredential(String name, char[] password, String description) throws CredentialInvalidException {
        if (name == null || password == null) {
            throw new CredentialInvalidException("A password credential needs a name and a password");
        }
        return new PasswordCredential(name, password, description);
    }

    public static GenericCredential newGenericCredential(Object credential, String description) throws CredentialInvalidException {
        if (!(credential instanceof Serializable)) {
            throw new CredentialInvalidException("A generic credential must be serializable");
        }
        return new GenericCredential(credential, description);
    }
}
