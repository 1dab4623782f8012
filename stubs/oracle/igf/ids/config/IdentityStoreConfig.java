// Stand-in for the identity-store configuration; the code only names its user-state mode type.
package oracle.igf.ids.config;

public class IdentityStoreConfig {

    public enum UserStateMode {
    }
}
