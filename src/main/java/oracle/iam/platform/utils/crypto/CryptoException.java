package oracle.iam.platform.utils.crypto;

/**
 * A failure of the crypto system, with its numeric code.
 */
public class CryptoException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    /**
     * There is no constructor without a code, so every failure carries the number its thrower
     * chose.
     */
    public CryptoException(int code, String message) {
        super(message);
        this.code = code;
    }

    public CryptoException(int code, String message, Exception cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
