package oracle.iam.platform;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.PrivilegedAction;
import java.util.Hashtable;
import java.util.List;

import javax.security.auth.login.LoginException;

import Thor.API.Security.ClientLoginUtility;
import Thor.API.Security.LoginHandler.LoginSession;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;

/**
 * A client of the program in the same process. login signs in through the login handler of the
 * configured application server; getService gives the program's service, each call made in a
 * context of its own for the signed-in user, with the user's details (the anonymous user before
 * login) and run through the login session.
 */
public class OIMClient {

    protected final Hashtable env;

    private LoginSession loginSession;

    public OIMClient(Hashtable env) {
        // A null environment becomes an empty table, so login always gets a non-null one.
        this.env = env == null ? new Hashtable() : env;
    }

    /**
     * Signs in; the restricted roles of the login (see Role) come back.
     */
    public List<Role> login(String username, char[] password) throws LoginException {
        // The session is replaced only when login returns; a LoginException leaves the earlier
        // session in place.
        loginSession = ClientLoginUtility.login(env, username, password);
        return loginSession.getRole();
    }

    public void logout() {
        // The field is cleared before the logout call, so a failing logout still leaves the client
        // signed out, and a second logout does nothing.
        LoginSession session = loginSession;
        loginSession = null;
        if (session != null) {
            try {
                session.logout();
            } catch (LoginException e) {
                // the session is dropped either way
            }
        }
    }

    protected LoginSession getSession() {
        return loginSession;
    }

    protected void setSession(LoginSession session) {
        this.loginSession = session;
    }

    public <T> T getService(Class<T> serviceClass) {
        final Object service = Platform.getService(serviceClass);
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                // equals, hashCode and toString go straight to the service, outside any context or
                // login session.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(service, args);
                }
                // Read once per call, so a login or logout on another thread cannot change the
                // user partway through this call.
                final LoginSession session = loginSession;
                String user = session == null ? ContextManager.ANONYMOUSUSER : session.getUserName();
                // A fresh context for every call, popped in the finally block even when the call
                // throws.
                ContextManager.pushContext(null, null, null);
                try {
                    ContextManager.setOIMUser(user);
                    ContextManager.setJAASUser(user);
                    if (session != null) {
                        ClientContextSetter.setUserDetails(user);
                    }
                    // The outcome comes back as {result, exception}, because PrivilegedAction.run
                    // cannot throw checked exceptions.
                    PrivilegedAction<Object[]> call = new PrivilegedAction<Object[]>() {
                        @Override
                        public Object[] run() {
                            try {
                                return new Object[] {method.invoke(service, args), null};
                            } catch (InvocationTargetException e) {
                                // The service's own exception is kept and rethrown unwrapped, so
                                // callers see what the service threw.
                                return new Object[] {null, e.getCause()};
                            } catch (IllegalAccessException e) {
                                return new Object[] {null, e};
                            }
                        }
                    };
                    Object[] outcome = (Object[]) (session == null ? call.run() : session.runAs(call));
                    if (outcome[1] != null) {
                        throw (Throwable) outcome[1];
                    }
                    return outcome[0];
                } finally {
                    ContextManager.popContext();
                }
            }
        };
        // The proxy implements only serviceClass, so serviceClass must be an interface.
        return serviceClass.cast(Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class<?>[] {serviceClass}, handler));
    }
}
