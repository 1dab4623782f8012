/*
 * Checks the crypto helpers against a server started once for the class: a salted encrypt/decrypt
 * round trip, opening the signing key store with named providers, the hash format, and the key
 * file written by the config-key command. The provider names set by one test are reset in a
 * finally block so they do not carry into the other tests.
 */
package com.selmedor.xl.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.Security;
import java.util.Base64;

import com.selmedor.xl.crypto.util.CreateConfigKey;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.utils.crypto.CryptoUtil;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The program's crypto: database values encrypted with the key of the database key store,
 * hashes, and the key the configuration's encrypted settings are kept with.
 */
class CryptoTest {

    /**
     * The key store is looked for under the directory that start() returns, so the assertion fails
     * if the first start did not create it.
     */
    @BeforeAll
    static void start() {
        // the first start makes the database key store, with the passwords of the settings
        assertTrue(new File(OIMServerSupport.start(), "config/.xldatabasekey").exists());
    }

    @Test
    void aValueIsEncryptedWithASaltAndDecryptedBack() throws Exception {
        String first = CryptoUtil.encrypt("Secret-1 é", "DBSecretKey", "UTF-8");
        String second = tcCryptoUtil.encrypt("Secret-1 é", "DBSecretKey", "UTF-8");
        // The result has the form of four digits, a colon, then Base64 text; the first five
        // characters are that prefix and separator.
        assertTrue(first.matches("\\d{4}:[A-Za-z0-9+/=]+"), first);
        // The bodies after the prefix differ for the same plain text, which shows that each call
        // adds its own salt.
        assertNotEquals(first.substring(5), second.substring(5));
        assertEquals("Secret-1 é", CryptoUtil.decrypt(first, "DBSecretKey", "UTF-8"));
        // The value encrypted by the second helper is read back through the password path, with
        // null as its second argument, and turned into a String.
        assertEquals("Secret-1 é", new String(CryptoUtil.getDecryptedPassword(second, null)));
        // A prefixed value whose body does not decrypt must raise tcCryptoException rather than
        // return text.
        assertThrows(tcCryptoException.class, () -> tcCryptoUtil.decrypt("0001:AAAA", "DBSecretKey", "UTF-8"));
    }

    @Test
    void theSigningKeyStoreIsOpenedWithTheProviderNamedForIt() throws Exception {
        tcCryptoFactory.setKeystoreProviderNames("SUN", "SunJCE");
        try {
            assertNotNull(new tcDefaultPKIImpl().getCertificate("xell"));
        } finally {
            // Resetting both names to null keeps later tests from opening key stores with these
            // providers.
            tcCryptoFactory.setKeystoreProviderNames(null, null);
        }
    }

    @Test
    void aHashIsTheBase64OfTheSha256OfTheText() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("p@ss".getBytes(StandardCharsets.UTF_8));
        // SHA-256 gives 32 bytes, so the expected hash is a 44-character Base64 string.
        assertEquals(Base64.getEncoder().encodeToString(digest), tcCryptoUtil.hash("p@ss"));
    }

    @Test
    void theConfigKeyCommandWritesANewKey() throws Exception {
        File file = File.createTempFile("configkey", ".key");
        file.deleteOnExit();
        // the provider named must be installed in the JVM (the command only takes its name)
        Security.addProvider(new BouncyCastleProvider());
        // The arguments are the provider class name, the algorithm, the output path and the key
        // size in bits; 256 bits is the 32 bytes checked below.
        CreateConfigKey.main(new String[] {BouncyCastleProvider.class.getName(), "AES", file.getPath(), "256"});
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The command writes the key as a serialized Java object, so it is read back with
            // readObject and cast.
            Key key = (Key) in.readObject();
            assertEquals("AES", key.getAlgorithm());
            assertEquals(32, key.getEncoded().length);
        }
    }
}
