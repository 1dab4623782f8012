package oracle.iam.provisioning.vo;

import java.io.Serializable;

/**
 * An object class of a connected target system.
 */
public class ApplicationObjectclass implements Serializable {

    private static final long serialVersionUID = 1L;
}
