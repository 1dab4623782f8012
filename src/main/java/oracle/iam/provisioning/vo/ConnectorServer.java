package oracle.iam.provisioning.vo;

import java.io.Serializable;

/**
 * A remote connector server that hosts connector bundles.
 */
public class ConnectorServer implements Serializable {

    private static final long serialVersionUID = 1L;
}
