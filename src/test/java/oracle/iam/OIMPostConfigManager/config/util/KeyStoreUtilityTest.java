/*
 * Tests the post-configuration key store helper and the wallet class on files in a temporary
 * directory. One test calls createKeyStore twice on the same path with different aliases, then
 * loads the JKS file to check both key entries, the trusted copy, the self-signed certificate
 * fields and the PEM files. The other test exports two self-signed certificates from one wallet as
 * a Base64 chain and imports that chain into a fresh wallet.
 */
package oracle.iam.OIMPostConfigManager.config.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The post-configuration's key store: a self-signed key under the given alias, the same
 * certificate as trusted entry, the certificate and its signing request written out; a second
 * run adds to the existing store. The wallet keeps every certificate of an imported chain as a
 * trust point.
 */
class KeyStoreUtilityTest {

    @TempDir
    Path dir;

    @Test
    void createsAndExtendsTheKeyStore() throws Exception {
        String store = dir.resolve("default-keystore.jks").toString();
        String java = System.getProperty("java.home");
        // The arguments are the store password, key password, key alias, trusted alias, store
        // path, certificate path, request path, subject name, serial number and Java home; the
        // call reports success as true.
        assertTrue(KeyStoreUtility.createKeyStore("storepw89", "keypw89", "xell", "xeltrusted", store,
                dir.resolve("xell.cert").toString(), dir.resolve("xell.csr").toString(),
                "CN=Customer,OU=Customer,O=Customer,L=City,ST=NY,C=US", new BigInteger("89001"), java));
        // This run reuses the same store path and passwords, so it must add entries to the
        // existing file rather than replace it.
        assertTrue(KeyStoreUtility.createKeyStore("storepw89", "keypw89", "second", "secondtrusted", store,
                dir.resolve("second.cert").toString(), dir.resolve("second.csr").toString(),
                "CN=Second,C=US", new BigInteger("89002"), java));

        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, "storepw89".toCharArray());
        }
        // Both key aliases being present shows that the second run kept the first run's entry.
        assertTrue(ks.isKeyEntry("xell") && ks.isKeyEntry("second"));
        assertTrue(ks.isCertificateEntry("xeltrusted"));
        X509Certificate cert = (X509Certificate) ks.getCertificate("xell");
        assertEquals(cert, ks.getCertificate("xeltrusted"));
        // Subject equal to issuer is what marks the certificate as self-signed.
        assertEquals(cert.getSubjectX500Principal(), cert.getIssuerX500Principal());
        // The serial number given to the call, 89001, is written into the certificate unchanged.
        assertEquals(new BigInteger("89001"), cert.getSerialNumber());
        assertTrue(ks.getKey("xell", "keypw89".toCharArray()) != null);
        // The certificate and signing request are written as PEM text, so each file starts with
        // its BEGIN header.
        assertTrue(Files.readString(dir.resolve("xell.cert")).startsWith("-----BEGIN CERTIFICATE-----"));
        assertTrue(Files.readString(dir.resolve("xell.csr")).startsWith("-----BEGIN NEW CERTIFICATE REQUEST-----"));
        assertTrue(KeyStoreUtility.aliasPresent("second", store, "storepw89".toCharArray()));
        // With a wrong store password the helper returns false instead of throwing, even for an
        // alias that is present.
        assertFalse(KeyStoreUtility.aliasPresent("xell", store, "wrong".toCharArray()));
    }

    @Test
    void importsEveryCertificateOfAChainAsTrustPoints() throws Exception {
        OracleWalletJKSWithDSA source = new OracleWalletJKSWithDSA();
        source.create("walletpw89".toCharArray());
        // Two separate self-signed roots with serials 1 and 2 give a chain of two certificates to
        // import.
        source.createSelfSigned(new X500Principal("CN=Root A"), 1024, 30, BigInteger.ONE, null, "a");
        source.createSelfSigned(new X500Principal("CN=Root B"), 1024, 30, BigInteger.TWO, null, "b");
        // The chain is the two Base64 exports joined by newlines, in the order a then b.
        String chain = source.exportCertB64("a") + "\n" + source.exportCertB64("b") + "\n";

        OracleWalletJKSWithDSA wallet = new OracleWalletJKSWithDSA();
        wallet.create("walletpw89".toCharArray());
        // The whole chain is imported under the one alias "chain".
        wallet.importCert(new ByteArrayInputStream(chain.getBytes("US-ASCII")), true, "chain");

        KeyStore ks = wallet.getKeyStore();
        // The first certificate keeps the given alias, and the second gets the alias with "_1"
        // appended, so no certificate of the chain is dropped.
        assertEquals(source.getKeyStore().getCertificate("a"), ks.getCertificate("chain"));
        assertEquals(source.getKeyStore().getCertificate("b"), ks.getCertificate("chain_1"));
    }
}
