package oracle.iam.platformservice.api;

/**
 * Plug-in point: told when a client login session begins and ends.
 */
public interface ClientLoginSessionListener {

    /**
     * The listener receives the user's login, not the session id the service was given.
     */
    public void loginSessionCreated(String userLogin);

    public void loginSessionDestroyed(String userLogin);
}
