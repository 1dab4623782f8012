// Stand-in for the crypto library's RSAPrivateKey: a java.security.PrivateKey over its encoded (PKCS#8) form.
package oracle.security.crypto.core;

public class RSAPrivateKey implements java.security.PrivateKey {

    private final byte[] encoded;

    public RSAPrivateKey(byte[] encoded) {
        this.encoded = encoded.clone();
    }

    public String getAlgorithm() {
        return "RSA";
    }

    public String getFormat() {
        return "PKCS#8";
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }
}
