// Stand-in for the crypto library's X509 certificate: parses DER certificates, and builds and signs (java.security.Signature) v1 certificates in DER.
package oracle.security.crypto.cert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class X509 {

    private final byte[] encoded;

    public X509(byte[] encoded) {
        this.encoded = encoded.clone();
    }

    public X509(X500Name subject, PublicKey subjectKey, X500Name issuer, PrivateKey issuerKey, BigInteger serial, int days) throws IOException {
        this(subject, subjectKey, issuer, issuerKey, serial, new Date(), new Date(System.currentTimeMillis() + days * 86400000L));
    }

    public X509(X500Name subject, PublicKey subjectKey, X500Name issuer, PrivateKey issuerKey, BigInteger serial, Date notBefore, Date notAfter) throws IOException {
        byte[] algorithm = algorithm(issuerKey);
        byte[] tbs = der(0x30, der(0x02, serial.toByteArray()), algorithm, issuer.getEncoded(),
            der(0x30, time(notBefore), time(notAfter)), subject.getEncoded(), subjectKey.getEncoded());
        this.encoded = der(0x30, tbs, algorithm, der(0x03, new byte[] {0}, sign(issuerKey, tbs)));
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }

    // The DER tag-length-value of the concatenated contents.
    static byte[] der(int tag, byte[]... contents) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] c : contents) {
            body.write(c, 0, c.length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = body.size();
        if (len < 128) {
            out.write(len);
        } else {
            byte[] l = BigInteger.valueOf(len).toByteArray();
            int skip = l[0] == 0 ? 1 : 0;
            out.write(0x80 | (l.length - skip));
            out.write(l, skip, l.length - skip);
        }
        out.write(body.toByteArray(), 0, len);
        return out.toByteArray();
    }

    // AlgorithmIdentifier of SHA256withRSA or SHA256withDSA, after the key.
    static byte[] algorithm(PrivateKey key) {
        if (key.getAlgorithm().equals("RSA")) {
            return der(0x30, der(0x06, new byte[] {42, -122, 72, -122, -9, 13, 1, 1, 11}), der(0x05));
        }
        return der(0x30, der(0x06, new byte[] {96, -122, 72, 1, 101, 3, 4, 3, 2}));
    }

    static byte[] sign(PrivateKey key, byte[] data) throws IOException {
        try {
            PrivateKey jdkKey = KeyFactory.getInstance(key.getAlgorithm()).generatePrivate(new PKCS8EncodedKeySpec(key.getEncoded()));
            Signature signature = Signature.getInstance("SHA256with" + key.getAlgorithm());
            signature.initSign(jdkKey);
            signature.update(data);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static byte[] time(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String text = format.format(date);
        return text.startsWith("20") && text.compareTo("2050") < 0
            ? der(0x17, text.substring(2).getBytes()) : der(0x18, text.getBytes());
    }
}
