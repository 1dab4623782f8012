// Stand-in for the PKI library's helper that reads the certificates (DER or PEM) in a stream.
package oracle.security.pki.textui;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import oracle.security.crypto.cert.X509;
import oracle.security.pki.OraclePKIX509CertImpl;

public final class OraclePKIGenFunc {

    private OraclePKIGenFunc() {
    }

    public static OraclePKIX509CertImpl[] readCertsAt(InputStream in) throws CertificateException {
        List<OraclePKIX509CertImpl> certs = new ArrayList<OraclePKIX509CertImpl>();
        for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
            certs.add(new OraclePKIX509CertImpl(new X509(c.getEncoded())));
        }
        return certs.toArray(new OraclePKIX509CertImpl[0]);
    }
}
