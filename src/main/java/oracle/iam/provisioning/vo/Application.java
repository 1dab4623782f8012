package oracle.iam.provisioning.vo;

import java.io.Serializable;

/**
 * A connected target system configured in the provisioning layer.
 */
public class Application implements Serializable {

    private static final long serialVersionUID = 1L;
}
