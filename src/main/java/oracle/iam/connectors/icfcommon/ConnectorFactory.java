package oracle.iam.connectors.icfcommon;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Map;

import oracle.iam.connectors.icfcommon.exceptions.IntegrationException;
import oracle.iam.connectors.icfcommon.service.AuditService;
import oracle.iam.connectors.icfcommon.service.ServiceFactory;
import oracle.iam.connectors.icfcommon.service.StoreService;
import oracle.iam.connectors.icfcommon.util.MapUtil;
import oracle.iam.connectors.icfcommon.util.TypeUtil;
import oracle.iam.oil.client.OILConnectionInfo;
import oracle.iam.oil.client.OILFacadeFactory;

import org.identityconnectors.common.Assertions;
import org.identityconnectors.common.StringUtil;
import org.identityconnectors.common.logging.Log;
import org.identityconnectors.common.security.GuardedString;
import org.identityconnectors.framework.api.APIConfiguration;
import org.identityconnectors.framework.api.ConfigurationProperties;
import org.identityconnectors.framework.api.ConfigurationProperty;
import org.identityconnectors.framework.api.ConnectorFacade;
import org.identityconnectors.framework.api.ConnectorFacadeFactory;
import org.identityconnectors.framework.api.ConnectorInfo;
import org.identityconnectors.framework.api.ConnectorInfoManager;
import org.identityconnectors.framework.api.ConnectorInfoManagerFactory;
import org.identityconnectors.framework.api.ConnectorKey;
import org.identityconnectors.framework.api.RemoteFrameworkConnectionInfo;
import org.identityconnectors.framework.common.exceptions.ConnectorException;

/**
 * A simple factory for creating connectors.
 *
 */
public final class ConnectorFactory {

    /**
     * Strings that follow are the attribute names expected in IT resources and the configuration
     * lookup; they must match the stored names exactly.
     */
    private static final Log log = Log.getLog(ConnectorFactory.class);

    private static final String BUNDLE_NAME = "Bundle Name";
    private static final String BUNDLE_VERSION = "Bundle Version";
    private static final String CONNECTOR_NAME = "Connector Name";
    private static final String SERVER_HOST = "Host";
    private static final String SERVER_PORT = "Port";
    private static final String SERVER_KEY = "Key";
    private static final String SERVER_USE_SSL = "UseSSL";
    private static final String SERVER_TIMEOUT = "Timeout";
    private static final String POOL_MAX_IDLE = "Pool Max Idle";
    private static final String POOL_MAX_SIZE = "Pool Max Size";
    private static final String POOL_MAX_WAIT = "Pool Max Wait";
    private static final String POOL_MIN_EVICT_IDLE_TIME = "Pool Min Evict Idle Time";
    private static final String POOL_MIN_IDLE = "Pool Min Idle";
    private static final String OIL_URL = "Host URL";
    private static final String OIL_TARGET_NAME = "Identity Gateway Target";
    private static final String OIL_SERVER_CERT_ALIAS = "SSL Server Certificate Alias";
    private static final String OIL_CLIENT_CERT_ALIAS = "SSL Client Certificate Alias";
    /**
     * Has the same text as SERVER_TIMEOUT but is read from a different IT resource.
     */
    private static final String OIL_TIMEOUT = "Timeout";
    private static final String OIL_PROXY_URL = "Proxy URL";
    private static final String OIL_PROXY_USER = "Proxy User Name";
    private static final String OIL_PROXY_PASSWORD = "Proxy User Password";
    private static final String OIL_SSL_TRUST_STORE = "SSL Trust store";
    private static final String OIL_SSL_KEY_STORE = "SSL Key store";
    private static final String OIL_SSL_KEY_STORE_PASSWORD = "SSL Key store password";
    private static final String OIL_SSL_TRUST_STORE_PASSWORD = "SSL Trust store password";
    private static final String OIL_SSL_KEY_PASSWORD = "SSL Private Key password";

    /**
     * bundle directory
     */
    private static File bundleDirectory;
    /**
     * Local bundle URL cache
     */
    private enum BundleUrlCache {
        /**
         * A single enum instance serves as a lazily filled holder and also as the lock that guards
         * urls.
         */
        INSTANCE;

        URL[] urls;
    }

    //avoid instantiation
    private ConnectorFactory() {
        // Throws even when called through reflection, so the class stays static-only.
        throw new AssertionError();
    }

    /**
     * Creates connector facade instance within integration scenario
     *
     * @param resourceConfig the target resource configuration
     * @return the connector facade instance
     */
    public static ConnectorFacade createConnectorFacade(ResourceConfig resourceConfig) {
        Assertions.nullCheck(resourceConfig, "resourceConfig");

        // get server IT resource
        ITResource conServer = resourceConfig.getConnectorServerITResource();
        // get OIL server IT resource
        ITResource oilServer = resourceConfig.getOILServerITResource();
        // When an OIL server is configured it takes priority, and the connector server and local
        // bundles are never consulted.
        if (oilServer != null) {
            Map<String, String> resourceDetails = oilServer.toMap();
            final URL oilUrl = TypeUtil.convertValueType(MapUtil.getRequiredValue(resourceDetails, OIL_URL), URL.class);
            // The gateway target name comes from the main IT resource, not from the OIL server
            // resource.
            final String oilTargetName = MapUtil.getRequiredValue(resourceConfig.getITResource().toMap(), OIL_TARGET_NAME);
            // The timeout defaults to "60000" when the attribute is absent; a non-numeric value
            // fails conversion.
            final int oilTimeout = TypeUtil.convertValueType(
                    MapUtil.getValue(resourceDetails, OIL_TIMEOUT, "60000"),
                    Integer.class);
            final OILConnectionInfo oilConnInfo = new OILConnectionInfo(oilUrl,
                    oilTargetName,
                    oilTimeout,
                    newOILProxyInfo(resourceDetails),
                    newOILSSLInfo(resourceDetails));
            // The audit transaction id is passed to the OIL facade and logged so the two can be
            // matched up.
            final String txnId = ServiceFactory.getService(AuditService.class).getTransactionId();
            log.ok("OIL [{0}] will be used, transactionId [{1}]", oilConnInfo, txnId);

            return OILFacadeFactory.newInstance(oilConnInfo, txnId);
        }
        ConnectorInfoManager infoManager;
        if (conServer != null) {
            // get resource details
            final Map<String, String> resourceDetails = conServer.toMap();
            // create remote connection info
            String host = MapUtil.getRequiredValue(resourceDetails, SERVER_HOST);
            int port = TypeUtil.convertValueType(
                    MapUtil.getRequiredValue(resourceDetails, SERVER_PORT),
                    Integer.class);
            // The key is required; it is wrapped in GuardedString as the remote framework API
            // expects.
            GuardedString key = new GuardedString(MapUtil.getRequiredValue(resourceDetails, SERVER_KEY).toCharArray());
            boolean useSSL = TypeUtil.convertValueType(
                    MapUtil.getValue(resourceDetails, SERVER_USE_SSL, "false"),
                    Boolean.class);
            // Defaults to "0" when the timeout is not set.
            int timeout = TypeUtil.convertValueType(
                    MapUtil.getValue(resourceDetails, SERVER_TIMEOUT, "0"),
                    Integer.class);
            // Passing a null trust manager leaves SSL trust handling to the framework's own
            // default.
            RemoteFrameworkConnectionInfo remoteInfo = new RemoteFrameworkConnectionInfo(host, port, key, useSSL,
                    null, // no trust manager
                    timeout);
            // get info manager
            infoManager = getRemoteConnectorInfoManager(remoteInfo);
        } else {
            // get local info manager
            infoManager = getLocalConnectorInfoManager(false);
        }
        // lookup bundle name, version and connector name
        final Lookup configLookup = resourceConfig.getConfigLookup();
        // These three values form the ConnectorKey; any missing one makes getRequiredValue fail
        // before the lookup runs.
        final String bundleName = configLookup.getRequiredValue(BUNDLE_NAME);
        final String bundleVersion = configLookup.getRequiredValue(BUNDLE_VERSION);
        final String connectorName = configLookup.getRequiredValue(CONNECTOR_NAME);
        // find connector info
        final ConnectorKey connectorKey = new ConnectorKey(bundleName, bundleVersion, connectorName);
        ConnectorInfo connectorInfo = infoManager.findConnectorInfo(connectorKey);
        // not found locally: reload the bundle URL cache and retry
        if (connectorInfo == null && conServer == null) {
            infoManager = getLocalConnectorInfoManager(true);
            connectorInfo = infoManager.findConnectorInfo(connectorKey);
        }
        // check if info found
        if (connectorInfo == null) {
            // Reached when neither the lookup nor the retry found the connector.
            throw new IntegrationException("Connector " + connectorKey + " not found");
        }
        // create configuration instance
        final APIConfiguration config = connectorInfo.createDefaultAPIConfiguration();
        // configure pool
        configurePool(configLookup, config);
        // create configurator
        ConnectorConfigurator configurator = new ConnectorConfigurator(resourceConfig);
        // use configurator to configure connector
        configurator.configure(config);
        // create connector
        final ConnectorFacade connector = ConnectorFacadeFactory.getInstance().newInstance(config);
        // return instance
        return connector;
    }

    /**
     * Configures pool
     *
     * @param configLookup the configuration lookup
     * @param config       the configuration
     */
    private static void configurePool(final Lookup configLookup, final APIConfiguration config) {

        // Each pool setting is optional; when a value is absent the framework default in the
        // configuration is kept.
        final Integer maxIdle = configLookup.getValue(POOL_MAX_IDLE, Integer.class);
        if (maxIdle != null) {
            config.getConnectorPoolConfiguration().setMaxIdle(maxIdle);
        }

        final Integer maxSize = configLookup.getValue(POOL_MAX_SIZE, Integer.class);
        if (maxSize != null) {
            config.getConnectorPoolConfiguration().setMaxObjects(maxSize);
        }

        final Integer maxWait = configLookup.getValue(POOL_MAX_WAIT, Integer.class);
        if (maxWait != null) {
            config.getConnectorPoolConfiguration().setMaxWait(maxWait);
        }

        final Integer minEvictTime = configLookup.getValue(POOL_MIN_EVICT_IDLE_TIME, Integer.class);
        if (minEvictTime != null) {
            config.getConnectorPoolConfiguration().setMinEvictableIdleTimeMillis(minEvictTime);
        }

        final Integer minIdle = configLookup.getValue(POOL_MIN_IDLE, Integer.class);
        if (minIdle != null) {
            config.getConnectorPoolConfiguration().setMinIdle(minIdle);
        }
    }

    /**
     * Gets local connector info manager
     *
     * @param reloadCache whether to reload the cached bundle URLs
     * @return the local connector info manager instance
     */
    private static ConnectorInfoManager getLocalConnectorInfoManager(boolean reloadCache) {

        // get local URLs
        synchronized (BundleUrlCache.INSTANCE) {
            // The store is read on first use or when a reload is forced; otherwise the cached
            // array is reused by every caller.
            if (BundleUrlCache.INSTANCE.urls == null || reloadCache) {

                final StoreService storeService = ServiceFactory.getService(StoreService.class);
                BundleUrlCache.INSTANCE.urls = storeService.getBundleURLs();
            }
        }
        // get manager instance with the URLs
        final ConnectorInfoManager infoManager = ConnectorInfoManagerFactory.getInstance().getLocalManager(BundleUrlCache.INSTANCE.urls);
        // return the manager instance
        return infoManager;
    }

    /**
     * Gets remote connector info manager
     *
     * @param remoteInfo the remote connection details
     * @return the remote connector info manager instance
     */
    private static synchronized ConnectorInfoManager getRemoteConnectorInfoManager(RemoteFrameworkConnectionInfo remoteInfo) {
        // get connector info manager
        final ConnectorInfoManager infoManager = ConnectorInfoManagerFactory.getInstance().getRemoteManager(remoteInfo);
        // return the manager instance
        return infoManager;
    }

    /**
     * Returns OIL SSL info instance from resource details
     *
     * @param resourceDetails the IT resource details
     * @return the SSL information
     */
    private static OILConnectionInfo.SSLInfo newOILSSLInfo(final Map<String, String> resourceDetails) {
        final String trustStore = MapUtil.getValue(resourceDetails, OIL_SSL_TRUST_STORE);
        final String keyStore = MapUtil.getValue(resourceDetails, OIL_SSL_KEY_STORE);
        final String clientCertAlias = MapUtil.getValue(resourceDetails, OIL_CLIENT_CERT_ALIAS);
        final String serverCertAlias = MapUtil.getValue(resourceDetails, OIL_SERVER_CERT_ALIAS);
        final GuardedString trustStorePwd = TypeUtil.convertValueType(
                MapUtil.getValue(resourceDetails, OIL_SSL_TRUST_STORE_PASSWORD),
                GuardedString.class);
        final GuardedString keyStorePwd = TypeUtil.convertValueType(
                MapUtil.getValue(resourceDetails, OIL_SSL_KEY_STORE_PASSWORD),
                GuardedString.class);
        final GuardedString keyPwd = TypeUtil.convertValueType(
                MapUtil.getValue(resourceDetails, OIL_SSL_KEY_PASSWORD),
                GuardedString.class);
        // SSL info is built only if a trust store, key store or server cert alias is set. A client
        // cert alias or a password alone returns null.
        if (!StringUtil.isBlank(trustStore) || !StringUtil.isBlank(keyStore) || !StringUtil.isBlank(serverCertAlias)) {
            return new OILConnectionInfo.SSLInfo(trustStore, keyStore, trustStorePwd, keyStorePwd, keyPwd, clientCertAlias, serverCertAlias, getThisServerType());
        }
        return null;
    }

    /**
     * Calculates current server type
     *
     * @return WAS, WL or JVM
     */
    private static OILConnectionInfo.SSLInfo.ServerType getThisServerType() {
        log.ok("Finding current server type");

        // check if WL
        if (System.getProperty("weblogic.Name") != null) {
            log.ok("weblogic");
            return OILConnectionInfo.SSLInfo.ServerType.WEBLOGIC;
        }
        // check if WAS
        if (System.getProperty("was.install.root") != null || System.getProperty("server.root") != null) {
            log.ok("websphere");
            return OILConnectionInfo.SSLInfo.ServerType.WEBSPHERE;
        }
        // Used when neither WebLogic nor WebSphere properties are present.
        log.warn("Not able to recognize server type, will use JVM as server type");
        return OILConnectionInfo.SSLInfo.ServerType.JVM;
    }

    /**
     * Returns OIL proxy info instance from resource details
     *
     * @param resourceDetails the IT resource details
     * @return the Proxy information
     */
    private static OILConnectionInfo.ProxyInfo newOILProxyInfo(final Map<String, String> resourceDetails) {
        URL proxyURL = TypeUtil.convertValueType(MapUtil.getValue(resourceDetails, OIL_PROXY_URL), URL.class);
        String proxyUser = MapUtil.getValue(resourceDetails, OIL_PROXY_USER);
        GuardedString proxyPassword = TypeUtil.convertValueType(
                MapUtil.getValue(resourceDetails, OIL_PROXY_PASSWORD),
                GuardedString.class);
        // A proxy is used only when a URL is set; a user or password without a URL is ignored.
        if (proxyURL != null) {
            return new OILConnectionInfo.ProxyInfo(proxyURL, proxyUser, proxyPassword);
        }
        return null;
    }

    /**
     * Sets bundle temp directory.
     *
     * @param dir the root bundle temp directory
     */
    static void setBundleDirectory(final File dir) {
        // Only stores the directory; nothing here reads it.
        bundleDirectory = dir;
    }

    /**
     * Connector configurator
     */
    private static class ConnectorConfigurator {

        /**
         * The logging facility
         */
        private static final Log log = Log.getLog(ConnectorConfigurator.class);
        /**
         * IT resource
         */
        private final ITResource itResource;

        /**
         * Resource configuration lookup
         */
        private final Lookup resConfigLookup;

        /**
         * Creates configurator instance
         *
         * @param resourceConfig the resource configuration
         */
        public ConnectorConfigurator(final ResourceConfig resourceConfig) {
            // The configurator needs both the IT resource and the lookup; a null value fails here
            // instead of later in configure.
            Assertions.nullCheck(resourceConfig, "resourceConfig");

            // get IT resource
            itResource = resourceConfig.getITResource();
            // check if IT resource not null
            Assertions.nullCheck(itResource, "itResource");
            // get configuration lookup
            resConfigLookup = resourceConfig.getConfigLookup();
            // check if cfg Lookup not null
            Assertions.nullCheck(resConfigLookup, "resConfigLookup");
        }

        /**
         * Configures properties
         *
         * @param configProps the configuration instance
         */
        public void configure(final APIConfiguration configProps) {
            log.ok("Enter");

            // check nullity
            Assertions.nullCheck(configProps, "configProps");

            // get configuration details
            ConfigurationProperties config = configProps.getConfigurationProperties();
            // get properties names
            List<String> names = config.getPropertyNames();
            // process all
            for (String name : names) {
                // get current property
                ConfigurationProperty configProperty = config.getProperty(name);
                // get value
                String value = getConfigValue(name);
                // check if not empty
                if (StringUtil.isBlank(value)) {
                    // check if required
                    if (configProperty.isRequired()) {
                        throw new ConnectorException(String.format("Missing required configuration option [%s] ", name));
                    }
                    log.ok("Value not found for [{0}]", name);
                } else {
                    // get type
                    @SuppressWarnings("rawtypes")
                    Class type = configProperty.getType();
                    // convert value
                    @SuppressWarnings("unchecked")
                    Object cValue = TypeUtil.convertValueType(value, type);
                    // set converted value
                    configProperty.setValue(cValue);
                    // Values are logged at info level; confidential property values are masked
                    // here.
                    log.info("Setting [{0}] to [{1}]", name, configProperty.isConfidential() ? "********" : cValue);
                }
            }
            log.ok("Return");
        }

        /**
         * Gets configuration value from IT Resource and / or from lookup configuration
         *
         * @param name the configuration name
         * @return configuration value
         */
        private String getConfigValue(String name) {
            // The IT resource value wins; the lookup is used only when that value is blank.
            String ret = itResource.getValue(name);
            log.ok("Got [{0}] from IT resource", name);
            if (StringUtil.isBlank(ret)) {
                ret = resConfigLookup.getValue(name);
                log.ok("Got [{0}] from Config Lookup", name);
            }
            return ret;
        }
    }
}
