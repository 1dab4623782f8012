/*
 * Builds each configuration object once, in the constructor, from a ConfigurationClient, and hands
 * the same objects back from its getters; the crypto configuration alone is fetched anew from
 * tcCryptoHelper on each call. Most sections copy their values at construction, applying a default
 * when a setting is absent, but the class loader section keeps the setting itself and reads each
 * value when its getter is called.
 */
package oracle.iam.platform.utils;

import com.selmedor.xl.crypto.tcCryptoHelper;
import com.selmedor.xl.util.config.ConfigurationClient;

import oracle.iam.platform.config.ADPClassLoaderConfig;
import oracle.iam.platform.config.CacheConfig;
import oracle.iam.platform.config.DeploymentConfig;
import oracle.iam.platform.config.DiscoveryConfig;
import oracle.iam.platform.config.SchedulerConfig;
import oracle.iam.platform.config.XLCacheProviderProps;
import oracle.iam.platform.utils.config.BPELConfig;

/**
 * The program's configuration, read from the home folder's config/xlconfig.xml through
 * ConfigurationClient.
 */
public class Configuration {

    private final DirectDBConfig directDBConfig;
    private final DeploymentConfig deploymentConfig;
    private final SchedulerConfig schedulerConfig;
    private final CacheConfig cacheConfig;
    private final DiscoveryConfig discoveryConfig;
    private final ADPClassLoaderConfig adpClassLoaderConfig;
    private final BPELConfig bpelConfig;

    public Configuration(ConfigurationClient client) {
        // Without a home folder from the client, the working directory is used, and DirectDBConfig
        // puts it in place of the home folder placeholder in the database url.
        String home = client.getHomeDirectory() == null ? System.getProperty("user.dir")
                      : client.getHomeDirectory().getAbsolutePath();
        directDBConfig = new DirectDBConfig(client.getComplexSetting("DirectDB"), home);
        // The application server name defaults to jboss when unset.
        deploymentConfig = new DeploymentConfig(client.getString("appServerName", "jboss"));
        ConfigurationClient.ComplexSetting scheduler = client.getComplexSetting("Scheduler");
        // The scheduler starts on deploy unless turned off and is not clustered by default.
        schedulerConfig = new SchedulerConfig(scheduler.getBoolean("StartOnDeploy", true),
                                              scheduler.getBoolean("Clustered", false));
        ConfigurationClient.ComplexSetting cache = client.getComplexSetting("Cache");
        // Defaults: cache on, not clustered, no thread-local cache, expiration time 600 and size
        // 5000; the multicast address and config stay null unless set.
        cacheConfig = new CacheConfig(cache.getBoolean("Enabled", true), cache.getBoolean("Clustered", false),
                                      cache.getBoolean("ThreadLocalCacheEnabled", false),
                                      cache.getInt("ExpirationTime", 600),
                                      new XLCacheProviderProps(cache.getInt("Size", 5000),
                                                               cache.getString("MulticastAddress", null),
                                                               cache.getString("MulticastConfig", null)));
        // Read once into a final local so the anonymous DiscoveryConfig returns a fixed value; a
        // missing setting gives null.
        final String frontEndURL = client.getString("Discovery.OimFrontEndURL", null);
        discoveryConfig = new DiscoveryConfig() {
            @Override
            public String getOimFrontEndURL() {
                return frontEndURL;
            }
        };
        ConfigurationClient.ComplexSetting bpel = client.getComplexSetting("BPELConfig");
        // Each BPEL value, the password included, is null when absent.
        bpelConfig = new BPELConfig(bpel.getString("SoapUrl", null), bpel.getString("RmiUrl", null),
                                    bpel.getString("Factory", null), bpel.getString("UserName", null),
                                    bpel.getString("Password", null), bpel.getString("Type", null));
        // Kept as the setting itself rather than copied, so each getter below reads it when called
        // and falls back to its default: the adapters folder, ParentFirst loading, reloading off
        // and an interval of 60000.
        final ConfigurationClient.ComplexSetting adp = client.getComplexSetting("ADPClassLoader");
        adpClassLoaderConfig = new ADPClassLoaderConfig() {
            public String getAdapterDirectory() {
                return adp.getString("AdapterDirectory", "adapters");
            }

            public String getLoadingStyle() {
                return adp.getString("LoadingStyle", "ParentFirst");
            }

            public boolean isAdapterReloadingEnabled() {
                return adp.getBoolean("AdapterReloadingEnabled", false);
            }

            public int getReloadInterval() {
                return adp.getInt("ReloadInterval", 60000);
            }
        };
    }

    public DirectDBConfig getDirectDBConfig() {
        return directDBConfig;
    }

    public DeploymentConfig getDeploymentConfig() {
        return deploymentConfig;
    }

    public SchedulerConfig getSchedulerConfig() {
        return schedulerConfig;
    }

    public CacheConfig getCacheConfig() {
        return cacheConfig;
    }

    public DiscoveryConfig getDiscoveryConfig() {
        return discoveryConfig;
    }

    public ADPClassLoaderConfig getADPClassLoaderConfig() {
        return adpClassLoaderConfig;
    }

    public BPELConfig getBPELConfig() {
        return bpelConfig;
    }

    public CryptoConfig getCryptoConfig() {
        return tcCryptoHelper.getCryptoConfiguration();
    }
}
