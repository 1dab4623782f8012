/*
 * Immutable cache provider settings held by CacheConfig. The constructor fixes all three values
 * and the getters return them as given, with no range check of the size and no parsing of the
 * multicast strings.
 */
package oracle.iam.platform.config;

/**
 * Settings of the cache provider: its capacity and, when clustered, its multicast group.
 */
public class XLCacheProviderProps {

    private final int size;
    private final String multicastAddress;
    private final String multicastConfig;

    public XLCacheProviderProps(int size, String multicastAddress, String multicastConfig) {
        this.size = size;
        this.multicastAddress = multicastAddress;
        this.multicastConfig = multicastConfig;
    }

    public int getSize() {
        return size;
    }

    public String getMulticastAddress() {
        return multicastAddress;
    }

    public String getMulticastConfig() {
        return multicastConfig;
    }
}
