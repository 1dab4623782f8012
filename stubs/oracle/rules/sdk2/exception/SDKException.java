// Stand-in for the rules SDK's SDKException (a rules SDK failure).
package oracle.rules.sdk2.exception;

public class SDKException extends Exception {

    public SDKException(String message) {
        super(message);
    }
}
