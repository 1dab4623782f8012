// Stand-in for the crypto library's CertificateRequest: a PKCS#10 certificate request, built and signed in DER.
package oracle.security.crypto.cert;

import java.io.IOException;
import java.io.OutputStream;

import oracle.security.crypto.core.KeyPair;

public class CertificateRequest {

    private final byte[] encoded;

    public CertificateRequest(X500Name subject, KeyPair keys) throws IOException {
        byte[] info = X509.der(0x30, X509.der(0x02, new byte[] {0}), subject.getEncoded(), keys.getPublic().getEncoded(), X509.der(0xA0));
        encoded = X509.der(0x30, info, X509.algorithm(keys.getPrivate()), X509.der(0x03, new byte[] {0}, X509.sign(keys.getPrivate(), info)));
    }

    public void output(OutputStream out) throws IOException {
        out.write(encoded);
    }
}
