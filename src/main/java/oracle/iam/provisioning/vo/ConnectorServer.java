package oracle.iam.provisioning.vo;

import java.io.Serializable;

/**
 * A remote connector server that hosts connector bundles: an IT resource of the type "Connector
 * Server", whose parameters Host, Port, Key, UseSSL and Timeout the connector factory connects with.
 */
public class ConnectorServer implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String host;
    /**
     * Port and timeout are primitive ints, so an unset one reads as 0; an unset useSSL reads as
     * false.
     */
    private int port;
    /**
     * A non-transient field, so the key is written out with every serialized copy of this object.
     */
    private String key;
    private boolean useSSL;
    /**
     * No unit or range is checked here; any int is accepted, including 0 and negative values.
     */
    private int timeout;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isUseSSL() {
        return useSSL;
    }

    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
