package com.selmedor.xl.crypto;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.config.ConfigurationClient;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignedObject;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import oracle.iam.OIMPostConfigManager.config.util.KeyStoreUtility;
import oracle.iam.platform.config.KeyStoreConfigParams;

/**
 * This class implements the tcCryptoPKIProvider interface with the program's own key store: the
 * file Crypto.PKIKeyStore.Name of the configuration folder, of type Crypto.PKIKeyStore.Type, made
 * on the program's first start with a key pair under the alias Crypto.PKIKeyStore.Alias and a
 * trusted copy of its certificate. The passwords of the store and of its key are the settings
 * Crypto.Password.&lt;file name&gt; and Crypto.Password.&lt;alias&gt;. A string is signed with the
 * private key of the alias given; a signature verifies when it was made with the key of a
 * certificate the store holds.
 */
public class tcDefaultPKIImpl implements tcCryptoPKIProvider {

    private static Logger logger = Logger.getLogger("Xellerate.AccountManagement");

    private static final String TRUSTED_ALIAS = "xeltrusted";

    private KeyStore keyStore;

    public tcSignatureMessage sign(String toSign, String certificateName) throws tcCryptoException {
        KeyStore store = getKeyStore();
        PrivateKey key = (PrivateKey) tcCryptoHelper.getKey(store, certificateName, password(certificateName));
        try {
            Certificate[] chain = store.getCertificateChain(certificateName);
            X509Certificate[] certificates = new X509Certificate[chain.length];
            System.arraycopy(chain, 0, certificates, 0, chain.length);
            SignedObject signed = new SignedObject(toSign, key, Signature.getInstance("SHA256with" + key.getAlgorithm()));
            return new tcSignatureMessage(signed, certificates[0], certificates);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultPKIImpl/sign", e.getMessage()), e);
            throw new tcCryptoException(11, certificateName + ": " + e.getMessage(), e);
        }
    }

    public X509Certificate getCertificate(String certificatename) throws tcCryptoException {
        try {
            Certificate certificate = getKeyStore().getCertificate(certificatename);
            if (certificate == null) {
                throw new tcCryptoException(7, "No certificate " + certificatename + " in the key store");
            }
            return (X509Certificate) certificate;
        } catch (java.security.KeyStoreException e) {
            throw new tcCryptoException(5, e.getMessage(), e);
        }
    }

    /**
     * False when the message's certificate is not one of the store or its signature does not
     * match the signed object.
     */
    public boolean verifySignature(tcSignatureMessage signature) throws tcCryptoException {
        X509Certificate certificate = signature.getCertificate();
        SignedObject signed = signature.getSignedObject();
        try {
            if (certificate == null || signed == null || getKeyStore().getCertificateAlias(certificate) == null) {
                return false;
            }
            return signed.verify(certificate.getPublicKey(), Signature.getInstance(signed.getAlgorithm()));
        } catch (java.security.GeneralSecurityException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultPKIImpl/verifySignature", e.getMessage()), e);
            return false;
        }
    }

    private synchronized KeyStore getKeyStore() throws tcCryptoException {
        if (keyStore == null) {
            final ConfigurationClient settings = ConfigurationClient.getConfigurationClient();
            final String name = settings.getString("Crypto.PKIKeyStore.Name", "xlkeystore.jks");
            final String type = settings.getString("Crypto.PKIKeyStore.Type", "JKS");
            keyStore = tcCryptoHelper.loadKeyStore(new KeyStoreConfigParams() {
                public String getName() {
                    return name;
                }

                public String getType() {
                    return type;
                }

                public String getProvider() {
                    return tcCryptoHelper.pkiKeystoreProviderName;
                }
            }, password(name), "oim", name);
        }
        return keyStore;
    }

    private static char[] password(String psAlias) {
        String password = ConfigurationClient.getConfigurationClient().getString("Crypto.Password." + psAlias, null);
        return password == null ? null : password.toCharArray();
    }

    /**
     * Makes the program's key store on its first start, as its installation does: a key pair under
     * the configured alias with its self-signed certificate (also written beside the store as
     * &lt;alias&gt;.cer, with a certificate request &lt;alias&gt;.csr) and a trusted copy of the
     * certificate. A store that exists is kept.
     */
    public static void createKeyStore() {
        ConfigurationClient settings = ConfigurationClient.getConfigurationClient();
        String name = settings.getString("Crypto.PKIKeyStore.Name", "xlkeystore.jks");
        String alias = settings.getString("Crypto.PKIKeyStore.Alias", "xell");
        File folder = settings.getConfigurationDirectory();
        File file = new File(name).isAbsolute() ? new File(name) : new File(folder, name);
        if (file.exists()) {
            return;
        }
        char[] storePassword = password(name);
        char[] keyPassword = password(alias);
        if (storePassword == null || keyPassword == null
                || !KeyStoreUtility.createKeyStore(new String(storePassword), new String(keyPassword), alias, TRUSTED_ALIAS,
                        file.getPath(), new File(folder, alias + ".cer").getPath(), new File(folder, alias + ".csr").getPath(),
                        "CN=" + alias, BigInteger.valueOf(System.currentTimeMillis()), System.getProperty("java.home"))) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultPKIImpl/createKeyStore",
                    "The key store " + file + " was not made; its passwords are the settings Crypto.Password." + name
                    + " and Crypto.Password." + alias));
        }
    }
}
