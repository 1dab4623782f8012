package oracle.iam.connectors.icfcommon.service;

import oracle.iam.connectors.icfcommon.ITResource;
import oracle.iam.connectors.icfcommon.Lookup;
import oracle.iam.connectors.icfcommon.ResourceConfig;

/**
 * Performing operations on the connectors configuration.
 */
public interface ConfigurationService extends Service {

    /**
     * To extract an {@link ITResource} instance by its name.
     *
     * @param name the IT resource name.
     * @return the IT resource instance.
     */
    public ITResource getITResource(String name);

    /**
     * To extract an {@link ITResource} instance by its key.
     *
     * @param key the IT resource key identifier.
     * @return the IT resource instance.
     */
    public ITResource getITResource(long key);

    /**
     * To extract the resource configuration by its name.
     *
     * @param name the resource configuration name.
     * @return the resource configuration instance.
     */
    public ResourceConfig getResourceConfig(String name);

    /**
     * To extract the resource configuration by its key.
     *
     * @param key the resource configuration key identifier.
     * @return the resource configuration instance.
     */
    public ResourceConfig getResourceConfig(long key);

    /**
     * To extract the configuration lookup.
     *
     * @param connectorKey the connector key.
     * @return the configuration lookup instance.
     */
    public Lookup getConfiguration(final String connectorKey);
    
    /**
     * Looks up a lookup by its name, without the system properties that the two-argument form can
     * add.
     */
    public Lookup getLookup(String name);
    
    /**
     * When withSystemProperties is true, the returned lookup also carries system property entries.
     */
    public Lookup getLookup(String name, boolean withSystemProperties);
    
    /**
     * Stores the given lookup; its name is taken from the lookup instance itself.
     */
    public void setLookup(Lookup lookup);
}
