// Stand-in for the PKI library's wallet secret store type (the code only names it).
package oracle.security.pki;

public class OracleSecretStore {
}
