// Stand-in for the crypto library's KeyPair: a public key and its private key.
package oracle.security.crypto.core;

import java.security.PrivateKey;
import java.security.PublicKey;

public class KeyPair {

    private final PublicKey publicKey;
    private final PrivateKey privateKey;

    public KeyPair(PublicKey publicKey, PrivateKey privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public PublicKey getPublic() {
        return publicKey;
    }

    public PrivateKey getPrivate() {
        return privateKey;
    }
}
