/*
 * Groups the settings needed to open a connection to a gateway into final fields, each set once by
 * a constructor. The outer class holds the URL, the target name and the timeout, and two nested
 * holders carry the optional proxy and SSL settings. Passwords are kept as GuardedString values,
 * and nothing is validated or copied on the way in.
 */
package oracle.iam.oil.client;

import java.net.URL;

import org.identityconnectors.common.security.GuardedString;

/**
 * How to reach an identity gateway: its URL, the target it serves, the timeout, and the proxy and
 * SSL settings when there are any.
 */
public class OILConnectionInfo {

    /**
     * The proxy between this server and the gateway.
     */
    public static class ProxyInfo {
        private final URL url;
        private final String user;
        private final GuardedString password;

        /**
         * Nothing is checked, so a null URL, user or password is stored as given.
         */
        public ProxyInfo(URL url, String user, GuardedString password) {
            this.url = url;
            this.user = user;
            this.password = password;
        }

        public URL getUrl() {
            return url;
        }

        public String getUser() {
            return user;
        }

        public GuardedString getPassword() {
            return password;
        }
    }

    /**
     * The key and trust stores of the SSL connection to the gateway.
     */
    public static class SSLInfo {

        /** The kind of server whose key stores are used. */
        public static enum ServerType {
            WEBLOGIC, WEBSPHERE, JVM
        }

        private final String trustStore;
        private final String keyStore;
        private final GuardedString trustStorePassword;
        private final GuardedString keyStorePassword;
        private final GuardedString keyPassword;
        private final String clientCertAlias;
        private final String serverCertAlias;
        private final ServerType serverType;

        /**
         * Several adjacent String and GuardedString arguments can be swapped without a compile
         * error. The order is: trust store, key store, trust store password, key store password,
         * key password, client alias, server alias, then server type.
         */
        public SSLInfo(String trustStore, String keyStore, GuardedString trustStorePassword,
                GuardedString keyStorePassword, GuardedString keyPassword, String clientCertAlias, String serverCertAlias,
                ServerType serverType) {
            this.trustStore = trustStore;
            this.keyStore = keyStore;
            this.trustStorePassword = trustStorePassword;
            this.keyStorePassword = keyStorePassword;
            this.keyPassword = keyPassword;
            this.clientCertAlias = clientCertAlias;
            this.serverCertAlias = serverCertAlias;
            this.serverType = serverType;
        }

        public String getTrustStore() {
            return trustStore;
        }

        public String getKeyStore() {
            return keyStore;
        }

        public GuardedString getTrustStorePassword() {
            return trustStorePassword;
        }

        public GuardedString getKeyStorePassword() {
            return keyStorePassword;
        }

        public GuardedString getKeyPassword() {
            return keyPassword;
        }

        public String getClientCertAlias() {
            return clientCertAlias;
        }

        public String getServerCertAlias() {
            return serverCertAlias;
        }

        public ServerType getServerType() {
            return serverType;
        }
    }

    private final URL url;
    private final String targetName;
    /**
     * A plain int with no unit fixed here and no range check, so zero or a negative value is
     * stored as given.
     */
    private final int timeout;
    /**
     * Either of these may be null, so callers of getProxyInfo and getSslInfo must check before
     * reading from them.
     */
    private final ProxyInfo proxyInfo;
    private final SSLInfo sslInfo;

    public OILConnectionInfo(URL url, String targetName, int timeout, ProxyInfo proxyInfo, SSLInfo sslInfo) {
        this.url = url;
        this.targetName = targetName;
        this.timeout = timeout;
        this.proxyInfo = proxyInfo;
        this.sslInfo = sslInfo;
    }

    public URL getUrl() {
        return url;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getTimeout() {
        return timeout;
    }

    public ProxyInfo getProxyInfo() {
        return proxyInfo;
    }

    public SSLInfo getSslInfo() {
        return sslInfo;
    }

    @Override
    public String toString() {
        // Only the URL, target and timeout are printed, so logging this object shows no proxy
        // user, store path or password.
        return "OILConnectionInfo[" + url + ", target=" + targetName + ", timeout=" + timeout + "]";
    }
}
