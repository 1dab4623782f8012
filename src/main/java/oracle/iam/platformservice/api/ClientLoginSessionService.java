package oracle.iam.platformservice.api;

import oracle.iam.platform.annotations.Service;

/**
 * Told by clients when their login sessions begin and end; hands that on to the registered
 * ClientLoginSessionListener plug-ins.
 */
@Service
public interface ClientLoginSessionService {

    /**
     * sessionId names the client's session, but listeners are told the context user's login
     * instead.
     */
    public void loginSessionCreated(String sessionId);

    public void loginSessionDestroyed(String sessionId);
}
