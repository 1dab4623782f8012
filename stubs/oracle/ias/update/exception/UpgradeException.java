// Stand-in for the upgrade assistant's UpgradeException.
package oracle.ias.update.exception;

public class UpgradeException extends Exception {

    public UpgradeException(String message) {
        super(message);
    }

    public UpgradeException(String message, Throwable cause) {
        super(message, cause);
    }
}
