package oracle.iam.platform.auth.util;

import Thor.API.Security.LoginHandler.LoginSession;
import Thor.API.Security.XLClientSecurityAssociation;

import oracle.iam.platform.context.ContextManager;

/**
 * Gives a client thread that has no context one for the user of its login session (or the
 * anonymous user), so that service calls carry who they are made for.
 */
public class ClientContextSetter {

    private ClientContextSetter() {
    }

    public static void setClientContext() {
        if (ContextManager.getContext() != null) {
            return;
        }
        LoginSession session = XLClientSecurityAssociation.getLoginSession();
        String user = session == null ? ContextManager.ANONYMOUSUSER : session.getUserName();
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser(user);
        ContextManager.setJAASUser(user);
    }
}
