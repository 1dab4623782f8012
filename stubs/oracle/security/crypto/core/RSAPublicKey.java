// Stand-in for the crypto library's RSAPublicKey: a java.security.PublicKey over its encoded (X.509) form.
package oracle.security.crypto.core;

public class RSAPublicKey implements java.security.PublicKey {

    private final byte[] encoded;

    public RSAPublicKey(byte[] encoded) {
        this.encoded = encoded.clone();
    }

    public String getAlgorithm() {
        return "RSA";
    }

    public String getFormat() {
        return "X.509";
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }
}
