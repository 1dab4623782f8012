/*
 * Builds the crypto configuration once from the settings and opens key store files for the crypto
 * providers. getCryptoConfiguration caches a CryptoConfig in a static field; the symmetric key
 * store's provider is read when asked for, so setKeystoreProviderName still takes effect after the
 * first call. loadKeyStore resolves the file, picks the security provider and loads the store.
 * getKey then fetches a key from a loaded store by alias. Failures surface as tcCryptoException
 * with code 5 (store) or 7 (key).
 */
package com.selmedor.xl.crypto;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.config.ConfigurationClient;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.Provider;
import java.util.HashMap;
import java.util.Map;

import oracle.iam.platform.config.KeyConfigParams;
import oracle.iam.platform.config.KeyStoreConfigParams;
import oracle.iam.platform.config.KeysConfigParams;
import oracle.iam.platform.config.PKIProviderConfigParams;
import oracle.iam.platform.config.SymmetricProviderConfigParams;
import oracle.iam.platform.utils.CryptoConfig;

/**
 * Reads the crypto configuration and opens its key store. The configuration comes from the
 * settings (ConfigurationClient) under Crypto: PKIProviderName, SymmetricProviderName,
 * KeyStore.Name (a file in the configuration folder), KeyStore.Type, KeyStore.Provider,
 * Key.Alias, Key.Name, Key.BlockMode, Key.Padding, and the passwords as Password.&lt;alias&gt;
 * (that of the key store also as KeyStore.Password).
 */
public class tcCryptoHelper {

    private static Logger logger = Logger.getLogger("Xellerate.AccountManagement");

    /** Read by the PKI provider for the signing key store. */
    static String pkiKeystoreProviderName;
    /**
     * Null means the configured Crypto.KeyStore.Provider is used; the symmetric store's
     * getProvider reads this field on each call.
     */
    private static String symmetricKeystoreProviderName;
    /**
     * Set on the first getCryptoConfiguration call and never rebuilt, so settings changed later
     * are not seen; only the provider override still applies.
     */
    private static CryptoConfig cryptoConfig;

    private tcCryptoHelper() {
    }

    /**
     * The security providers to open the key stores with, overriding the configured ones.
     */
    public static void setKeystoreProviderName(String psPKIProviderName, String psSymmetricProviderName) {
        // Takes effect the next time a store is opened; tcDefaultPKIImpl reads the PKI name when
        // it first opens its own store.
        pkiKeystoreProviderName = psPKIProviderName;
        symmetricKeystoreProviderName = psSymmetricProviderName;
    }

    /**
     * Synchronized so that concurrent first calls build a single configuration.
     */
    public static synchronized CryptoConfig getCryptoConfiguration() {
        if (cryptoConfig == null) {
            final ConfigurationClient settings = ConfigurationClient.getConfigurationClient();
            final String keyStoreName = settings.getString("Crypto.KeyStore.Name", ".xldatabasekey");
            final String keyStoreType = settings.getString("Crypto.KeyStore.Type", KeyStore.getDefaultType());
            final String keyStoreProvider = settings.getString("Crypto.KeyStore.Provider", null);
            final String keyAlias = settings.getString("Crypto.Key.Alias", "DataBaseKey");
            final String keyName = settings.getString("Crypto.Key.Name", "DBSecretKey");
            final String blockMode = settings.getString("Crypto.Key.BlockMode", "CBC");
            final String padding = settings.getString("Crypto.Key.Padding", "PKCS5Padding");
            // The anonymous parameter objects capture the settings read above, except the
            // provider, which is resolved at each call.
            KeyStoreConfigParams keyStore = new KeyStoreConfigParams() {
                public String getName() {
                    return keyStoreName;
                }

                public String getType() {
                    return keyStoreType;
                }

                public String getProvider() {
                    // A non-null override wins even when blank; loadKeyStore then treats a blank
                    // name like null and uses the default provider.
                    return symmetricKeystoreProviderName != null ? symmetricKeystoreProviderName : keyStoreProvider;
                }
            };
            KeyConfigParams key = new KeyConfigParams() {
                public String getAlias() {
                    return keyAlias;
                }

                public String getName() {
                    return keyName;
                }

                public String getBlockMode() {
                    return blockMode;
                }

                public String getPadding() {
                    return padding;
                }
            };
            Map<String, char[]> passwords = new HashMap<String, char[]>();
            // Passwords are keyed by these names. With the defaults, the settings read are
            // Crypto.Password..xldatabasekey, Crypto.Password.DataBaseKey and
            // Crypto.Password.DBSecretKey. Only the store (index 0) has the KeyStore.Password
            // fallback.
            String[] aliases = {keyStoreName, keyAlias, keyName};
            for (int i = 0; i < aliases.length; i++) {
                String password = settings.getString("Crypto.Password." + aliases[i], null);
                if (password == null && i == 0) {
                    // a store name such as ".xldatabasekey" cannot be an element of the settings file
                    password = settings.getString("Crypto.KeyStore.Password", null);
                }
                // Names without a password are left out of the map rather than mapped to null.
                if (password != null) {
                    passwords.put(aliases[i], password.toCharArray());
                }
            }
            // Without settings, the provider classes are this package's default PKI and database
            // encryption implementations.
            cryptoConfig = new CryptoConfig(
                    new PKIProviderConfigParams(settings.getString("Crypto.PKIProviderName",
                            tcDefaultPKIImpl.class.getName())),
                    new SymmetricProviderConfigParams(
                            settings.getString("Crypto.SymmetricProviderName",
                                    tcDefaultDBEncryptionImpl.class.getName()),
                            keyStore, new KeysConfigParams(key)),
                    passwords);
        }
        return cryptoConfig;
    }

    /**
     * Opens the key store file (relative names are in the configuration folder) with its
     * password; psMapName and psKeyName name the credential the password belongs to.
     */
    public static KeyStore loadKeyStore(KeyStoreConfigParams poKeyStore, char[] pacPassword, String psMapName,
            String psKeyName) throws tcCryptoException {
        // For example, the default ".xldatabasekey" resolves to that file inside the configuration
        // directory.
        File file = new File(poKeyStore.getName());
        if (!file.isAbsolute()) {
            file = new File(ConfigurationClient.getConfigurationClient().getConfigurationDirectory(),
                    poKeyStore.getName());
        }
        String providerName = poKeyStore.getProvider();
        InputStream in = null;
        try {
            KeyStore keyStore;
            // A name containing a dot is taken as a Provider class and instantiated through its
            // no-argument constructor. Any other non-blank name must be a provider registered with
            // java.security.Security.
            if (providerName == null || providerName.trim().equals("")) {
                keyStore = KeyStore.getInstance(poKeyStore.getType());
            } else if (providerName.indexOf('.') != -1) {
                keyStore = KeyStore.getInstance(poKeyStore.getType(),
                        (Provider) Class.forName(providerName).getDeclaredConstructor().newInstance());
            } else {
                keyStore = KeyStore.getInstance(poKeyStore.getType(), providerName);
            }
            in = new FileInputStream(file);
            keyStore.load(in, pacPassword);
            return keyStore;
        } catch (Exception e) {
            // Every failure, whether a missing file, an unknown provider class, a wrong password
            // or an unsupported type, is logged and turned into code 5. psMapName and psKeyName
            // appear only in the log.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/loadKeyStore",
                    file + " (" + psMapName + "/" + psKeyName + "): " + e.getMessage()), e);
            throw new tcCryptoException(5, "Cannot open the key store " + file + ": " + e.getMessage(), e);
        } finally {
            // A failing close is only logged, so it neither hides the returned store nor replaces
            // the exception being thrown.
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    public static Key getKey(KeyStore poKeyStore, String psAlias, char[] pacPassword) throws tcCryptoException {
        try {
            Key key = poKeyStore.getKey(psAlias, pacPassword);
            // KeyStore.getKey returns null when the alias is absent or is not a key entry; both
            // cases become code 7.
            if (key == null) {
                throw new tcCryptoException(7, "No key " + psAlias + " in the key store");
            }
            return key;
        } catch (tcCryptoException e) {
            // Rethrown as is, so the missing-key error is not wrapped a second time by the general
            // catch below.
            throw e;
        } catch (Exception e) {
            // A wrong key password or an unrecoverable key also gives code 7, keeping the cause.
            throw new tcCryptoException(7, psAlias + ": " + e.getMessage(), e);
        }
    }
}
