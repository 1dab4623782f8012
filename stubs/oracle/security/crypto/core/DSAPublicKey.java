// Stand-in for the crypto library's DSAPublicKey: a java.security.PublicKey over its encoded (X.509) form.
package oracle.security.crypto.core;

public class DSAPublicKey implements java.security.PublicKey {

    private final byte[] encoded;

    public DSAPublicKey(byte[] encoded) {
        this.encoded = encoded.clone();
    }

    public String getAlgorithm() {
        return "DSA";
    }

    public String getFormat() {
        return "X.509";
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }
}
