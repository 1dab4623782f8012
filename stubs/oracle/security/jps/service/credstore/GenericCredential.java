// Stand-in for the security services' GenericCredential: any serializable secret (a map, a key) with a description.
package oracle.security.jps.service.credstore;

public class GenericCredential implements Credential {

    private static final long serialVersionUID = 1L;

    private final Object credential;
    private final String description;

    GenericCredential(Object credential, String description) {
        this.credential = credential;
        this.description = description;
    }

    public Object getCredential() {
        return credential;
    }
}
