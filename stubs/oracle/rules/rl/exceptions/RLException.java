// Stand-in for the rules engine's RLException (a rule language failure).
package oracle.rules.rl.exceptions;

public class RLException extends Exception {

    public RLException(String message) {
        super(message);
    }
}
