package oracle.iam.passwordmgmt.domain;

import com.selmedor.xl.crypto.MessageDigestImpl;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Hashes a password for the password history. The user key is appended as salt, so equal
 * passwords of different users give different hashes.
 */
public class PasswordHasher {

    public String hash(String password, String userKey) {
        try {
            return new MessageDigestImpl().hash(password + userKey);
        } catch (Exception e) {
            throw new SuperRuntimeException(e.getMessage(), e);
        }
    }
}
