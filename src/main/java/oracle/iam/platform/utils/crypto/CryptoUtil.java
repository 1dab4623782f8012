package oracle.iam.platform.utils.crypto;

import com.selmedor.xl.crypto.tcCryptoUtil;

/**
 * Encryption of stored values with the program's symmetric keys ("salt:base64" text), through
 * the crypto system of com.selmedor.xl.crypto.
 */
public class CryptoUtil {

    /** The key of the database values. */
    private static final String DB_KEY = "DBSecretKey";

    private CryptoUtil() {
    }

    public static String encrypt(String plaintext, String keyName, String charEncoding) throws CryptoException {
        return tcCryptoUtil.encrypt(plaintext, keyName, charEncoding);
    }

    public static String decrypt(String encrypted, String keyName, String charEncoding) throws CryptoException {
        return tcCryptoUtil.decrypt(encrypted, keyName, charEncoding);
    }

    /**
     * A stored password in clear; the database key is used when no key (or "null") is named.
     */
    public static char[] getDecryptedPassword(String encrypted, String keyName) throws CryptoException {
        // The literal text "null" counts as no key, just as a null reference does. Any other name,
        // even an empty one, is used as given.
        String key = (keyName == null || keyName.equals("null")) ? DB_KEY : keyName;
        // The charset is fixed at UTF-8 here.
        return tcCryptoUtil.decrypt(encrypted, key, "UTF-8").toCharArray();
    }

    /**
     * A stored value in clear: one encrypted with the database key ("salt:value", as the user data
     * migration stores challenge questions and answers) is decrypted, plain text is given as it is.
     */
    public static String getClearValue(String stored) {
        // Null and any value without ':' cannot be "salt:value" text, so they are returned
        // untouched and no decryption is tried.
        if (stored == null || stored.indexOf(':') < 0) {
            return stored;
        }
        try {
            return tcCryptoUtil.decrypt(stored, DB_KEY, "UTF-8");
        } catch (Exception e) {
            return stored;
        }
    }
}
