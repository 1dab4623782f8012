// Stand-in for the PKI library's wallet base class; the program's own JKS wallet extends it.
package oracle.security.pki;

public class OracleWallet {

    // A wallet password must be given and not empty.
    public boolean isValidPassword(char[] password) {
        return password != null && password.length > 0;
    }
}
