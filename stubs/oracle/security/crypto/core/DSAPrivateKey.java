// Stand-in for the crypto library's DSAPrivateKey: a java.security.PrivateKey over its encoded (PKCS#8) form.
package oracle.security.crypto.core;

public class DSAPrivateKey implements java.security.PrivateKey {

    private final byte[] encoded;

    public DSAPrivateKey(byte[] encoded) {
        this.encoded = encoded.clone();
    }

    public String getAlgorithm() {
        return "DSA";
    }

    public String getFormat() {
        return "PKCS#8";
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }
}
