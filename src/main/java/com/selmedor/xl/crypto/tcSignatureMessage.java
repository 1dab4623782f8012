/*
 * Pairs a SignedObject with its signer's certificate and an optional certificate chain. The
 * certificate fields are transient, so writeObject stores them as one PKI-path encoded CertPath
 * and readObject rebuilds them from it. Either the chain or the single certificate is written. On
 * reading, ioCert is set to the chain's first certificate, so a message built with only one
 * certificate returns a one-element array from getCertificates after deserialization.
 */
package com.selmedor.xl.crypto;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.SignedObject;
import java.security.cert.CertPath;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class tcSignatureMessage
        implements Serializable
{

    private static final long serialVersionUID = 7753314882282311668L;
    private static Logger logger = Logger.getLogger("Xellerate.AccountManagement");
    /**
     * The only instance field written by defaultWriteObject.
     */
    private SignedObject ioObject;
    private transient X509Certificate ioCert;
    private transient X509Certificate ioCerts[];
    private static final String certPathencoding = "PkiPath";

    /**
     * Leaves ioCerts null until deserialization fills it.
     */
    public tcSignatureMessage(SignedObject poObject, X509Certificate poCert)
    {
        ioObject = poObject;
        ioCert = poCert;
    }

    public tcSignatureMessage(SignedObject poObject, X509Certificate poCert, X509Certificate poCerts[])
    {
        ioObject = poObject;
        ioCert = poCert;
        ioCerts = poCerts;
    }

    public SignedObject getSignedObject()
    {
        return ioObject;
    }

    public X509Certificate getCertificate()
    {
        return ioCert;
    }

    public X509Certificate[] getCertificates()
    {
        return ioCerts;
    }

    // Certificates are not serializable directly; they are written as an encoded cert path.
    private void writeObject(ObjectOutputStream out)
            throws IOException
    {
        out.defaultWriteObject();
        try
        {
            // The chain is preferred, so when both are set, poCert is not written and ioCert
            // becomes the chain's first certificate after reading.
            X509Certificate certs[] = ioCerts != null ? ioCerts : (ioCert != null ? new X509Certificate[] { ioCert } : null);
            if (certs != null)
            {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                List certlist = new ArrayList();
                for (int i = 0; i < certs.length; i++)
                    certlist.add(certs[i]);

                CertPath cp = cf.generateCertPath(certlist);
                // A byte array or null is always written, so readObject always finds exactly one
                // object to read.
                out.writeObject(cp.getEncoded("PkiPath"));
            }
            else
                out.writeObject(null);
        }
        catch (Exception cee)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSignatureMessage/writeObject", cee.getMessage()), cee);
            throw new IOException("Can't serialize certificate: " + cee);
        }
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        // Must read in the same order as writeObject: default fields first, then the encoded path.
        byte b[] = (byte[])in.readObject();
        if (b == null)
            return;
        try
        {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            CertPath cp = cf.generateCertPath(new ByteArrayInputStream(b), "PkiPath");
            List certs = cp.getCertificates();
            Iterator i = certs.iterator();
            ioCerts = new X509Certificate[certs.size()];
            int k = 0;
            while (i.hasNext())
            {
                X509Certificate cert = (X509Certificate)i.next();
                ioCerts[k] = cert;
                k++;
            }
            // An empty path leaves ioCert null.
            if (ioCerts != null && ioCerts.length > 0)
                ioCert = ioCerts[0];
        }
        catch (Exception ce)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSignatureMessage/readObject", ce.getMessage()), ce);
            throw new IOException("Can't de-serialize certificate: " + ce);
        }
    }
}
