// Stand-in for the PKI library's certificate extension type (only passed through by the code).
package oracle.security.pki;

public class OracleCertExtension {
}
