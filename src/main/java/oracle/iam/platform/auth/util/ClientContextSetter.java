package oracle.iam.platform.auth.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import Thor.API.Security.LoginHandler.LoginSession;
import Thor.API.Security.XLClientSecurityAssociation;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.utils.userpreferences.UserDetailsProvider;

/**
 * Gives a client thread that has no context one for the user of its login session (or the
 * anonymous user), so that service calls carry who they are made for, with the details of a
 * signed-in user.
 */
public class ClientContextSetter {

    private static final Logger LOGGER = Logger.getLogger(ClientContextSetter.class.getName());

    private static final String USER_DETAILS_PROVIDER = "oracle.iam.identity.usermgmt.impl.UserDetailsProviderImpl";

    private ClientContextSetter() {
    }

    public static void setClientContext() {
        // A thread that already has a context keeps it, so nothing is pushed a second time.
        if (ContextManager.getContext() != null) {
            return;
        }
        LoginSession session = XLClientSecurityAssociation.getLoginSession();
        String user = session == null ? ContextManager.ANONYMOUSUSER : session.getUserName();
        // Pushed first, so the user settings below have a current context to go on.
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser(user);
        ContextManager.setJAASUser(user);
        // Only a signed-in user has details to fetch; the anonymous user gets none.
        if (session != null) {
            setUserDetails(user);
        }
    }

    /**
     * Puts the user's details (see ContextManager.USERDETAILS), from the user-details plug-in, on
     * the current context; a user whose details cannot be read gets none.
     */
    public static void setUserDetails(String user) {
        try {
            UserDetailsProvider provider = (UserDetailsProvider) PluginFramework.getPluginRegistry()
                .getPluginInstance(UserDetailsProvider.class.getName(), USER_DETAILS_PROVIDER);
            ContextManager.setUserDetails(provider.getUserDetails(user));
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "No details of user " + user + ": " + e.getMessage());
        }
    }
}
