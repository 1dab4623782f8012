package oracle.iam.platformservice.api;

/**
 * Remote counterpart of ClientLoginSessionService; every method takes the wrapped caller context
 * as its last argument.
 */
public interface ClientLoginSessionServiceExtended {

    /**
     * Both arguments are plain Strings, so sessionId and context are easy to swap.
     */
    public void loginSessionCreatedx(String sessionId, String context);

    public void loginSessionDestroyedx(String sessionId, String context);
}
