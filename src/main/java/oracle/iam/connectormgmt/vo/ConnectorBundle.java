package oracle.iam.connectormgmt.vo;

import java.io.Serializable;

/**
 * A connector bundle kept in the bundle store: its name and the bytes of its jar.
 */
public class ConnectorBundle implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final byte[] bundle;

    /**
     * Keeps the given array itself, not a copy.
     */
    public ConnectorBundle(String name, byte[] bundle) {
        this.name = name;
        this.bundle = bundle;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same array, so writing into it changes this bundle.
     */
    public byte[] getBundle() {
        return bundle;
    }
}
