// Stand-in for the metadata repository's configuration of an instance.
package oracle.mds.config;

public class MDSConfig {

    private final PConfig pConfig;

    public MDSConfig(Object typeConfig, PConfig pConfig, Object custConfig) {
        this.pConfig = pConfig;
    }

    public PConfig getPConfig() {
        return pConfig;
    }
}
