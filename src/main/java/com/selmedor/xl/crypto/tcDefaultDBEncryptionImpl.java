/*
 * Encrypts and decrypts byte arrays with secret keys from a key store, keeping one initialized
 * Cipher per key alias and transformation, with separate caches for encryption and decryption.
 * getCipher loads the key store on its first call while holding the instance lock, finds the key,
 * builds the transformation from the configured block mode and padding, and caches the cipher it
 * creates. encrypt, decrypt and getEncryptedSize each get a cached cipher and lock on it while
 * using it, because one instance is shared by all threads. A failed decryption replaces the
 * decryption cache. The static createKeyStore writes a new AES key store file when none exists
 * yet.
 */
package com.selmedor.xl.crypto;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.config.ConfigurationClient;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.util.Hashtable;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

import oracle.iam.platform.config.KeyStoreConfigParams;
import oracle.iam.platform.config.SymmetricProviderConfigParams;
import oracle.iam.platform.utils.CryptoConfig;

/**
 * This class implements the tcCryptoSymmetricProvider interface for encrypting
 * the contents of sensitive database columns. A secret key is used for encrypting
 * and decrypting the column contents. The algorithm, block mode and padding are
 * taken from the crypto configuration and must be available in the installed provider.
 */
public class tcDefaultDBEncryptionImpl implements tcCryptoSymmetricProvider {

    private static Logger logger = Logger.getLogger("Xellerate.AccountManagement");
    /**
     * Stays null until the first getCipher call, and being non-null is the sign that initKeyStore
     * has already run.
     */
    private KeyStore keyStore;
    private Provider keyStoreProvider;
    private String keyStoreProviderName;
    /**
     * Key cache by alias; only initKeyStore puts an entry, always under "DBSecretKey", so keys for
     * other aliases are read from the store on every getCipher call.
     */
    private Hashtable m_keys = new Hashtable();
    
    /**
     * Initialized encryption ciphers keyed "alias:transformation", for example
     * "DBSecretKey:AES/CBC/PKCS5Padding".
     */
    private Hashtable eciphers = new Hashtable();
    /**
     * Same keys as eciphers but for decryption; decrypt replaces the whole table after a failure.
     */
    private Hashtable dciphers = new Hashtable();

    /**
     * Must be called with the lock on this held, as getCipher does. keyStore is assigned before
     * the key is read, so if a later step throws, keyStore stays set and later calls skip this
     * method. tcCryptoException passes through unchanged, and any other exception is wrapped with
     * code 5.
     */
    private void initKeyStore() throws tcCryptoException {
        try {
            CryptoConfig cryptoConfig = tcCryptoHelper.getCryptoConfiguration();
            SymmetricProviderConfigParams provider = cryptoConfig.getSymmetricProviderConfig();
            KeyStoreConfigParams xlKeyStore = provider.getKeyStoreConfigParams();
            // The key is read under the configured alias but cached under the fixed name
            // "DBSecretKey", so callers ask for it by that name.
            String alias  = provider.getKeysConfigParams().getKeyConfigParams().getAlias();
            keyStore = tcCryptoHelper.loadKeyStore(xlKeyStore, cryptoConfig.getPassword(".xldatabasekey"), "oim", ".xldatabasekey");
            keyStoreProviderName = keyStore.getProvider().getName();
            char[] keyPassword = cryptoConfig.getPassword(alias);
            Key m_dbKey = tcCryptoHelper.getKey(keyStore, alias, keyPassword);
            m_keys.put("DBSecretKey", m_dbKey);
            
        }catch(tcCryptoException e){
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDBEncryptionImpl/initKeyStore", e.getMessage()), e);
            throw e;
        }
        catch (Exception e ){
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDBEncryptionImpl/initKeyStore", e.getMessage()), e);
            throw new tcCryptoException(5, e.getMessage(), e);
        }
    }

    /**
     * Returns a shared, cached Cipher, so callers must lock on the returned object around any use,
     * as the methods below do. Each failure is logged and rethrown as a tcCryptoException.
     */
    public Cipher getCipher(String keyAlias, boolean encrypt) throws tcCryptoException {
        Key m_dbKey = null;
        CryptoConfig cryptoConfig = tcCryptoHelper.getCryptoConfiguration();
        SymmetricProviderConfigParams provider = cryptoConfig.getSymmetricProviderConfig();
        //Synchronized is mandatory here because cache hashtables need content safety.
        synchronized(this) {
            // Lazy load of the store and of the default key on the first call.
            if(keyStore == null) {
                initKeyStore();
            }
            m_dbKey = (Key) m_keys.get(keyAlias);
            if(m_dbKey == null){
                char[] password = null;
                try {
                    // The default alias takes its password from the "DataBaseKey" entry and not
                    // from an entry of its own name. This branch runs only when the cache has no
                    // entry under that name.
                    if(keyAlias.equalsIgnoreCase("DBSecretKey")){
                        password = cryptoConfig.getPassword("DataBaseKey");
                    }else{
                        password = cryptoConfig.getPassword(keyAlias);
                    }
                }catch (Exception e1) {
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDBEncryptionImpl/getCipher", e1.getMessage()), e1);
                }
                // This key is not added to m_keys, so the next call for the same alias looks it up
                // in the store again.
                m_dbKey = tcCryptoHelper.getKey(keyStore, keyAlias, password );  
            }
        }
        
        try {
                //Build our cipher transformation by reading the algorithm and the key configuration
                String transformation = m_dbKey.getAlgorithm();
                // Block mode and padding come from the single configured key settings whatever the
                // alias, e.g. key algorithm "AES" with "CBC" and "PKCS5Padding" gives
                // "AES/CBC/PKCS5Padding".
                String blockmode = provider.getKeysConfigParams().getKeyConfigParams().getBlockMode();
                String padding = provider.getKeysConfigParams().getKeyConfigParams().getPadding();
                transformation = transformation + "/" + blockmode + "/" + padding;
                //Now get the appropriate cipher to use. If the transformation  is already
                // cached then we'll use it rather than instanciating a new one.
                Hashtable cipherStore = encrypt ? eciphers: dciphers;
                //Build our cipher used for reversible database encryption
                Cipher cipher = (Cipher) cipherStore.get(keyAlias + ":" + transformation);
                // Between the lock above and this point, Hashtable's own synchronized get and put
                // are the only guard, so two threads may both build a cipher here and the later
                // put wins.
                if (cipher == null){
                    // The IV length must equal the cipher's block size, or init throws
                    // InvalidAlgorithmParameterException.
                    byte[] ivBytes = null;
                    //Fixed IV sized to the cipher block: 8 bytes for Blowfish, 16 otherwise
                    if(transformation.toLowerCase().startsWith("blowfish")){
                        ivBytes = new byte[]{0x0A,0x01,0x02,0x03,0x04,0x0B,0x0C,0x0D};
                    }else{
                        ivBytes = new byte[]{0x0A,0x01,0x02,0x03,0x04,0x0B,0x0C,0x0D,
                                             0x1A,0x11,0x12,0x13,0x14,0x1B,0x1C,0x1D };
                    }
                    IvParameterSpec iv = new IvParameterSpec(ivBytes);
                    // Only the exact value "true" selects the IBMJCE provider. A missing property
                    // or any other value selects SunJCE, and an absent provider raises
                    // NoSuchProviderException.
                    if ("true".equals(System.getProperty("isIBMJava")))
                        cipher = Cipher.getInstance(transformation, "IBMJCE");
                    else
                        cipher = Cipher.getInstance(transformation, "SunJCE");

                    // ECB uses no IV, so the key alone is passed. The test is case-sensitive, so
                    // "ecb" would go down the IV branch.
                    if( blockmode.equals("ECB") ) {
                        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, m_dbKey);
                    }
                    else
                        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, m_dbKey, iv);
                    
                    // A cached cipher can be reused because doFinal returns it to the state set by
                    // init, with the same key and IV.
                    cipherStore.put(keyAlias + ":" + transformation, cipher);
                }
                
                return cipher;
            }
        catch(NoSuchAlgorithmException e) {
            // Provider, algorithm, padding and parameter problems map to code 11, and a key the
            // cipher rejects maps to code 7.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDBEncryptionImpl/getCipher", e.getMessage()), e);
            throw new tcCryptoException(11, "Algorithm " + m_dbKey.getAlgorithm() + " is not supported by provider: " + e.getMessage(), e);
        }
        catch(NoSuchPaddingException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDBEncryptionImpl/getCipher", e.getMessage()), e);
            throw new tcCryptoException(11, "padding is not supported by provider: " + e.getMessage(), e);
        }
        catch(InvalidKeyException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDBEncryptionImpl/getCipher", e.getMessage()), e);
            throw new tcCryptoException(7, m_dbKey.toString() + " : " + e.getMessage(), e);
        }
        catch(NoSuchProviderException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDBEncryptionImpl/getCipher", e.getMessage()), e);
            throw new tcCryptoException(11, e.getMessage(), e);
        }
        catch(InvalidAlgorithmParameterException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDBEncryptionImpl/getCipher", e.getMessage()), e);
            throw new tcCryptoException(11, e.getMessage(), e);
        }
    }

    /**
     * Encrypts the whole array in one doFinal call under the cipher's lock. Every cipher error
     * maps to code 5 with the same message.
     */
    @Override
    public byte[] encrypt(byte[] data, String keyAlias) throws tcCryptoException {
        try {
            Cipher ecipher = getCipher(keyAlias, true);
            synchronized(ecipher){
                return ecipher.doFinal(data);
            }
        }
        catch(IllegalStateException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDBEncryptionImpl/encrypt", e.getMessage()), e);
            throw new tcCryptoException(5, "padding is not supported by provider: " + e.getMessage(), e);
        }
        catch(IllegalBlockSizeException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDBEncryptionImpl/encrypt", e.getMessage()), e);
            throw new tcCryptoException(5, "padding is not supported by provider: " + e.getMessage(), e);
        }
        catch(BadPaddingException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDBEncryptionImpl/encrypt", e.getMessage()), e);
            throw new tcCryptoException(5, "padding is not supported by provider: " + e.getMessage(), e);
        }
    }

    /**
     * Decrypts under the lock of the shared decryption cipher. Errors thrown by getCipher do not
     * set the flag, so they leave the cache as it is.
     */
    @Override
    public byte[] decrypt(byte[] data, String keyAlias) throws tcCryptoException {
        boolean decryptfailed=false;
        try {
            Cipher dcipher = getCipher(keyAlias, false);
            synchronized(dcipher){
                return dcipher.doFinal(data);
            }
        }
        catch(IllegalStateException e) {
            decryptfailed=true;
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDBEncryptionImpl/decrypt", e.getMessage()), e);
            throw new tcCryptoException(5, "decrypt failed: " + e.getMessage(), e);
        }
        catch(IllegalBlockSizeException e) {
            decryptfailed=true;
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDBEncryptionImpl/decrypt", e.getMessage()), e);
            throw new tcCryptoException(5, "decrypt failed: " + e.getMessage(), e);
        }
        catch(BadPaddingException e) {
            decryptfailed=true;
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDBEncryptionImpl/decrypt", e.getMessage()), e);
            throw new tcCryptoException(5, "decrypt failed: " + e.getMessage(), e);
        }finally{
            //Drop cached decryption ciphers after a failure
            if(decryptfailed){
                // A new empty table makes the next decrypt build fresh ciphers for every alias,
                // while eciphers stays untouched.
                dciphers = new Hashtable<>();
            }
        }
    }

    /**
     * Gives the output length for an input of the given size, e.g. with 16-byte blocks and PKCS5
     * padding 20 gives 32 and 16 gives 32.
     */
    @Override
    public int getEncryptedSize(int size, String keyAlias) throws tcCryptoException {
        try {
            Cipher ecipher = getCipher(keyAlias, true);
            synchronized(ecipher){
                return ecipher.getOutputSize(size);
            }
        }
        catch(IllegalStateException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDBEncryptionImpl/getEncryptedSize", e.getMessage()), e);
            throw new tcCryptoException(5, "padding is not supported by provider: " + e.getMessage(), e);
        }
    }

    /**
     * Makes the database key store on the program's first start, as the installation's key tools
     * do: a new secret key (AES, 128 bits) under the configured key alias, in a store of the
     * configured name and type in the configuration folder, both with their passwords from the
     * settings (Crypto.KeyStore.Password or Crypto.Password.&lt;store name&gt;, and
     * Crypto.Password.&lt;alias&gt;). A store that exists is kept.
     */
    public static void createKeyStore() {
        CryptoConfig cryptoConfig = tcCryptoHelper.getCryptoConfiguration();
        SymmetricProviderConfigParams provider = cryptoConfig.getSymmetricProviderConfig();
        KeyStoreConfigParams xlKeyStore = provider.getKeyStoreConfigParams();
        String alias = provider.getKeysConfigParams().getKeyConfigParams().getAlias();
        // A relative store name is resolved against the configuration directory.
        File file = new File(xlKeyStore.getName());
        if (!file.isAbsolute()) {
            file = new File(ConfigurationClient.getConfigurationClient().getConfigurationDirectory(), xlKeyStore.getName());
        }
        if (file.exists()) {
            return;
        }
        char[] storePassword = cryptoConfig.getPassword(".xldatabasekey");
        char[] keyPassword = cryptoConfig.getPassword(alias);
        // Both passwords are needed, and when either is missing the method logs the cause and
        // writes nothing.
        if (storePassword == null || keyPassword == null) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDBEncryptionImpl/createKeyStore",
                    "The key store " + file + " was not made: the settings give no password for it or for " + alias));
            return;
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            KeyStore store = KeyStore.getInstance(xlKeyStore.getType());
            // Loading from null makes a new empty store of the configured type.
            store.load(null, null);
            // The configured store type must be able to hold secret keys, or setEntry throws.
            store.setEntry(alias, new KeyStore.SecretKeyEntry(generator.generateKey()), new KeyStore.PasswordProtection(keyPassword));
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, storePassword);
            }
        } catch (Exception e) {
            // Errors are only logged and nothing is thrown, so callers cannot tell whether the
            // file was written.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDefaultDBEncryptionImpl/createKeyStore", e.getMessage()), e);
        }
    }

}
