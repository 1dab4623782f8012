// Stand-in for the crypto library's X500Name: a distinguished name, kept as a javax.security.auth.x500.X500Principal.
package oracle.security.crypto.cert;

import javax.security.auth.x500.X500Principal;

public class X500Name {

    private final X500Principal principal;

    public X500Name(String name) {
        this.principal = new X500Principal(name);
    }

    public byte[] getEncoded() {
        return principal.getEncoded();
    }

    public String toString() {
        return principal.getName();
    }
}
