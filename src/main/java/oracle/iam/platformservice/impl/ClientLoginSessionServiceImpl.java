/*
 * Each call first builds the full list of registered listener plug-ins, then notifies them in
 * registry order with the context user's login. If the registry lookup fails, no listener is
 * notified. A listener that throws stops the listeners after it.
 */
package oracle.iam.platformservice.impl;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.pluginframework.Plugin;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.pluginframework.PluginRegistry;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.platformservice.api.ClientLoginSessionListener;
import oracle.iam.platformservice.api.ClientLoginSessionService;

/**
 * Hands the begin and the end of a client's login session on to each ClientLoginSessionListener
 * plug-in, with the login of the user the session is for (the user of the context).
 */
public class ClientLoginSessionServiceImpl implements ClientLoginSessionService {

    public void loginSessionCreated(String sessionId) {
        // The user is read once, so every listener receives the same login even if the context
        // changes during the loop.
        String user = ContextManager.getOIMUser();
        for (ClientLoginSessionListener listener : listeners()) {
            listener.loginSessionCreated(user);
        }
    }

    public void loginSessionDestroyed(String sessionId) {
        String user = ContextManager.getOIMUser();
        for (ClientLoginSessionListener listener : listeners()) {
            listener.loginSessionDestroyed(user);
        }
    }

    /**
     * The list is rebuilt on every call, so plug-ins registered after startup are picked up.
     */
    private static List<ClientLoginSessionListener> listeners() {
        List<ClientLoginSessionListener> listeners = new ArrayList<ClientLoginSessionListener>();
        try {
            PluginRegistry registry = PluginFramework.getPluginRegistry();
            for (Plugin plugin : registry.getPlugins(ClientLoginSessionListener.class.getName())) {
                // A plug-in instance that does not implement the interface fails this cast, and
                // the catch below turns that into the unchecked exception.
                listeners.add((ClientLoginSessionListener) registry.getPluginInstance(plugin));
            }
        } catch (Exception e) {
            // Any lookup failure leaves as an unchecked SuperRuntimeException that keeps the
            // original message and cause.
            throw new SuperRuntimeException(e.getMessage(), e);
        }
        return listeners;
    }
}
