// Stand-in for the security services' PasswordCredential: a user name, its password and a description.
package oracle.security.jps.service.credstore;

public class PasswordCredential implements Credential {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final char[] password;
    private final String description;

    PasswordCredential(String name, char[] password, String description) {
        this.name = name;
        this.password = password.clone();
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public char[] getPassword() {
        return password.clone();
    }

    public String getDescription() {
        return description;
    }
}
