/*
 * Loads the database encryption key from a key store file whose passwords sit in a credential
 * store map. It builds one shared decrypting Cipher from that key and uses it to turn stored
 * values back into plaintext. It also appends failed records to an error file and keeps static
 * counters and end-of-input flags for the migration threads. The constructor must run before the
 * static decrypt, because only the constructor sets the shared cipher. Each new instance replaces
 * that cipher for all callers.
 */
package oracle.iam.migration.utils;

import com.selmedor.xl.crypto.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.AccessController;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivilegedExceptionAction;
import java.security.Provider;
import java.security.Security;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import oracle.iam.migration.vo.UserChallengeQAVO;
import oracle.iam.migration.vo.UserPasswordHistoryVO;
import oracle.iam.migration.vo.UserPasswordVO;
import oracle.iam.platform.Platform;
import oracle.iam.platform.config.KeyConfigParams;
import oracle.iam.platform.config.KeyStoreConfigParams;
import oracle.iam.platform.config.KeysConfigParams;
import oracle.iam.platform.config.SymmetricProviderConfigParams;
import oracle.iam.platform.utils.Configuration;
import oracle.iam.platform.utils.CryptoConfig;
import oracle.iam.platform.utils.logging.SuperLogger;
import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.PasswordCredential;

public class Utils {

    private String keyStoreFileLocation = "";
    private Configuration config;
    private  String providerClass = "";
    private  String type = "";
    private  String keyStoreName = "";
    private  String keyAlias = "";
    private  String keyName = "";
    private  String blockMode = "";
    private  String padding = "";
    private CredentialStore credentialStore = null;
    private JpsContext jpsContext   = null;
    private KeyStore keyStore = null;
    /**
     * Static, so every instance and the static decrypt use the cipher built by the most recent
     * constructor.
     */
    private static Cipher cipher = null;
    private String csfMapName = null;
    private Key dbSecretKey =null;
    private String keyStoreProviderName = null;
    private static final Logger LOGGER = SuperLogger.getLogger();
    private char[] keyOfAlias = null;
    private char[] keyOfKeyStore = null;

    /**
     * volatile makes a write by one thread visible to reads on other threads without locking.
     */
    public static volatile boolean processorLastRow = false;
    public static volatile boolean readerLastRow = false;
    public static long readCounter =0;
    /**
     * writeToErrorFiles raises this counter by the size of the list it writes.
     */
    public static long failedCounter=0;
    
    /**
     * Reads the provider, type, store name, key alias, block mode, padding and key name from the
     * platform crypto config. It then loads the key store, fetches the key entry's password from
     * the credential map under the key alias, and reads the key. The null checks always pass on a
     * new instance, because these fields start null.
     */
    public Utils(String keyStoreFileLocation, String csfMapName) throws Exception {
        this.keyStoreFileLocation = keyStoreFileLocation;
        this.csfMapName = csfMapName;
        config = Platform.getConfiguration();
        CryptoConfig cryptoConfig = config.getCryptoConfig();
        SymmetricProviderConfigParams symmetricProviderConfigParams = cryptoConfig.getSymmetricProviderConfig();
        KeyStoreConfigParams keyStoreConfigParams = symmetricProviderConfigParams.getKeyStoreConfigParams();
        KeysConfigParams keysConfigParams = symmetricProviderConfigParams.getKeysConfigParams();
        KeyConfigParams keyConfigParams = keysConfigParams.getKeyConfigParams();
        providerClass = keyStoreConfigParams.getProvider();
        type = keyStoreConfigParams.getType();
        keyStoreName = keyStoreConfigParams.getName();
        keyAlias =  keyConfigParams.getAlias();
        blockMode = keyConfigParams.getBlockMode();
        padding = keyConfigParams.getPadding();
        keyName = keyConfigParams.getName();
        if(null== keyStore) {
            keyStore = initKeystore();
        }
        // The provider name is kept so that initializeCipher can ask the same provider for the
        // cipher.
        keyStoreProviderName = keyStore.getProvider().getName();
        if(null== keyOfAlias) {
            keyOfAlias = getCSFPassword(keyAlias);
        }
        if(null== dbSecretKey) {
            dbSecretKey = keyStore.getKey(keyAlias, keyOfAlias);
        }
        // the cipher of an earlier run may hold another key store's key
        cipher = null;
        initializeCipher(dbSecretKey, keyStoreProviderName);
    }

    public String getKeyName() {
        LOGGER.entering(getClass().getName(),"getKeyName");
        return keyName;
    }

    /**
     * Registers the configured provider class by reflection, if there is one, and then creates a
     * key store of the configured type. It loads the file using the password stored in the
     * credential map under the key store name.
     */
    private KeyStore initKeystore() throws Exception {
        LOGGER.entering(getClass().getName(),"initKeystore");
        File keyStoreFile=  new File(keyStoreFileLocation);

        // without a configured provider the key store type's installed one serves
        if (providerClass != null) {
            Provider m_securityProvider = null;
            // Needs a public no-arg constructor. Security.addProvider appends the provider at the
            // lowest preference and returns -1 without change if a provider with that name is
            // already installed.
            Class moProviderClass = Class.forName(providerClass);
            m_securityProvider = (Provider)moProviderClass.newInstance();
            Security.addProvider(m_securityProvider );
        }
        KeyStore ret_store = KeyStore.getInstance(type);
        if(null == keyOfKeyStore){
            keyOfKeyStore = getCSFPassword(keyStoreName);
        }
        ret_store.load(new FileInputStream(keyStoreFile), keyOfKeyStore);
        LOGGER.exiting(getClass().getName(),"initKeystore");
        return ret_store;
    }

    /**
     * Looks up the JPS context and credential store once per instance. refresh reloads the store's
     * data before its first use.
     */
    private void initializeCSFStore() throws Exception {
        LOGGER.entering(getClass().getName(),"initializeCSFStore");
        if(null == jpsContext) {
            jpsContext = JpsContextFactory.getContextFactory().getContext();
        }
        if(null == credentialStore) {
            credentialStore = jpsContext.getServiceInstance(CredentialStore.class);
            credentialStore.refresh();
        }
        LOGGER.exiting(getClass().getName(),"initializeCSFStore");
    }

    /**
     * Returns the password of the credential named csfKeyName in the csfMapName map, or null when
     * the map has no such entry. The lookup runs inside doPrivileged, so permission checks stop at
     * this code instead of walking up to its callers.
     */
    private char[] getCSFPassword(final String csfKeyName) throws Exception {
        LOGGER.entering(getClass().getName(),"getCSFPassword", new Object[]{csfKeyName});
        initializeCSFStore();

        Object data = AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
            public Object run() throws Exception {
                try {
                    return credentialStore.getCredential(csfMapName, csfKeyName);
                } catch (Exception ex) {
                    throw ex;
                }

            }
        });
        if (data != null) {
            LOGGER.exiting(getClass().getName(),"getCSFPassword");
            // Assumes the entry is a PasswordCredential; any other credential type throws
            // ClassCastException here.
            return String.valueOf(((PasswordCredential) data).getPassword()).toCharArray();
        } else {
            LOGGER.exiting(getClass().getName(),"getCSFPassword");
            return null;
        }
    }

    /**
     * Builds the transformation as key algorithm/block mode/padding; for example, AES, CBC and
     * PKCS5Padding give "AES/CBC/PKCS5Padding". encryptMode is always false, so the cipher only
     * decrypts. The lookup tables are new on each call, so whenever the shared cipher is null a
     * new one is built.
     */
    private void initializeCipher(Key m_dbKey,String keyStoreProviderName) throws Exception {
        LOGGER.entering(getClass().getName(),"initializeCipher");

        if(null== cipher) {
            boolean encryptMode = false;
            Hashtable eciphers = new Hashtable();
            Hashtable dciphers = new Hashtable();

            String transformation = m_dbKey.getAlgorithm();
            transformation = transformation + "/" + blockMode + "/" + padding;

            Hashtable cipherStore = encryptMode ? eciphers : dciphers;
            cipher = (Cipher) cipherStore.get(transformation);

            if (cipher == null) {
                byte[] ivBytes = null;

                // fixed IV sized to the cipher's block length
                if (transformation.toLowerCase().startsWith("blowfish")) {
                    // Blowfish gets an 8-byte IV and every other algorithm gets 16 bytes. The same
                    // bytes must have been used when the values were encrypted.
                    ivBytes = new byte[8];
                    ivBytes[0] = (byte) 10;
                    ivBytes[1] = (byte) 1;
                    ivBytes[2] = (byte) 2;
                    ivBytes[3] = (byte) 3;
                    ivBytes[4] = (byte) 4;
                    ivBytes[5] = (byte) 11;
                    ivBytes[6] = (byte) 12;
                    ivBytes[7] = (byte) 13;
                } else {
                    ivBytes = new byte[16];
                    ivBytes[0] = (byte) 10;
                    ivBytes[1] = (byte) 1;
                    ivBytes[2] = (byte) 2;
                    ivBytes[3] = (byte) 3;
                    ivBytes[4] = (byte) 4;
                    ivBytes[5] = (byte) 11;
                    ivBytes[6] = (byte) 12;
                    ivBytes[7] = (byte) 13;
                    ivBytes[8] = (byte) 26;
                    ivBytes[9] = (byte) 17;
                    ivBytes[10] = (byte) 18;
                    ivBytes[11] = (byte) 19;
                    ivBytes[12] = (byte) 20;
                    ivBytes[13] = (byte) 27;
                    ivBytes[14] = (byte) 28;
                    ivBytes[15] = (byte) 29;
                }

                IvParameterSpec iv = new IvParameterSpec(ivBytes);

                // the configured provider serves the cipher too; without one, the installed providers do
                cipher = providerClass == null ? Cipher.getInstance(transformation)
                        : Cipher.getInstance(transformation, keyStoreProviderName);

                // ECB takes no IV, so it is initialized with the key alone. The comparison is
                // case-sensitive, so only the exact text "ECB" takes this branch.
                if (blockMode.equals("ECB")) {
                    cipher.init(encryptMode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, m_dbKey);
                } else {
                    cipher.init(encryptMode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, m_dbKey, iv);
                }

                cipherStore.put(transformation, cipher);
            }
        }
        LOGGER.exiting(getClass().getName(),"initializeCipher");
    }

    /**
     * Accepts either "salt:base64" or a plain Base64 string. The split with limit 2 cuts only at
     * the first colon, and the last piece is decoded, decrypted and turned into a String using the
     * platform default charset. With a salt, the first salt-length-plus-one characters of the
     * plaintext are dropped. For example, "ab:XYZ=" splits into "ab" and "XYZ=", and a decrypted
     * "ab:secret" becomes substring(3), which is "secret".
     */
    public String decrypt(String str) throws Exception {
        LOGGER.entering(getClass().getName(),"decrypt", new Object[]{str});

        String[] saltAndString = str.split(":", 2);

        int index = saltAndString.length - 1;

        char[] encoded = saltAndString[index].toCharArray();
        byte[] decoded = Base64.decode(encoded);

        byte[] decrypted = decrypt(decoded);
        String decryptedStr = new String(decrypted);

        if (index == 0) {
        	LOGGER.exiting(getClass().getName(),"decrypt", new Object[]{str});
            return decryptedStr;
        } else {
        	LOGGER.exiting(getClass().getName(),"decrypt", new Object[]{str});
            return decryptedStr.substring(saltAndString[0].length() + 1);
        }
    }

    /**
     * A Cipher object keeps internal state, so calls synchronize on the shared instance. doFinal
     * returns it to its initialized state for the next call. If no constructor has run, cipher is
     * null and the synchronized block throws NullPointerException.
     */
    private static byte[] decrypt(byte[] data) throws Exception {
    	LOGGER.entering("oracle.iam.migration.utils.Utils", "decrypt",new Object[]{data});
        synchronized (cipher) {
        	LOGGER.exiting("oracle.iam.migration.utils.Utils", "decrypt",new Object[]{data});
            return cipher.doFinal(data);
        }
    }

    /**
     * Writes only the first list that is non-null and non-empty, checking in the order passwords,
     * challenge QA, password history; the other lists are ignored. For that list it adds the size
     * to failedCounter, fills a null or empty failure reason with reason, and writes each record's
     * toString bytes in the default charset. No separator is added between records.
     */
    public static void writeToErrorFiles(Path path, List<UserPasswordVO> userPasswordVOList, List<UserChallengeQAVO> userChallengeQAVOList,
                                  List<UserPasswordHistoryVO> userPasswordHistoryVOList, String reason) throws IOException {
        
        if(null!= userPasswordVOList && !userPasswordVOList.isEmpty()) {
            failedCounter += userPasswordVOList.size();
            for (UserPasswordVO userPasswordVO : userPasswordVOList) {
                if (null == userPasswordVO.getFailureReason() || userPasswordVO.getFailureReason().isEmpty()) {
                    userPasswordVO.setFailureReason(reason);
                }
                // CREATE on its own would write from the start of an existing file without
                // truncating it, and APPEND on a missing file throws NoSuchFileException. Checking
                // existence first picks the option that extends the file in both cases.
                java.nio.file.Files.write(path, userPasswordVO.toString().getBytes(), Files.exists(path) ? StandardOpenOption.APPEND : StandardOpenOption.CREATE);
            }
        }else if(null!= userChallengeQAVOList && !userChallengeQAVOList.isEmpty()){
            failedCounter += userChallengeQAVOList.size();
            for (UserChallengeQAVO userChallengeQAVO : userChallengeQAVOList) {
                if (null == userChallengeQAVO.getFailureReason() || userChallengeQAVO.getFailureReason().isEmpty()) {
                    userChallengeQAVO.setFailureReason(reason);
                }
                java.nio.file.Files.write(path, userChallengeQAVO.toString().getBytes(), Files.exists(path) ? StandardOpenOption.APPEND : StandardOpenOption.CREATE);
            }
        }else if(null!= userPasswordHistoryVOList && !userPasswordHistoryVOList.isEmpty()){
            failedCounter += userPasswordHistoryVOList.size();
            for (UserPasswordHistoryVO userPasswordHistoryVO: userPasswordHistoryVOList) {
                if (null == userPasswordHistoryVO.getFailureReason() || userPasswordHistoryVO.getFailureReason().isEmpty()) {
                    userPasswordHistoryVO.setFailureReason(reason);
                }
                java.nio.file.Files.write(path, userPasswordHistoryVO.toString().getBytes(), Files.exists(path) ? StandardOpenOption.APPEND : StandardOpenOption.CREATE);
            }
        }
    }

}
